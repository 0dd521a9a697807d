/*
 * Draws a line or rectangle-frame element for its enclosing CustomView. It takes stroke width,
 * style and line type from that view's line attributes, and the corner and edge-midpoint positions
 * from the view itself. On attach it finds the nearest CustomView ancestor, decides which resize
 * buttons show, and fires the line-attribute callback. Each onDraw rebuilds the stroke settings
 * and path from the current state, so nothing drawn is kept between frames.
 */
package com.ixvodor.views_editor_layout.views.child_view.line_view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.view.View;
import android.view.ViewParent;

import com.ixvodor.views_editor_layout.enums.EditorEnum;
import com.ixvodor.views_editor_layout.views.child_view.CustomView;

public class CustomLineView extends View {

    /**
     * 最外层的父控件，CustomView
     */
    private CustomView mCustomView;

    /**
     * 线框、线的画笔
     */
    private Paint mPaint;

    public CustomLineView(Context context) {
        this(context, null);
    }

    public CustomLineView(Context context, CustomView parentCustomView) {
        super(context);
        //保存最外层的父控件
        this.mCustomView = parentCustomView;
        //能够进入到重绘处理，必须设置该属性值为false
        this.setWillNotDraw(false);
        //初始化属性
        this.initAttributes();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //绘制线框、线
        drawRectLine(canvas);
    }

    /**
     * 控件附加到窗口时，对控件进行初始化处理
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        //获取LineView的CustomView对象
        ViewParent parent = this.getParent();
        // Walks the ancestors and keeps the nearest CustomView, overriding the constructor
        // argument. If none is found and none was given, setup and the callback are skipped.
        while (parent != null) {
            if (parent instanceof CustomView) {
                this.mCustomView = (CustomView) parent;
                break;
            }
            parent = parent.getParent();
        }
        if (this.mCustomView == null) {
            return;
        }

        //初始化属性
        this.initViews();

        //触发初始化的属性改变监听
        mCustomView.getICustomViewPropertyChangedListener().OnLineAttributeChanged();
    }

    /**
     * 初始化控件界面
     */
    private void initViews() {
        if (mCustomView == null) {
            return;
        }
        //显示右侧中间的按钮
        mCustomView.getCustomViewAttribute().setShowRightCenterButton(true);
        //如果线控件是线框控件，要显示下方中间点的按钮
        if (mCustomView.getCustomLineAttribute().getLineType() == EditorEnum.LineType.Rectangle) {
            // The bottom-centre button appears only for the rectangle form; a plain line shows
            // just the right-centre button.
            mCustomView.getCustomViewAttribute().setShowBottomCenterButton(true);
        }
        //存在镜像，并且未被选中镜像，要取消显示右侧和下方中间的按钮
        if (!mCustomView.getCustomViewAttribute().getMirrorId().isEmpty() && !mCustomView.getCustomViewAttribute().isMirrorSelected()) {
            // A mirrored copy that is not the selected one hides both buttons, whatever the line
            // type.
            mCustomView.getCustomViewAttribute().setShowRightCenterButton(false);
            mCustomView.getCustomViewAttribute().setShowBottomCenterButton(false);
        }
    }

