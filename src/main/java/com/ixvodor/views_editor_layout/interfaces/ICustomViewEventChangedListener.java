package com.ixvodor.views_editor_layout.interfaces;

import com.ixvodor.views_editor_layout.views.child_view.CustomView;

/**
 * 子控件产生事件，针对视图编辑器控件
 * */
public interface ICustomViewEventChangedListener {
    //单击事件
    void onSingleClickEvent(CustomView customView);
    //双击事件
    void onDoubleClickEvent(CustomView customView);
    //长按事件
    void onLongPressEvent(CustomView customView);

    //拖动失败
    void onDragFailedEvent(CustomView customView);
    //拖动移动控件本身（不会显示在控件之外）
    void onDraggingEvent(CustomView customView);
    //定时器侦测控件位置发生变化
    void onLocationChangedEvent(CustomView customView);
    //根据手势移动控件本身（不会显示在控件之外）
    void onViewHandleMovedEvent(CustomView customView);

    //手动点其他控件或者空白处的事件
    void onViewLoseFocusEvent(CustomView customView);
    //拖动模式验证控件是否正常
    void onCheckDataSourceViewEvent(CustomView customView);
    //条码内容显示放大了该条码的显示大小
    void onCodeMapSizeMultipleChangedEvent(CustomView customView, int SizeMultiple);
    //条码内容过长，直接临时放大字体了 调整控件宽度
    void onBarCodeFontSizeMaxEvent(CustomView customView);
}
