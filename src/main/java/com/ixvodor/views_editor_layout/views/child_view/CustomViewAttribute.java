/*
 * Holds one editor child view's serializable state (start size, rotation, scale, center point,
 * content offset, type and a set of display and status flags) and reports some changes to a single
 * ICustomViewPropertyChangedListener. The notifying setters compare the old and new value, store
 * the new value, and only then call the listener. A listener that reads back through the getters
 * therefore sees the updated state. The size, scale and rotation setters take an isUpdate flag
 * that can suppress the callback, and the editing, locking, printing and button flags are stored
 * silently.
 */
package com.ixvodor.views_editor_layout.views.child_view;

import com.ixvodor.views_editor_layout.enums.EditorEnum;
import com.ixvodor.views_editor_layout.interfaces.ICustomViewPropertyChangedListener;

import java.io.Serializable;

public class CustomViewAttribute implements Serializable {
    /**
     * Transient, so it is null after deserialization and no callback fires until
     * setIViewAttributeChangedListener is called again; every notifying setter checks it for null
     * first.
     */
    private transient ICustomViewPropertyChangedListener mICustomViewPropertyChangedListener;
    /**
     * Start width and height default to 1 and are only replaced, never validated, so zero or
     * negative values are stored as given.
     */
    private int ViewStartWidth = 1;
    private int ViewStartHeight = 1;
    /**
     * Compared with != in setViewDegree and setViewScaleMultiple: 0F and -0F count as equal and
     * report no change, while a NaN always counts as a change.
     */
    private float ViewDegree = 0F;
    private EditorEnum.CustomViewType mCustomViewType = EditorEnum.CustomViewType.Text;
    /**
     * Two elements by default, but the setter takes any array; the getter and setter pass this
     * reference straight through, so writing into the returned array moves the stored point
     * without any callback.
     */
    private float[] ViewCenterPoint = {0, 0};
    private float ViewScaleMultiple = 1F;
    private float ViewContentLeft = 0F;
    private float ViewContentTop = 0F;
    private boolean isShowLine = true;
    private boolean isLocked = false;
    private boolean isEditing = false;
    private boolean isPrinting = false;
    private boolean hasMovedHandleButton = false;
    private boolean isOverLabelSize = false;
    private String stylePackage = "main";
    private boolean isShowRightTopButton = false;
    private boolean isShowRightCenterButton = false;
    private boolean isShowRightBottomButton = false;
    private boolean isShowBottomCenterButton = false;
    private boolean isDataSourceView = false;
    private boolean isWaterView = false;
    private boolean isInternationalEdition = false;
    /**
     * The mirror id starts empty and, like isMirrorSelected, is read and written with no callback.
     */
    private String mirrorId = "";
    private boolean isMirrorSelected = false;

    public boolean isMirrorSelected() {
        return isMirrorSelected;
    }

    public void setMirrorSelected(boolean mirrorSelected) {
        isMirrorSelected = mirrorSelected;
    }

    public boolean isInternationalEdition() {
        return isInternationalEdition;
    }

    public void setInternationalEdition(boolean internationalEdition) {
        isInternationalEdition = internationalEdition;
    }

    public String getMirrorId() {
        return mirrorId;
    }

    public void setMirrorId(String mirrorId) {
        this.mirrorId = mirrorId;
    }

    public boolean isWaterView() {
        return isWaterView;
    }

    /**
     * Reports a change through OnViewIsDataSourceChanged, the same callback setDataSourceView
     * uses, so the call alone does not tell a listener which of the two flags moved.
     */
    public void setWaterView(boolean waterView) {
        boolean change = isWaterView != waterView;
        isWaterView = waterView;
        if (change && mICustomViewPropertyChangedListener != null) {
            mICustomViewPropertyChangedListener.OnViewIsDataSourceChanged();
        }
    }

    public float getViewScaleMultiple() {
        return ViewScaleMultiple;
    }

    /**
     * With isUpdate false the scale is still stored and only OnSizeChanged is skipped; for
     * example, going from 1F to 2F with isUpdate true fires once, and setting 2F again fires
     * nothing.
     */
    public void setViewScaleMultiple(float viewScaleMultiple, boolean isUpdate) {
        boolean change = ViewScaleMultiple != viewScaleMultiple;
        ViewScaleMultiple = viewScaleMultiple;
        if (change && isUpdate && mICustomViewPropertyChangedListener != null) {
            mICustomViewPropertyChangedListener.OnSizeChanged();
        }
    }

    public boolean isOverLabelSize() {
        return isOverLabelSize;
    }

    public void setOverLabelSize(boolean overLabelSize) {
        isOverLabelSize = overLabelSize;
    }

    public void setStylePackage(String stylePackage) {
        this.stylePackage = stylePackage;
    }

    public String getStylePackage() {
        return stylePackage;
    }

    public boolean isDataSourceView() {
        return isDataSourceView;
    }

    public void setDataSourceView(boolean dataSourceView) {
        boolean change = isDataSourceView != dataSourceView;
        isDataSourceView = dataSourceView;
        if (change && mICustomViewPropertyChangedListener != null) {
            mICustomViewPropertyChangedListener.OnViewIsDataSourceChanged();
        }
    }

    public boolean isHasMovedHandleButton() {
        return hasMovedHandleButton;
    }

