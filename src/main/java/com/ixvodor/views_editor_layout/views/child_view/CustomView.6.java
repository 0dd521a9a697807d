package com.ixvodor.views_editor_layout.views.child_view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import com.ixvodor.views_editor_layout.ViewsEditorLayout;
import com.ixvodor.views_editor_layout.enums.EditorEnum;
import com.ixvodor.views_editor_layout.interfaces.ICustomViewPropertyChangedListener;
import com.ixvodor.views_editor_layout.layouts.EditorLayout;
import com.ixvodor.views_editor_layout.utils.CommonUtils;
import com.ixvodor.views_editor_layout.utils.ConversionUtils;
import com.ixvodor.views_editor_layout.views.child_view.code_view.CustomCodeView;
import com.ixvodor.views_editor_layout.views.child_view.grid_view.CustomFormView;
import com.ixvodor.views_editor_layout.views.child_view.image_view.CustomImageView;
import com.ixvodor.views_editor_layout.views.child_view.line_view.CustomLineView;
import com.ixvodor.views_editor_layout.views.child_view.rfid_view.CustomRfidView;
import com.ixvodor.views_editor_layout.views.child_view.text_view.CustomTextView;

/**
 * Editor item that holds exactly one content child and sizes and places itself around that child's
 * rotated rectangle, with room for a control button at each edge.
 */
public class CustomView extends LinearLayout implements ICustomViewPropertyChangedListener {

    private Context mContext;
    private ViewsEditorLayout mViewsEditorLayout;

    private int touchMode;  // 触摸方式
    private int viewRectMaxWidth, viewRectMaxHeight;  // 视图矩形的最大宽度、高度
    private Matrix mMatrix = new Matrix();  // 矩阵
    /**
     * Rotated corner and edge-midpoint positions in this view's coordinates, already shifted by
     * viewMaxOffsetX/Y.
     */
    private Point viewLeftTopPoint, viewRightBottomPoint, viewRightTopPoint, viewLeftBottomPoint, viewBottomCenterPoint, viewRightCenterPoint, viewTopCenterPoint, viewLeftCenterPoint;  // 视图含位置的点
    /**
     * Shift added after rotation so that no rotated point has a negative coordinate inside the
     * view.
     */
    private int viewMaxOffsetX, viewMaxOffsetY;  // 视图最大的偏移量

    private Point
            dottedLinePoint1 = new Point(), dottedLinePoint2 = new Point(), dottedLinePoint3 = new Point(), dottedLinePoint4 = new Point();  // （虚线边框所使用的）视图含位置的点

    public void initChildView() {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        layoutParams.gravity = Gravity.CENTER;
        // Padding of one button half-size on every side insets the content by the button area.
        int left = getViewButtonHalfWidth();
        int right = getViewButtonHalfWidth();
        int top = getViewButtonHalfHeight();
        int bottom = getViewButtonHalfHeight();
        switch (getCustomViewAttribute().getCustomViewType()) {
            case Image:
                final CustomImageView customImageView = new CustomImageView(mContext, this);
                customImageView.setPadding(left, top, right, bottom);
                addView(customImageView, layoutParams);
                break;
            case Code:
                final CustomCodeView customCodeView = new CustomCodeView(mContext, this);
                customCodeView.setPadding(left, top, right, bottom);
                addView(customCodeView, layoutParams);
                break;
            case Line:
                final CustomLineView customLineView = new CustomLineView(mContext, this);
                customLineView.setPadding(left, top, right, bottom);
                addView(customLineView, layoutParams);
                break;
            case RFID:
                final CustomRfidView customRfidView = new CustomRfidView(mContext, this);
                // RFID alone fills the whole view with no padding.
                customRfidView.setPadding(0, 0, 0, 0);
                layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
                layoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
                customRfidView.setScaleType(ImageView.ScaleType.FIT_XY);  // RFID一定要拉伸
                customRfidView.setAdjustViewBounds(true);
                customRfidView.setBackgroundColor(Color.TRANSPARENT);
                addView(customRfidView, layoutParams);
                break;
            case Form:
                final CustomFormView customFormView = new CustomFormView(mContext, this);
                customFormView.setPadding(left, top, right, bottom);
                addView(customFormView, layoutParams);
                break;
            // Every type not listed, including text, gets a CustomTextView.
            default:
                final CustomTextView customTextView = new CustomTextView(mContext, this);
                customTextView.setPadding(left, top, right, bottom);
                addView(customTextView, layoutParams);
                break;
        }
    }

