/*
 * Callback set through which a custom view passes on its own state changes: focus, type, size,
 * rotation, location, taps, long presses, drag moves and failures, and per-kind attribute changes.
 * Only the taps carry a PointF, dragging carries pixel deltas, and the form callbacks carry an id
 * with an index or a choice flag.
 */
package com.ixvodor.views_editor_layout.interfaces;

import android.graphics.PointF;

/**
 * 子控件的属性变化时的内部状态处理（主要针对编辑器等内部控件）
 */

public interface ICustomViewPropertyChangedListener {
    //焦点改变
    public void OnFocusChanged(boolean haveFocus);

    //View类型改变
    public void OnViewTypeChanged();

    //双击事件
    public void OnDoubleTapEvent(PointF pointF);

    //单击事件
    public void OnSingleTapEvent(PointF pointF);

    //长按事件
    public void OnLongPressEvent();

    //尺寸Size发生变化
    public void OnSizeChanged();

    //拖拽验证结果改变
    public void OnViewIsDataSourceChanged();

    //定时器侦测控件位置发生变化
    public void OnLocationChanged();

    //点击位移，根据手势移动控件本身（不会显示在控件之外）
    public void OnMoveOverEvent();

    //拖动移动控件本身（不会显示在控件之外）（针对的是多控件拖动，不是拖动放置控件）
    public void OnDraggingEvent(int dxPixel, int dyPixel);

    //拖动放置控件失败
    public void OnDragFailedEvent();

    //旋转
    public void OnRotationChanged();

    //===============================================属性改变===============================================
    //实际打印内容的数据改变
    public void OnTextAttributeChanged();

    /**
     * Like OnTextAttributeChanged, these per-kind callbacks pass no values, so the receiver must
     * read the new state from the view itself.
     */
    public void OnImageAttributeChanged();

    public void OnLineAttributeChanged();

    public void OnCodeAttributeChanged();

    public void OnRfidAttributeChanged();

    public void OnFormAttributeChanged();

    //装载表单编辑器，更新集合的集合子控件，集合主控件不需要操作
    public void OnFormItemAttributeChanged(int recordID, int itemIndex);

    //装载表单编辑器，更新集合是单选还是多选
    public void OnFormMultipleChoiceChanged(boolean isMultipleChoice);
}
