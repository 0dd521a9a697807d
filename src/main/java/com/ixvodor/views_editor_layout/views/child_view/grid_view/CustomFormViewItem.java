/*
 * A TextView that draws one form cell. It paints a highlight fill when its attribute is selected
 * and the view is not printing, then draws its text, then strokes a rectangle along its own edges.
 * On attach it finds the enclosing CustomView, and it reports real size changes to that view. It
 * mirrors its visibility in a flag so hidden cells draw nothing, and hit tests exclude GONE cells.
 * setCustomFormItemAttribute and a non-null CustomView are needed before drawing, because onDraw
 * reads both.
 */
package com.ixvodor.views_editor_layout.views.child_view.grid_view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.ViewParent;

import androidx.appcompat.widget.AppCompatTextView;

import com.ixvodor.views_editor_layout.R;
import com.ixvodor.views_editor_layout.views.child_view.CustomView;

public class CustomFormViewItem extends AppCompatTextView {

    private CustomView mCustomView;
    private CustomFormItemAttribute mCustomFormItemAttribute;
    private Paint mLinePaint=null;
    private Paint mRectPaint=null;
    /**
     * Kept in step with visibility by setVisibility.
     */
    private boolean isHidden = false; //是否被隐藏（隐藏时不绘制）

    public CustomFormViewItem(Context context) {
        this(context,null);
    }

    public CustomFormViewItem(Context context, CustomView customView) {
        super(context);
        this.mCustomView=customView;
        initAttributes();
    }

    @Override
    protected void onDraw(Canvas canvas){
        // A hidden cell skips the fill, the text and the border.
        if (isHidden) return;
        if (!mCustomView.getCustomViewAttribute().isPrinting()){ //非打印模式下画背景
            drawRect(canvas);
        }
        // The text is drawn between the fill and the border, so it sits over the highlight and
        // under the lines.
        super.onDraw(canvas);
        drawRectLine(canvas);
    }

    @Override
    protected void onAttachedToWindow(){
        super.onAttachedToWindow();
        //查找CustomView
        ViewParent parent = this.getParent();
        // The nearest CustomView ancestor replaces the one passed to the constructor. If none is
        // found, the existing value is kept.
        while(parent!=null){
            if (parent instanceof CustomView){
                mCustomView=(CustomView)parent;
                break;
            }
            parent=parent.getParent();
        }
    }

    @Override
    public boolean performClick(){
        // Always reports the click as handled, whatever the superclass returns.
        super.performClick();
        return true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh){
        super.onSizeChanged(w, h, oldw, oldh);
        // When the size really changes, the CustomView is told to re-evaluate the form.
        if (w==oldw && h==oldh) return; //宽和高都不改变时，不执行
        mCustomView.OnFormAttributeChanged(); //触发表格属性改变函数
    }

    @Override
    public void setVisibility(int visibility){
        super.setVisibility(visibility);
        // Both INVISIBLE and GONE count as hidden for drawing.
        isHidden = (visibility != VISIBLE);
    }

    /**
     * 判断坐标点（x、y坐标）是否处于该控件上面
     */
    public boolean isSelectedView(PointF mPoint){
        boolean isSelected;
        do{
            int visibility=getVisibility();
            // Only GONE is excluded here, so an INVISIBLE cell can still be hit.
            if (visibility==GONE){ //如果是隐藏的单元格，则不能成为被选中单元格，要跳过
                isSelected=false;
                break;
            }

            // getLeft and getTop are positions inside the parent, so the point must be in the
            // parent's coordinates. For example, with left 100, top 40, width 50 and height 20,
            // the point (120, 50) is inside.
            float left=getLeft();
            float top=getTop();
            float right=left+getWidth();
            float bottom=top+getHeight();
            RectF mRectF = new RectF(left,top,right,bottom);
            // RectF.contains includes the left and top edges but excludes the right and bottom
            // edges, so a point on a shared edge belongs to only one cell.
            isSelected=mRectF.contains(mPoint.x, mPoint.y);
        }while (false);
        return isSelected;
    }

    /**
     * 初始化原始属性
     */
    private void initAttributes(){
        // Clickable so the cell receives touches. Drawing is enabled so the custom onDraw steps
        // run.
        setClickable(true); //可以单击
        setWillNotDraw(false);
        setTextColor(Color.BLACK);
        setHorizontallyScrolling(false); //设置其内容不允许水平滚动
        setVerticalScrollBarEnabled(false); //隐藏垂直滚动条
        setOverScrollMode(OVER_SCROLL_NEVER); //当其内容没有完全显示完，不允许继续滚动
        //画直线Paint
        mLinePaint=new Paint();
        mLinePaint.setAntiAlias(false);
        mLinePaint.setDither(false);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setARGB(255, 0, 0, 0);
        //画矩形色块Paint
        mRectPaint=new Paint();
        mRectPaint.setAntiAlias(false);
        mRectPaint.setDither(false);
        mRectPaint.setStyle(Paint.Style.FILL);
        // Starts fully transparent. drawRect sets the real color on every draw.
        mRectPaint.setARGB(0, 0, 0, 0);
    }

    /**
     * 画色块
     */
    private void drawRect(Canvas canvas){
        do {
            // Uses the highlight color from resources only when the cell is selected and the view
            // is not printing. Otherwise it paints transparent.
            int nRectColor = mCustomFormItemAttribute.isSelected()&&!mCustomView.getCustomViewAttribute().isPrinting()?
                    getResources().getColor(R.color.ixvodor__color_b7e0d4):Color.TRANSPARENT;
            mRectPaint.setColor(nRectColor);
            //
            int iLeft = 0;
            int iTop = 0;
            int iRight = getWidth();
            int iBottom = getHeight();
            // Covers the whole view in its own coordinates.
            Rect rect = new Rect(iLeft, iTop, iRight, iBottom);
            canvas.drawRect(rect, mRectPaint);
        }while (false);
    }

    /**
     * 画线
     */
    private void drawRectLine(Canvas canvas){
        //绘制矩形的四个边线
        mLinePaint.setStrokeWidth(mCustomView.getCustomFormAttribute().getLineWidth()
                *mCustomView.getCustomViewAttribute().getViewScaleMultiple()); //设置线的宽度
        // The stroke is centered on the view's edges, so half its width falls outside the bounds.
        // Neighboring cells each stroke the edge they share.
        int _Width=getWidth();
        int _Height=getHeight();
        PointF p1=new PointF(0,0);
        PointF p2=new PointF(_Width,0);
        PointF p3=new PointF(_Width,_Height);
        PointF p4=new PointF(0,_Height);
        Path path = new Path();
        path.moveTo(p1.x,p1.y); //开始点
        path.lineTo(p2.x,p2.y); //路径点2
        path.lineTo(p3.x,p3.y); //路径点3
        path.lineTo(p4.x,p4.y); //路径点4
        path.lineTo(p1.x,p1.y);
        canvas.drawPath(path, mLinePaint); //按照Path绘制
        path.close(); //封闭
    }

    /** Getter和Setter **/
    public void setCustomFormItemAttribute(CustomFormItemAttribute mCustomFormItemAttribute){
        this.mCustomFormItemAttribute =mCustomFormItemAttribute;
    }
    public CustomFormItemAttribute getCustomFormItemAttribute(){
        return this.mCustomFormItemAttribute;
    }
    /**
     * Returns the same object as getCustomFormItemAttribute.
     */
    public CustomFormItemAttribute getCustomViewDataSourceAttribute(){
        return this.mCustomFormItemAttribute;
    }
}