    /**
     * 刷新子视图（以便再次绘制）
     */
    private void refreshChildrenView() {
        if (getChildrenView() == null) {
            return;
        }
        getChildrenView().invalidate();
    }

    /**
     * 得到子视图
     *
     * @return 子视图
     */
    public View getChildrenView() {
        // Returns null when initChildView has not added a child yet, and callers check for that.
        return getChildAt(0);
    }

    /**
     * 设置视图大小
     *
     * @param width               宽度
     * @param height              高度
     * @param isSetViewCurrentPos 是否以目前的位置为基准
     */
    private void setViewSize(int width, int height, boolean isSetViewCurrentPos) {
        // 取得编辑器
        final EditorLayout parentView = mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout();

        // 设置视图的矩形
        setViewRectangle(width, height, getCustomViewAttribute().getViewDegree());
        int newWidth = viewRectMaxWidth + getViewButtonHalfWidth() * 2;
        int newHeight = viewRectMaxHeight + getViewButtonHalfHeight() * 2;
        // Without isSetViewCurrentPos the new box is centred on the stored center point.
        int left = ConversionUtils.MathFloat(getCustomViewAttribute().getViewCenterPoint()[0] - newWidth / (float) 2);
        int top = ConversionUtils.MathFloat(getCustomViewAttribute().getViewCenterPoint()[1] - newHeight / (float) 2);

        if (isSetViewCurrentPos) {
            // With isSetViewCurrentPos the current top-left is the anchor, unless a touchMode
            // branch below moves it to the right or bottom edge.
            left = getLeft();
            top = getTop();

            // When rotation flips the rectangle, anchor on the right or bottom edge instead of
            // left/top, so resizing keeps the opposite side fixed instead of jumping.
            if (touchMode == 1) {
                if (viewRightCenterPoint.x == viewLeftCenterPoint.x) {
                    if (viewRightCenterPoint.y > viewLeftCenterPoint.y) {
                        left = getRight() - newWidth;
                    }
                    if (viewRightCenterPoint.y < viewLeftCenterPoint.y) {
                        top = getBottom() - newHeight;
                    }
                }
                if (viewRightCenterPoint.x < viewLeftCenterPoint.x) {
                    left = getRight() - newWidth;
                    top = getBottom() - newHeight;
                }
            }

            if (touchMode == 2) {
                if (viewRightBottomPoint.y < viewLeftTopPoint.y) {
                    if (viewRightBottomPoint.x < viewLeftTopPoint.x) {
                        left = getRight() - newWidth;
                    }
                    top = getBottom() - newHeight;
                }
                if (viewRightBottomPoint.y > viewLeftTopPoint.y) {
                    if (viewRightBottomPoint.x < viewLeftTopPoint.x) {
                        left = getRight() - newWidth;
                    }
                }
            }

            if (touchMode == 3) {
                if (viewBottomCenterPoint.y < viewTopCenterPoint.y) {
                    top = getBottom() - newHeight;
                }
                if (viewBottomCenterPoint.x < viewTopCenterPoint.x) {
                    left = getRight() - newWidth;
                }
            }

            // touchMode 0 is skipped while printing.
            if (touchMode == 0) {
                if (!getCustomViewAttribute().isPrinting()) {
                    // 如果是编码类型的话
                    if (getCustomViewAttribute().getCustomViewType() == EditorEnum.CustomViewType.Code) {
                        // The rotated size of the cached barcode bitmap replaces the rectangle
                        // size, and only for a dimension that comes out positive. A null bitmap
                        // keeps the rectangle size.
                        int viewWidth = 0;
                        int viewHeight = 0;
                        // The cast holds because initChildView adds a CustomCodeView as the only
                        // child for the Code type.
                        final Bitmap viewCacheBitmap = ((CustomCodeView) getChildrenView()).getViewCacheBitmap();
                        if (viewCacheBitmap != null) {
                            viewWidth = viewCacheBitmap.getWidth();
                            viewHeight = viewCacheBitmap.getHeight();
                            final Point translatePoint = new Point(viewWidth, viewHeight);
                            final Point maxPoint = CommonUtils.rotationPoint(new Point(0, 0), translatePoint, getCustomViewAttribute().getViewDegree());
                            viewWidth = Math.abs(maxPoint.x);
                            viewHeight = Math.abs(maxPoint.y);
                        }
                        if (viewWidth > 0) {
                            newWidth = viewWidth + getViewButtonHalfWidth() * 2;
                        }
                        if (viewHeight > 0) {
                            newHeight = viewHeight + getViewButtonHalfHeight() * 2;
                        }
                    }

                    if (viewLeftTopPoint.x > viewRightBottomPoint.x) {
                        left = getRight() - newWidth;
                    }
                    if (viewLeftTopPoint.y > viewRightBottomPoint.y) {
                        top = getBottom() - newHeight;
                    }
                }
            }
        }

        // 判断left和top是否超越我们旋转作用的极限点（已判断刚好在极限点边缘时的情况）
        int minWidth = getViewButtonHalfWidth() * 4;
        int minHeight = getViewButtonHalfHeight() * 4;
        minWidth = Math.min(viewRectMaxWidth, minWidth);
        minHeight = Math.min(viewRectMaxHeight, minHeight);
        // This runs before the partial-overlap clamp, so a view pushed fully off the left or top
        // jumps back to minus one button half-size.
        if (left <= -newWidth) {
            left = -getViewButtonHalfWidth();
        }
        if (top <= -newHeight) {
            top = -getViewButtonHalfHeight();
        }
        if (left < -(newWidth - minWidth)) {
            left = -(newWidth - minWidth);
        }
        if (top < -(newHeight - minHeight)) {
            top = -(newHeight - minHeight);
        }
        if (left >= parentView.getWidth() - minWidth - getViewButtonHalfWidth()) {
            left = parentView.getWidth() - minWidth - getViewButtonHalfWidth();
        }
        if (top >= parentView.getHeight() - minHeight - getViewButtonHalfHeight()) {
            top = parentView.getHeight() - minHeight - getViewButtonHalfHeight();
        }

        // 保存视图宽度、高度
        saveViewWidthHeight(width, height);
        // 保存中心位置
        saveViewCenterPoint(left, top, newWidth, newHeight);
        // 保存视图原始点位置
        saveViewStartPoint();
        // 保存用于映射的matrix
        saveViewMatrix();

        // 布局视图
        setViewLayout(left, top, newWidth, newHeight);

    }

