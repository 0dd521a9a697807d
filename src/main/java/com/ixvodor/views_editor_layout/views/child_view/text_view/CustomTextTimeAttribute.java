/*
 * Holds the date format and separator style chosen for a date text view. Either setter calls the
 * listener's text callback only when the value actually changes. The listener is transient, so it
 * must be registered again after deserialization.
 */
package com.ixvodor.views_editor_layout.views.child_view.text_view;

import com.ixvodor.views_editor_layout.enums.EditorEnum;
import com.ixvodor.views_editor_layout.interfaces.ICustomViewPropertyChangedListener;

import java.io.Serializable;

public class CustomTextTimeAttribute implements Serializable {
    /**
     * These defaults hold until a setter runs; enum values compare by identity, so the != checks
     * below are exact.
     */
    private EditorEnum.DateFormatType mDateFormatType = EditorEnum.DateFormatType.YearMonthDayHourMinute;
    private EditorEnum.DateSplitStyle mDateSplitStyle = EditorEnum.DateSplitStyle.ChineseSplit;
    private transient ICustomViewPropertyChangedListener mICustomViewPropertyChangedListener;


    public void setDateFormatType(EditorEnum.DateFormatType dateFormatType) {
        boolean isPropertyChanged = this.mDateFormatType != dateFormatType;
        this.mDateFormatType = dateFormatType;
        if (isPropertyChanged && mICustomViewPropertyChangedListener != null) {
            mICustomViewPropertyChangedListener.OnTextAttributeChanged();
        }
    }

    public void setDateSplitStyle(EditorEnum.DateSplitStyle dateSplitStyle) {
        boolean isPropertyChanged = this.mDateSplitStyle != dateSplitStyle;
        this.mDateSplitStyle = dateSplitStyle;
        if (isPropertyChanged && mICustomViewPropertyChangedListener != null) {
            mICustomViewPropertyChangedListener.OnTextAttributeChanged();
        }
    }

    public EditorEnum.DateFormatType getDateFormatType() {
        return mDateFormatType;
    }

    public EditorEnum.DateSplitStyle getDateSplitStyle() {
        return mDateSplitStyle;
    }

    /**
     * Passing null stops notifications, since both setters check for a listener first.
     */
    public void setIViewAttributeChangedListener(ICustomViewPropertyChangedListener iViewPropertyChangedListener) {
        this.mICustomViewPropertyChangedListener = iViewPropertyChangedListener;
    }

}