    public void setHasMovedHandleButton(boolean hasMovedHandleButton) {
        this.hasMovedHandleButton = hasMovedHandleButton;
    }

    public boolean isEditing() {
        return isEditing;
    }

    /**
     * Stores the flag with no callback; setShowLine is the other place that clears it.
     */
    public void setEditing(boolean editing) {
        isEditing = editing;
    }

    public boolean isPrinting() {
        return isPrinting;
    }

    public void setPrinting(boolean printing) {
        isPrinting = printing;
    }

    public boolean isShowRightTopButton() {
        return isShowRightTopButton;
    }

    /**
     * The four button visibility flags are stored without callbacks, so no listener learns of
     * these changes.
     */
    public void setShowRightTopButton(boolean showRightTopButton) {
        isShowRightTopButton = showRightTopButton;
    }

    public boolean isShowRightCenterButton() {
        return isShowRightCenterButton;
    }

    public void setShowRightCenterButton(boolean showRightCenterButton) {
        isShowRightCenterButton = showRightCenterButton;
    }

    public boolean isShowRightBottomButton() {
        return isShowRightBottomButton;
    }

    public void setShowRightBottomButton(boolean showRightBottomButton) {
        isShowRightBottomButton = showRightBottomButton;
    }

    public boolean isShowBottomCenterButton() {
        return isShowBottomCenterButton;
    }

    public void setShowBottomCenterButton(boolean showBottomCenterButton) {
        isShowBottomCenterButton = showBottomCenterButton;
    }

    public boolean isLocked() {
        return isLocked;
    }

    public void setLocked(boolean locked) {
        isLocked = locked;
    }

    public float getViewContentLeft() {
        return ViewContentLeft;
    }

    public void setViewContentLeft(float viewContentLeft) {
        ViewContentLeft = viewContentLeft;
    }

    public float getViewContentTop() {
        return ViewContentTop;
    }

    public void setViewContentTop(float viewContentTop) {
        ViewContentTop = viewContentTop;
    }

    public boolean isShowLine() {
        return isShowLine;
    }

    /**
     * Only a real transition acts: going from true to false also clears isEditing before
     * OnFocusChanged(false) runs, so the listener already sees editing off; setting false when it
     * is already false leaves isEditing untouched and fires nothing.
     */
    public void setShowLine(boolean showLine) {
        boolean b = isShowLine != showLine;
        isShowLine = showLine;
        if (b) {
            if (!showLine) {
                setEditing(false);
            }
            if (mICustomViewPropertyChangedListener != null) {
                mICustomViewPropertyChangedListener.OnFocusChanged(isShowLine);
            }
        }
    }

    public int getViewStartWidth() {
        return ViewStartWidth;
    }

    /**
     * Width and height each fire OnSizeChanged on their own, so changing both with isUpdate true
     * notifies twice; passing false for the first and true for the second gives one callback after
     * both are stored, provided the second value actually differs.
     */
    public void setViewStartWidth(int viewStartWidth,boolean isUpdate) {
        boolean b = ViewStartWidth != viewStartWidth;
        ViewStartWidth = viewStartWidth;
        if (b && isUpdate && mICustomViewPropertyChangedListener != null) {
            mICustomViewPropertyChangedListener.OnSizeChanged();
        }
    }

    public int getViewStartHeight() {
        return ViewStartHeight;
    }

    public void setViewStartHeight(int viewStartHeight,boolean isUpdate) {
        boolean b = ViewStartHeight != viewStartHeight;
        ViewStartHeight = viewStartHeight;
        if (b && isUpdate && mICustomViewPropertyChangedListener != null) {
            mICustomViewPropertyChangedListener.OnSizeChanged();
        }
    }

    public float getViewDegree() {
        return ViewDegree;
    }

    /**
     * Stores the angle as given, without wrapping it into a range, so 360F and 0F count as
     * different and fire OnRotationChanged.
     */
    public void setViewDegree(float viewDegree,boolean isUpdate) {
        boolean b = ViewDegree != viewDegree;
        ViewDegree = viewDegree;
        if (b && isUpdate && mICustomViewPropertyChangedListener != null) {
            mICustomViewPropertyChangedListener.OnRotationChanged();
        }
    }

    public EditorEnum.CustomViewType getCustomViewType() {
        return mCustomViewType;
    }

    /**
     * Enum values compare by identity; a change fires OnViewTypeChanged, and assigning null in
     * place of a type also counts as a change.
     */
    public void setCustomViewType(EditorEnum.CustomViewType customViewType) {
        boolean b = mCustomViewType != customViewType;
        mCustomViewType = customViewType;
        if (b&& mICustomViewPropertyChangedListener != null) {
            mICustomViewPropertyChangedListener.OnViewTypeChanged();
        }
    }

    public float[] getViewCenterPoint() {
        return ViewCenterPoint;
    }

    public void setViewCenterPoint(float[] viewCenterPoint) {
        ViewCenterPoint = viewCenterPoint;
    }

    /**
     * Only one listener is held, so this replaces any earlier one, and passing null turns every
     * callback off.
     */
    public void setIViewAttributeChangedListener(ICustomViewPropertyChangedListener mICustomViewPropertyChangedListener) {
        this.mICustomViewPropertyChangedListener = mICustomViewPropertyChangedListener;
    }

}