    private void setViewLocation(PointF currentCenter) {
        if (currentCenter == null) {
            // A null center means the stored center point is used.
            currentCenter = new PointF(getCustomViewAttribute().getViewCenterPoint()[0], getCustomViewAttribute().getViewCenterPoint()[1]);
        }

        // 设置视图的矩形
        setViewRectangle(getCustomViewAttribute().getViewStartWidth(), getCustomViewAttribute().getViewStartHeight(), getCustomViewAttribute().getViewDegree());

        // 获取当前位置
        int newWidth = viewRectMaxWidth + getViewButtonHalfWidth() * 2;
        int newHeight = viewRectMaxHeight + getViewButtonHalfHeight() * 2;
        // 补齐为偶数
        newWidth = newWidth % 2 > 0 ? newWidth + 1 : newWidth;
        newHeight = newHeight % 2 > 0 ? newHeight + 1 : newHeight;
        int left = ConversionUtils.MathFloat(currentCenter.x - newWidth / (float) 2);
        int top = ConversionUtils.MathFloat(currentCenter.y - newHeight / (float) 2);

        // 保存中心位置
        saveViewCenterPoint(left, top, newWidth, newHeight);
        // 保存视图原始点位置
        saveViewStartPoint();
        // 保存用于映射的matrix
        saveViewMatrix();

        // 布局视图
        setViewLayout(left, top, newWidth, newHeight);

    }