    private void initAttributes() {
        //该画笔仅需要绘制空心线宽边框，不需要填充内部
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        // STROKE draws only the outline, so a rectangle frame is never filled.
        mPaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * 根据外层CustomView的定位点，绘制线框或线
     *
     * @param canvas 画布
     */
    public void drawRectLine(Canvas canvas) {
        try {
            //保存画布状态
            canvas.save();
            //控件初始宽高有效时才进行绘制
            if (mCustomView.getCustomViewAttribute().getViewStartWidth() > 0 && mCustomView.getCustomViewAttribute().getViewStartHeight() > 0) {

                // The stored width is scaled with the view; for example, a width of 4 at scale 1.5
                // gives a 6-unit stroke.
                float strokeWidth = mCustomView.getCustomLineAttribute().getLineWidth() * mCustomView.getCustomViewAttribute().getViewScaleMultiple();
                //设置画笔宽度
                mPaint.setStrokeWidth(strokeWidth);
                //设置画笔的拉伸线条路径效果
                DashPathEffect mDashPathEffect = new DashPathEffect(new float[]{strokeWidth, strokeWidth}, 0);
                // Dash and gap both equal the stroke width, so the 6-unit example draws 6 on and 6
                // off. The dash effect is built on every draw but used only for Dashed.
                switch (mCustomView.getCustomLineAttribute().getShowLineType()) {
                    case Solid://实线
                        mPaint.setPathEffect(null);
                        break;
                    case Dashed://虚线
                        mPaint.setPathEffect(mDashPathEffect);
                        break;
                    // Any other style falls back to a solid line.
                    default:
                        mPaint.setPathEffect(null);
                        break;
                }

                //绘制线框、线到指定位置
                Path path = new Path();
                Point mPoint1 = mCustomView.getDottedLinePoint1();
                Point mPoint2 = mCustomView.getDottedLinePoint2();
                Point mPoint3 = mCustomView.getDottedLinePoint3();
                Point mPoint4 = mCustomView.getDottedLinePoint4();
                Point viewLeftCenterPoint = mCustomView.getViewLeftCenterPoint();
                Point viewRightCenterPoint = mCustomView.getViewRightCenterPoint();
                mCustomView.getViewTopCenterPoint();
                mCustomView.getViewBottomCenterPoint();

                // Corners are moved inward by half the stroke, so the outline lies inside the
                // corner points instead of straddling them. For example, at 0° with a 6-unit
                // stroke, point 1 at (0,0) becomes (3,3).
                if (mCustomView.getCustomLineAttribute().getLineType() == EditorEnum.LineType.Rectangle) {//是画框
                    float half = strokeWidth / 2.0f;
                    //按线宽的一半向内收缩，使边框绘制在控件范围内
                    float degree = mCustomView.getCustomViewAttribute().getViewDegree();
                    // Only exact right angles are handled; any other degree leaves the path empty,
                    // and drawPath then draws nothing.
                    if (degree == 0.0f) {
                        path.moveTo(mPoint1.x + half, mPoint1.y + half);
                        path.lineTo(mPoint2.x - half, mPoint2.y + half);
                        path.lineTo(mPoint3.x - half, mPoint3.y - half);
                        path.lineTo(mPoint4.x + half, mPoint4.y - half);
                        path.close();
                    } else if (degree == 90.0f) {
                        // At 90°, 180° and 270° the sign pairs change because each numbered point
                        // sits at a different corner after rotation. The pairs still push every
                        // corner toward the interior.
                        path.moveTo(mPoint1.x - half, mPoint1.y + half);
                        path.lineTo(mPoint2.x - half, mPoint2.y - half);
                        path.lineTo(mPoint3.x + half, mPoint3.y - half);
                        path.lineTo(mPoint4.x + half, mPoint4.y + half);
                        path.close();
                    } else if (degree == 180.0f) {
                        path.moveTo(mPoint1.x - half, mPoint1.y - half);
                        path.lineTo(mPoint2.x + half, mPoint2.y - half);
                        path.lineTo(mPoint3.x + half, mPoint3.y + half);
                        path.lineTo(mPoint4.x - half, mPoint4.y + half);
                        path.close();
                    } else if (degree == 270.0f) {
                        path.moveTo(mPoint1.x + half, mPoint1.y - half);
                        path.lineTo(mPoint2.x + half, mPoint2.y + half);
                        path.lineTo(mPoint3.x - half, mPoint3.y + half);
                        path.lineTo(mPoint4.x - half, mPoint4.y - half);
                        path.close();
                    }
                } else {//是画线
                    // A plain line runs between the left and right edge midpoints with no inset,
                    // so its ends reach those edges.
                    path.moveTo(viewLeftCenterPoint.x, viewLeftCenterPoint.y);
                    path.lineTo(viewRightCenterPoint.x, viewRightCenterPoint.y);
                }

                //绘制路径
                canvas.drawPath(path, mPaint);
                path.close();
            }
        } catch (Exception e) {
            // Errors are printed and swallowed, and the finally block still restores the canvas
            // saved above.
            System.out.println("绘制线、线框至画布异常，原因：" + e.getMessage());
        } finally {
            canvas.restore();
        }
    }
}
