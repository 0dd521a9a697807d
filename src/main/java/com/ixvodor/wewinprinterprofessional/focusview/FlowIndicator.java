package com.ixvodor.wewinprinterprofessional.focusview;

/**
 * Interface for Indicators.<br>
 * 
 * Indicators for ViewFlow have to implement this.<br>
 * The indicator receives the ViewFlow through
 * {@link #setViewFlow(ViewFlow viewFlow)}, scroll events through
 * {@link #onScrolled(int h, int v, int oldh, int oldv)} and switch events
 * as a ViewSwitchListener.
 */
public interface FlowIndicator extends ViewFlow.ViewSwitchListener {
    
   /**
    * Sets the ViewFlow.
    */
   public void setViewFlow(ViewFlow view);
   
   /**
    * Gets called when the host view is scrolling.
    */
   public void onScrolled(int h, int v, int oldh, int oldv);
   
}