    private void setViewLayout(int x, int y, int width, int height) {

        int r = x + width;
        int b = y + height;

        // layout() with unchanged bounds would not redraw the content, so only the child is
        // invalidated.
        if (getLeft() == x && getTop() == y && getRight() == r && getBottom() == b) {
            refreshChildrenView();
        } else {
            layout(x, y, r, b);
        }
    }

    private void setViewRectangle(int width, int height, float degree) {
        // 定义出点位置，下面的运算将会按顺时针进行：左上起始点-->右上点-->右下起始点-->左下点
        Point LT = new Point(0, 0);  // 左上点
        Point RT = new Point(width, 0);  // 右上点
        Point RB = new Point(width, height);  // 右下点
        Point LB = new Point(0, height);  // 左下点
        Point centerPoint = new Point(width / 2, height / 2);  // 中心点
        Point bottomCenterPoint = new Point(width / 2, height);  // 底部中心点
        Point rightCenterPoint = new Point(width, height / 2);  // 右边中心点
        Point topCenterPoint = new Point(width / 2, 0);  // 顶部中心点
        Point leftCenterPoint = new Point(0, height / 2);  // 左边中心点

        // 经过旋转后，各点的位置（注意：这一步仅是得出相对于中心点，进行旋转后的位置）
        viewLeftTopPoint = CommonUtils.rotationPoint(centerPoint, LT, degree);
        viewRightTopPoint = CommonUtils.rotationPoint(centerPoint, RT, degree);
        viewRightBottomPoint = CommonUtils.rotationPoint(centerPoint, RB, degree);
        viewLeftBottomPoint = CommonUtils.rotationPoint(centerPoint, LB, degree);
        viewBottomCenterPoint = CommonUtils.rotationPoint(centerPoint, bottomCenterPoint, degree);
        viewRightCenterPoint = CommonUtils.rotationPoint(centerPoint, rightCenterPoint, degree);
        viewTopCenterPoint = CommonUtils.rotationPoint(centerPoint, topCenterPoint, degree);
        viewLeftCenterPoint = CommonUtils.rotationPoint(centerPoint, leftCenterPoint, degree);

        // 计算出：最大可能的中心点-宽度
        int maxRight = viewLeftTopPoint.x,
                minLeft = viewLeftTopPoint.x;
        if (viewRightTopPoint.x > maxRight) maxRight = viewRightTopPoint.x;
        if (viewRightBottomPoint.x > maxRight) maxRight = viewRightBottomPoint.x;
        if (viewLeftBottomPoint.x > maxRight) maxRight = viewLeftBottomPoint.x;
        if (viewBottomCenterPoint.x > maxRight) maxRight = viewBottomCenterPoint.x;
        if (viewRightCenterPoint.x > maxRight) maxRight = viewRightCenterPoint.x;
        if (viewRightTopPoint.x < minLeft) minLeft = viewRightTopPoint.x;
        if (viewRightBottomPoint.x < minLeft) minLeft = viewRightBottomPoint.x;
        if (viewLeftBottomPoint.x < minLeft) minLeft = viewLeftBottomPoint.x;
        if (viewBottomCenterPoint.x < minLeft) minLeft = viewBottomCenterPoint.x;
        if (viewRightCenterPoint.x < minLeft) minLeft = viewRightCenterPoint.x;
        // Bounding-box width of the rotated points. Example: a 100×50 rectangle at 90° gives width
        // 50 and height 100.
        int newWidth = maxRight - minLeft;

        // 计算出：最大可能的中心点-高度
        int maxTop = viewLeftTopPoint.y,
                minBottom = viewLeftTopPoint.y;
        if (viewRightTopPoint.y > maxTop) maxTop = viewRightTopPoint.y;
        if (viewRightBottomPoint.y > maxTop) maxTop = viewRightBottomPoint.y;
        if (viewLeftBottomPoint.y > maxTop) maxTop = viewLeftBottomPoint.y;
        if (viewBottomCenterPoint.y > maxTop) maxTop = viewBottomCenterPoint.y;
        if (viewRightCenterPoint.y > maxTop) maxTop = viewRightCenterPoint.y;
        if (viewRightTopPoint.y < minBottom) minBottom = viewRightTopPoint.y;
        if (viewRightBottomPoint.y < minBottom) minBottom = viewRightBottomPoint.y;
        if (viewLeftBottomPoint.y < minBottom) minBottom = viewLeftBottomPoint.y;
        if (viewBottomCenterPoint.y < minBottom) minBottom = viewBottomCenterPoint.y;
        if (viewRightCenterPoint.y < minBottom) minBottom = viewRightCenterPoint.y;
        int newHeight = maxTop - minBottom;

        // 计算出：各点在x轴偏移值，y轴偏移值，以达到从中心点围绕四周的位置
        Point intersect = CommonUtils.intersects(viewLeftBottomPoint, viewRightTopPoint, viewLeftTopPoint, viewRightBottomPoint);
        viewMaxOffsetX = ConversionUtils.MathFloat(newWidth / (float) 2) - intersect.x + getViewButtonHalfWidth();
        viewMaxOffsetY = ConversionUtils.MathFloat(newHeight / (float) 2) - intersect.y + getViewButtonHalfHeight();

        // 将偏移值应用到各点
        viewLeftTopPoint.x += viewMaxOffsetX;
        viewRightTopPoint.x += viewMaxOffsetX;
        viewRightBottomPoint.x += viewMaxOffsetX;
        viewLeftBottomPoint.x += viewMaxOffsetX;
        viewBottomCenterPoint.x += viewMaxOffsetX;
        viewRightCenterPoint.x += viewMaxOffsetX;
        viewTopCenterPoint.x += viewMaxOffsetX;
        viewLeftCenterPoint.x += viewMaxOffsetX;
        viewLeftTopPoint.y += viewMaxOffsetY;
        viewRightTopPoint.y += viewMaxOffsetY;
        viewRightBottomPoint.y += viewMaxOffsetY;
        viewLeftBottomPoint.y += viewMaxOffsetY;
        viewBottomCenterPoint.y += viewMaxOffsetY;
        viewRightCenterPoint.y += viewMaxOffsetY;
        viewTopCenterPoint.y += viewMaxOffsetY;
        viewLeftCenterPoint.y += viewMaxOffsetY;

        // view的矩形宽高初始化
        viewRectMaxWidth = newWidth;
        viewRectMaxHeight = newHeight;

        // 设置虚线的点位置
        dottedLinePoint1 = CommonUtils.rotationPoint(centerPoint, new Point(LT.x - 1, LT.y - 1), degree);
        dottedLinePoint2 = CommonUtils.rotationPoint(centerPoint, new Point(RT.x + 1, RT.y - 1), degree);
        dottedLinePoint3 = CommonUtils.rotationPoint(centerPoint, new Point(RB.x + 1, RB.y + 1), degree);
        dottedLinePoint4 = CommonUtils.rotationPoint(centerPoint, new Point(LB.x - 1, LB.y + 1), degree);

        // 将各虚线点进行偏移，以达到从中心点围绕四周
        Point dottedLinePoint_intersect = CommonUtils.intersects(dottedLinePoint4, dottedLinePoint2, dottedLinePoint1, dottedLinePoint3);
        int offsetX = ConversionUtils.MathFloat(newWidth / (float) 2) - dottedLinePoint_intersect.x + getViewButtonHalfWidth();
        int offsetY = ConversionUtils.MathFloat(newHeight / (float) 2) - dottedLinePoint_intersect.y + getViewButtonHalfHeight();
        dottedLinePoint1.set(dottedLinePoint1.x + offsetX, dottedLinePoint1.y + offsetY);
        dottedLinePoint2.set(dottedLinePoint2.x + offsetX, dottedLinePoint2.y + offsetY);
        dottedLinePoint3.set(dottedLinePoint3.x + offsetX, dottedLinePoint3.y + offsetY);
        dottedLinePoint4.set(dottedLinePoint4.x + offsetX, dottedLinePoint4.y + offsetY);
    }

