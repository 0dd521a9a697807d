/*
 * Holds where the intro view goes relative to the hole: a horizontal and a vertical alignment plus
 * pixel offsets, read by CropTransparentLayout when it positions the intro view. Defaults are
 * Left, Top and zero offsets.
 */
package com.ixvodor.crop_transparent_layout;

/**
 * 记录用于描述文字对于过渡部分View中的位置参数
 */
public class CropTransparentParams {

    private HorizontalAlign mHorizontalAlign = HorizontalAlign.Left;
    private VerticalAlign mVerticalAlign = VerticalAlign.Top;
    private int mHorizontalOffsetValue = 0;  // 正数向右偏移，负数向左偏移
    private int mVerticalOffsetValue = 0;    // 正数向下偏移，负数向上偏移

    /**
     * Left and Right align the intro's matching edge with the hole; Center centres the intro over
     * the hole.
     */
    public enum HorizontalAlign {
        Left,
        Center,
        Right
    }

    /**
     * Top ends the intro 5 px above the hole, Middle centres it vertically, and Bottom starts it 5
     * px below.
     */
    public enum VerticalAlign {
        Top,
        Middle,
        Bottom
    }

    public HorizontalAlign getHorizontalAlign() {
        return mHorizontalAlign;
    }

    public void setHorizontalAlign(HorizontalAlign mHorizontalAlign) {
        this.mHorizontalAlign = mHorizontalAlign;
    }

    public VerticalAlign getVerticalAlign() {
        return mVerticalAlign;
    }

    public void setVerticalAlign(VerticalAlign mVerticalAlign) {
        this.mVerticalAlign = mVerticalAlign;
    }

    /**
     * The layout adds a negative value to rightMargin and a non-negative one to leftMargin.
     */
    public int getHorizontalOffsetValue() {
        return mHorizontalOffsetValue;
    }

    /**
     * @param horizontalOffsetValue 正数向右偏移，负数向左偏移
     */
    public void setHorizontalOffsetValue(int horizontalOffsetValue) {
        this.mHorizontalOffsetValue = horizontalOffsetValue;
    }

    /**
     * The layout adds a negative value to bottomMargin and a non-negative one to topMargin.
     */
    public int getVerticalOffsetValue() {
        return mVerticalOffsetValue;
    }

    /**
     * @param verticalOffsetValue 正数向下偏移，负数向上偏移
     */
    public void setVerticalOffsetValue(int verticalOffsetValue) {
        this.mVerticalOffsetValue = verticalOffsetValue;
    }
}
