/*
 * Holds a table's column and row counts, line width, and its equal-width, equal-height and
 * multiple-choice flags, and is serializable. Setters compare old and new values and tell the
 * registered listener only on a real change. The listener field is transient, so after
 * deserialization it is null and no notifications fire until setIViewAttributeChangedListener is
 * called again.
 */
package com.ixvodor.views_editor_layout.views.child_view.grid_view;

import com.ixvodor.views_editor_layout.interfaces.ICustomViewPropertyChangedListener;
import com.ixvodor.views_editor_layout.views.child_view.CustomAllAttributeManager;

import java.io.Serializable;

/** 自定义表格属性
 */
public class CustomFormAttribute implements Serializable {
    private CustomAllAttributeManager mCustomAllAttributeManager;
    private transient ICustomViewPropertyChangedListener mICustomViewPropertyChangedListener;

    /** 列数 */
    private int columnNumbers = 2;
    /** 行数 */
    private int rowNumbers = 2;

    /**
     * Defaults to 3. Its setter does not notify the listener, so changing it alone fires no
     * OnFormAttributeChanged.
     */
    private float lineWidth = 3f;

    // 列宽一致
    private boolean averageColumnWidth = true;
    // 行高一致
    private boolean averageRowHeight = true;

    private boolean isMultipleChoice = false;

    public void setColumnNumbers(int columnNumbers) {
        // The change flag is taken before assignment, so setting the same count again fires
        // nothing. No range check is made, and zero or negative counts are stored as given.
        boolean changeNumber = this.columnNumbers != columnNumbers;

        this.columnNumbers = columnNumbers;

        if (changeNumber && mICustomViewPropertyChangedListener != null) {
            mICustomViewPropertyChangedListener.OnFormAttributeChanged();
        }
    }

    public void setRowNumbers(int rowNumbers) {
        boolean changeNumber = this.rowNumbers != rowNumbers;

        this.rowNumbers = rowNumbers;

        if (changeNumber && mICustomViewPropertyChangedListener != null) {
            mICustomViewPropertyChangedListener.OnFormAttributeChanged();
        }
    }

    /**
     * The notify flag lets a caller store a change without a callback. OnFormAttributeChanged
     * fires only when the value really changes, notify is true and a listener is set.
     */
    public void setAverageColumnWidth(boolean averageColumnWidth, boolean notify) {
        boolean changeColumnWidth = this.averageColumnWidth != averageColumnWidth;

        this.averageColumnWidth = averageColumnWidth;

        if (changeColumnWidth && (notify && mICustomViewPropertyChangedListener != null)) {
            mICustomViewPropertyChangedListener.OnFormAttributeChanged();
        }
    }

    public void setAverageRowHeight(boolean averageRowHeight, boolean notify) {
        boolean changeAverageRowHeight = this.averageRowHeight != averageRowHeight;

        this.averageRowHeight = averageRowHeight;

        if (changeAverageRowHeight && (notify && mICustomViewPropertyChangedListener != null)) {
            mICustomViewPropertyChangedListener.OnFormAttributeChanged();
        }
    }

    /**
     * Unlike the other setters, this one reports through OnFormMultipleChoiceChanged and passes
     * the new value.
     */
    public void setMultipleChoice(boolean multipleChoice, boolean notify) {
        boolean changeIsMultipleChoice = isMultipleChoice != multipleChoice;

        isMultipleChoice = multipleChoice;

        if (changeIsMultipleChoice && (notify && mICustomViewPropertyChangedListener != null)) {
            mICustomViewPropertyChangedListener.OnFormMultipleChoiceChanged(multipleChoice);
        }
    }

    public int getColumnNumbers() {
        return columnNumbers;
    }

    public CustomAllAttributeManager getCustomAllAttributeManager() {
        return mCustomAllAttributeManager;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public int getRowNumbers() {
        return rowNumbers;
    }

    public boolean isAverageColumnWidth() {
        return averageColumnWidth;
    }

    public boolean isAverageRowHeight() {
        return averageRowHeight;
    }

    public boolean isMultipleChoice() {
        return isMultipleChoice;
    }

    /**
     * Registering replaces any earlier listener, and passing null turns off all notifications.
     */
    public void setIViewAttributeChangedListener(ICustomViewPropertyChangedListener iICustomViewPropertyChangedListener) {
        this.mICustomViewPropertyChangedListener = iICustomViewPropertyChangedListener;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }
}