    /**
     * 保存视图的中心位置
     *
     * @param left   距离编辑器的左位置
     * @param top    距离编辑器的上位置
     * @param width  视图的宽度
     * @param height 视图的高度
     */
    private void saveViewCenterPoint(int left, int top, int width, int height) {
        // Float halves keep half pixels. Example: left 10, width 101 gives center 60.5.
        getCustomViewAttribute().getViewCenterPoint()[0] = left + width / (float) 2;
        getCustomViewAttribute().getViewCenterPoint()[1] = top + height / (float) 2;
    }

    /**
     * 保存视图的原始点
     */
    private void saveViewStartPoint() {
        // Printing leaves the stored content origin unchanged.
        if (getCustomViewAttribute().isPrinting()) {
            return;
        }

        // 取得视图中心点位置
        float viewCenterX = getCustomViewAttribute().getViewCenterPoint()[0];
        float viewCenterY = getCustomViewAttribute().getViewCenterPoint()[1];

        // 计算出新的视图原始点
        float newLeft = viewCenterX - getWidth() / (float) 2 + getViewButtonHalfWidth();
        float newTop = viewCenterY - getHeight() / (float) 2 + getViewButtonHalfHeight();

        // 将偏移值赋值给视图属性
        getCustomViewAttribute().setViewContentLeft(newLeft);
        getCustomViewAttribute().setViewContentTop(newTop);
    }

