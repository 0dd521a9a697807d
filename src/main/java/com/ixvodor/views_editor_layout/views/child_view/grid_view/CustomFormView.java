/*
 * A GridLayout that holds form cells in rows and columns and strokes the form's outer border. When
 * attached, it walks up its parent chain to find the enclosing CustomView, turns on that view's
 * right and bottom center buttons, and fires its form-attribute-changed callback. Cells are found
 * by row-major child index, so lookups assume one CustomFormViewItem child per grid slot, in
 * order. The selection queries scan every slot through that lookup.
 */
package com.ixvodor.views_editor_layout.views.child_view.grid_view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.view.ViewParent;
import android.widget.GridLayout;

import com.ixvodor.views_editor_layout.views.child_view.CustomView;

import java.util.ArrayList;
import java.util.List;

public class CustomFormView extends GridLayout {

    /**
     * This may be passed in or found on attach. While it is null, border drawing and initViews are
     * skipped.
     */
    private CustomView mCustomView;
    private Paint mPaint=null;

    public CustomFormView(Context context) {
        // Builds the view with no CustomView. One is looked up later in onAttachedToWindow.
        this(context,null);
    }

    public CustomFormView(Context context, CustomView customView) {
        super(context);
        this.mCustomView = customView;
        initAttributes();
    }

    @Override
    protected void onDraw(Canvas canvas){
        super.onDraw(canvas);
        // The border is drawn in onDraw, so the child cells are drawn after it and over it.
        drawRectLine(canvas);
    }

    @Override
    protected void onAttachedToWindow(){
        super.onAttachedToWindow();
        //查找CustomView
        ViewParent parent = this.getParent();
        // The nearest CustomView ancestor replaces the one passed to the constructor. If no
        // ancestor is found, the constructor value is kept.
        while(parent!=null){
            if (parent instanceof CustomView){
                mCustomView=(CustomView)parent;
                break;
            }
            parent=parent.getParent();
        }
        // Without a CustomView there is nothing to configure or notify.
        if (mCustomView==null) return;
        initViews();
        //执行OnFormAttributeChanged函数
        mCustomView.getICustomViewPropertyChangedListener().OnFormAttributeChanged();
    }

    /**
     * 在视图加入到父容器的内部调用
     */
    private void initViews(){
        if (mCustomView==null) return;
        mCustomView.getCustomViewAttribute().setShowRightCenterButton(true);
        mCustomView.getCustomViewAttribute().setShowBottomCenterButton(true);
    }

    /**
     * 初始化原始属性
     */
    private void initAttributes(){
        // Layouts skip onDraw by default, and the border is drawn there, so drawing has to be
        // enabled.
        setWillNotDraw(false);
        setOrientation(HORIZONTAL);
        // With no default margins and bound alignment, adjacent cells touch, so their borders line
        // up.
        setUseDefaultMargins(false);
        setAlignmentMode(GridLayout.ALIGN_BOUNDS);
        setColumnOrderPreserved(false);
        setRowOrderPreserved(false);
        mPaint=new Paint();
        mPaint.setAntiAlias(false);
        mPaint.setDither(false);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setARGB(255, 0, 0, 0);
    }

    /**
     * 画线
     */
    private void drawRectLine(Canvas canvas){
        //绘制FormView的四个边线
        if (mCustomView==null) return;
        // Stroke width is the form line width times the view scale multiple. For example, 2 times
        // 1.5 gives 3 px.
        mPaint.setStrokeWidth(mCustomView.getCustomFormAttribute().getLineWidth()
                *mCustomView.getCustomViewAttribute().getViewScaleMultiple()); //设置线的宽度
        Point p1=mCustomView.getViewLeftTopPoint();
        Point p2=mCustomView.getViewRightTopPoint();
        Point p3=mCustomView.getViewRightBottomPoint();
        Point p4=mCustomView.getViewLeftBottomPoint();
        Path path = new Path();
        path.moveTo(p1.x,p1.y); //开始点
        path.lineTo(p2.x, p2.y); //路径点2
        path.lineTo(p3.x, p3.y); //路径点3
        path.lineTo(p4.x, p4.y); //路径点4
        // The last segment stops half a stroke width above the start point, so the top-left corner
        // is covered. With a 3 px stroke it ends 1.5 px above the start.
        path.lineTo(p1.x, p1.y-mPaint.getStrokeWidth()/2); //回到开始点
        canvas.drawPath(path, mPaint); //按照Path绘制
        path.close(); //封闭
    }

    /**
     * 获取被选中的CustomFormViewItem控件列表
     */
    public List<CustomFormViewItem> getCustomFormViewItemSelectedList(){
        List<CustomFormViewItem> list=new ArrayList<>();
        // Scans every slot in row-major order and collects each selected cell, skipping empty
        // slots.
        for (int row = 0; row < getRowCount(); row++) {
            for (int col = 0; col < getColumnCount(); col++) {
                CustomFormViewItem _item = getCustomFormViewItem(col,row);
                if (_item != null && _item.getCustomFormItemAttribute().isSelected()){
                    list.add(_item);
                }
            }
        }
        return list;
    }

    /**
     * 根据位置获取对应的CustomFormViewItem控件
     */
    public CustomFormViewItem getCustomFormViewItem(int col,int row){
        CustomFormViewItem _item;
        int childCount=getChildCount();
        // The loop body always runs exactly once. Each break just ends the lookup.
        do{
            // Row-major index: with 3 columns, row 1 and column 2 map to child 5. An index at or
            // past the child count returns null.
            int nIndex=row*getColumnCount()+col;
            if (childCount<=nIndex) {
                _item=null;
                break;
            }
            // The cast assumes every child is a CustomFormViewItem.
            _item = (CustomFormViewItem) getChildAt(nIndex);
            break;
        }while (true);
        return _item;
    }

    /**
     * 根据属性获取选中的CustomFormViewItem控件
     */
    public CustomFormViewItem getCustomFormViewItemBySelected(){
        // Returns the first selected cell in row-major order, or null if none is selected.
        CustomFormViewItem _currentViewItem = null;
        for (int row = 0; row < getRowCount(); row++) {
            for (int col = 0; col < getColumnCount(); col++) {
                CustomFormViewItem _tempViewItem = getCustomFormViewItem(col,row);
                if (_tempViewItem == null) continue;
                CustomFormItemAttribute _tempAttribute = _tempViewItem.getCustomFormItemAttribute();
                if (_tempAttribute.isSelected()){
                    _currentViewItem = _tempViewItem;
                    break;
                }
            }
            if (_currentViewItem != null) break;
        }
        return _currentViewItem;
    }
}
