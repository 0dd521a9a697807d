/*
 * Holds the serializable stroke settings of a line or rectangle-frame element: the width, solid or
 * dashed style, and line versus rectangle. It reports real changes to a transient listener, which
 * must be set again after deserialization. Width and style changes fire OnLineAttributeChanged,
 * while switching between line and rectangle fires OnViewTypeChanged.
 */
package com.ixvodor.views_editor_layout.views.child_view.line_view;

import com.ixvodor.views_editor_layout.enums.EditorEnum;
import com.ixvodor.views_editor_layout.interfaces.ICustomViewPropertyChangedListener;

import java.io.Serializable;

/**
 * 线、线框控件的属性类
 */
public class CustomLineAttribute implements Serializable {

    /**
     * 绘制线框、线的线宽
     */
    private float lineWidth;

    /**
     * 绘制线框、线的样式
     */
    private EditorEnum.ShowLineType mShowLineType;

    /**
     * 绘制线框还是线
     */
    private EditorEnum.LineType mLineType;

    /**
     * 控件属性改变监听回调接口
     */
    private transient ICustomViewPropertyChangedListener mICustomViewPropertyChangedListener;

    /**
     * The defaults are a solid line of width 4.0. This width is unscaled; the line view multiplies
     * it by the view's scale factor when drawing.
     */
    public CustomLineAttribute() {
        //绘制线框、线的边框宽度
        this.lineWidth = 4.0f;
        //绘制线框、线的样式，默认为实线
        this.mShowLineType = EditorEnum.ShowLineType.Solid;
        //绘制线还是线框，默认为线
        this.mLineType = EditorEnum.LineType.Line;
    }

    /**
     * 设置线框、线的线宽
     *
     * @param lineWidth 线框、线的线宽
     */
    public void setLineWidth(float lineWidth) {
        // True only when the width actually changes, so setting the same value again, for example
        // 4.0 to 4.0, sends no callback.
        boolean arePropertiesSame = this.lineWidth != lineWidth;
        //给属性赋值
        this.lineWidth = lineWidth;
        //属性发生改变时，回调通知
        if (arePropertiesSame && mICustomViewPropertyChangedListener != null) {
            mICustomViewPropertyChangedListener.OnLineAttributeChanged();
        }
    }

    /**
     * 设置线条样式
     *
     * @param mShowLineType 线条样式
     */
    public void setShowLineType(EditorEnum.ShowLineType mShowLineType) {
        boolean arePropertiesSame = this.mShowLineType != mShowLineType;
        //给属性赋值
        this.mShowLineType = mShowLineType;
        //属性发生改变时，回调通知
        if (arePropertiesSame && mICustomViewPropertyChangedListener != null) {
            mICustomViewPropertyChangedListener.OnLineAttributeChanged();
        }
    }

    /**
     * 设置线还是线框
     *
     * @param mLineType 线还是线框
     */
    public void setLineType(EditorEnum.LineType mLineType) {
        // Uses OnViewTypeChanged rather than the line callback, because the type decides whether a
        // rectangle or a single line is drawn and whether the bottom button is shown.
        boolean arePropertiesSame = this.mLineType != mLineType;
        //给属性赋值
        this.mLineType = mLineType;
        //属性发生改变时，回调通知
        if (arePropertiesSame && mICustomViewPropertyChangedListener != null) {
            mICustomViewPropertyChangedListener.OnViewTypeChanged();
        }
    }

    /**
     * 获取线还是线框
     *
     * @return LineType 线还是线框
     */
    public EditorEnum.LineType getLineType() {
        return mLineType;
    }

    /**
     * 获取线框、线的框宽
     *
     * @return 线框、线的框宽
     */
    public float getLineWidth() {
        return this.lineWidth;
    }

    /**
     * 获取线框、线的样式
     *
     * @return 线框、线的样式     虚线 / 实线
     */
    public EditorEnum.ShowLineType getShowLineType() {
        return this.mShowLineType;
    }

    /**
     * 设置控件属性改变监听回调接口
     *
     * @param mICustomViewPropertyChangedListener 控件属性改变监听回调接口
     */
    public void setIViewAttributeChangedListener(ICustomViewPropertyChangedListener mICustomViewPropertyChangedListener) {
        // Until this is called, the setters store their changes without notifying anyone.
        this.mICustomViewPropertyChangedListener = mICustomViewPropertyChangedListener;
    }
}