    /**
     * 保存视图的原始宽度、高度到视图属性中
     *
     * @param startWidth  视图的原始宽度
     * @param startHeight 视图的原始高度
     */
    private void saveViewWidthHeight(int startWidth, int startHeight) {
        getCustomViewAttribute().setViewStartWidth(startWidth, false);
        getCustomViewAttribute().setViewStartHeight(startHeight, false);
    }

    /**
     * 保存矩阵
     */
    private void saveViewMatrix() {
        // 初始化默认的矩阵
        mMatrix.setScale(1, 1);  // 以1:1等倍比缩放
        // 以视图中心进行旋转
        mMatrix.postRotate(getCustomViewAttribute().getViewDegree(), getCustomViewAttribute().getViewStartWidth() / (float) 2, getCustomViewAttribute().getViewStartHeight() / (float) 2);  // 设置角度（顺时针方向）
        // 旋转后按最大偏移量进行平移
        mMatrix.postTranslate(viewMaxOffsetX, viewMaxOffsetY);
    }

    private void saveViewLocation() {
        // 获取参数
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
        // setLayoutParams requests a new layout, so it is called only when the margins differ from
        // the current position.
        if (getLeft() == layoutParams.leftMargin && getTop() == layoutParams.topMargin) {
        } else {
            // 设置参数（左边距、上边距）
            layoutParams.setMargins(getLeft(), getTop(), 0, 0);
            // 重新应用参数
            setLayoutParams(layoutParams);
        }
    }

    private void saveViewSize(int width, int height) {
        // 获取参数
        final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
        // This view and its child are resized only on a real change, which avoids needless layout
        // passes.
        if (width == layoutParams.width && height == layoutParams.height) {
        } else {
            // 设置参数（宽、高）
            layoutParams.width = width;
            layoutParams.height = height;
            // 重新应用参数
            setLayoutParams(layoutParams);
            // 同步设置子视图大小
            saveChildViewSize(width, height);
        }
    }

    /**
     * 保存子view大小
     *
     * @param width  宽度
     * @param height 高度
     */
    private void saveChildViewSize(int width, int height) {
        if (getChildrenView() == null) {
            return;
        }

        // The child gets the same outer size as this view, padding included.
        final LayoutParams layoutParams = (LayoutParams) getChildrenView().getLayoutParams();
        if (width == layoutParams.width && height == layoutParams.height) {
        } else {
            layoutParams.width = width;
            layoutParams.height = height;
            getChildrenView().setLayoutParams(layoutParams);
        }
    }

}
