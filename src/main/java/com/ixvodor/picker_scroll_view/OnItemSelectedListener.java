/*
 * Receives the index passed by OnItemSelectedRunnable when it runs.
 */
package com.ixvodor.picker_scroll_view;

public interface OnItemSelectedListener {
	void onItemSelected(int index);
}
