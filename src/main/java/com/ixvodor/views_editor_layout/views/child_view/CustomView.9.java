package com.ixvodor.views_editor_layout.views.child_view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import com.ixvodor.views_editor_layout.ViewsEditorLayout;
import com.ixvodor.views_editor_layout.enums.EditorEnum;
import com.ixvodor.views_editor_layout.interfaces.ICustomViewPropertyChangedListener;
import com.ixvodor.views_editor_layout.layouts.EditorLayout;
import com.ixvodor.views_editor_layout.utils.CommonUtils;
import com.ixvodor.views_editor_layout.utils.ConversionUtils;
import com.ixvodor.views_editor_layout.views.child_view.grid_view.CustomFormItemAttribute;

/**
 * 自定义View的控件
 */
public class CustomView extends LinearLayout implements ICustomViewPropertyChangedListener {
    private CustomAllAttributeManager mCustomAllAttributeManager;
    private ViewsEditorLayout mViewsEditorLayout;

    //矩阵
    private Matrix mMatrix = new Matrix();

    //画笔
    private Paint mPaint;

    private boolean isDispatchTouch;

    //单击View的检查
    private Handler singleTapHandler;
    private Runnable singleTapRunnable;


    //View本身区域的最大宽高
    private int viewRectMaxWidth;
    private int viewRectMaxHeight;


    private Point viewLeftTopPoint;
    private Point viewLeftBottomPoint;
    private Point viewTopCenterPoint;
    private Point viewLeftCenterPoint;
    private Point viewRightTopPoint;
    private Point viewRightBottomPoint;
    private Point viewBottomCenterPoint;
    private Point viewRightCenterPoint;

    //自定义View的虚线（4个点，4条线）
    private Point dottedLinePoint1 = new Point();
    private Point dottedLinePoint2 = new Point();
    private Point dottedLinePoint3 = new Point();
    private Point dottedLinePoint4 = new Point();


    private Bitmap rightBottomButtonBitmap;
    private Bitmap bottomCenterButtonBitmap;
    private Bitmap rightCenterButtonBitmap;
    private Bitmap lockedButtonBitmap;

    private Bitmap formItemRowButtonBitmap;
    private Bitmap formItemColButtonBitmap;

    //表格的Item 行控制点位坐标
    private Point[] rowButtonPointArray;
    //表格的Item 列控制点位坐标
    private Point[] columnButtonPointArray;

    //跟着手指移动 移动的偏移量x
    private int moveOffsetX;
    //跟着手指移动 移动的偏移量y
    private int moveOffsetY;

    //当前的触摸模式
    private int touchMode;
    private boolean isCopyView;

    /**
     * 检查自定义View的控件内容的最小的宽高
     *
     * @param viewButtonWidth 控件参数宽度
     * @param viewButtonHeight 控件参数高度
     * @return 不小于最小宽高的控件宽高
     */
    private int[] checkViewMinWidthHeight(float viewButtonWidth, float viewButtonHeight) {
        //定义控件内容的最小宽高
        int processViewMinWidth = getViewButtonHalfWidth() * 2;
        int processViewMinHeight = getViewButtonHalfHeight() * 2;

        if (getCustomViewAttribute().getCustomViewType() == EditorEnum.CustomViewType.Text) {
            Paint textPaint = getCustomTextAttribute().getTextPaint();
            float allCharLength = 0;
            for (int i = 0; i < getCustomTextAttribute().getTextString().length(); i++) {
                char textChar = getCustomTextAttribute().getTextString().charAt(i);
                allCharLength = Math.max(CommonUtils.getPaintMeasureFontSize(textChar, getCustomTextAttribute().isShowTextByVertical(), textPaint, i == 0)[0], allCharLength);
            }

            // Index 1 of the measured size is taken as the text's extent and becomes the minimum
            // height. The width only needs to fit the widest single character.
            float textStringLength = CommonUtils.getPaintMeasureTextSize(
                    getCustomTextAttribute().getTextStringList(),
                    getCustomTextAttribute().isShowTextByVertical(),
                    textPaint, true)[1];

            processViewMinHeight = ConversionUtils.MathFloat(textStringLength);
            processViewMinWidth = Math.max(ConversionUtils.MathFloat(allCharLength), processViewMinWidth);

        }

        if (getCustomViewAttribute().getCustomViewType() == EditorEnum.CustomViewType.Image) {
            // A proportion above 1 is wider than tall, so the width follows the height. For
            // example, a height of 40 with proportion 2 gives a width of 80. A proportion in (0,
            // 1] derives the height from the width instead. Zero or negative keeps the
            // button-based defaults.
            if (getCustomImageAttribute().getImageOriginalProportion() > 1) {
                processViewMinWidth = ConversionUtils.MathFloat(processViewMinHeight * getCustomImageAttribute().getImageOriginalProportion());
            }
            if (getCustomImageAttribute().getImageOriginalProportion() > 0 && getCustomImageAttribute().getImageOriginalProportion() <= 1) {
                processViewMinHeight = ConversionUtils.MathFloat(processViewMinWidth / getCustomImageAttribute().getImageOriginalProportion());
            }
        }

        if (getCustomViewAttribute().getCustomViewType() == EditorEnum.CustomViewType.Line && getCustomLineAttribute().getLineType() == EditorEnum.LineType.Line) {
            // A plain line only needs to be as tall as its scaled stroke width.
            processViewMinHeight = ConversionUtils.MathFloat(getCustomLineAttribute().getLineWidth() * getCustomViewAttribute().getViewScaleMultiple());
            Log.i("LineView", "线条检查 minHeight:" + processViewMinHeight);
        }
        if (getCustomViewAttribute().getCustomViewType() == EditorEnum.CustomViewType.Code) {
            if (getCustomCodeAttribute().isFreeZoom()) {
                if (getCustomCodeAttribute().getCodeType() == EditorEnum.CodeType.BarCode) {
                    // A freely zoomed bar code also reserves half a control button's height below
                    // the code.
                    processViewMinHeight = ConversionUtils.MathFloat(getMinBarCodeHeight() * getCustomViewAttribute().getViewScaleMultiple() + getViewButtonHalfHeight());
                }
            } else {
                processViewMinWidth = ConversionUtils.MathFloat(getCustomCodeAttribute().getCodeMinWidth() * getCustomViewAttribute().getViewScaleMultiple());
                processViewMinHeight = ConversionUtils.MathFloat(processViewMinWidth / getCustomImageAttribute().getImageOriginalProportion());

                // QR and DM codes whose scaled minimum falls below the floor grow in whole
                // code-unit steps until they reach getMinQRCodeSize(), and only then are scaled.
                // For example, a code unit of 10 gives 10, 20, 30, 40, 50, so the width is 50
                // times the scale.
                if ((getCustomCodeAttribute().getCodeType() == EditorEnum.CodeType.QRCode || getCustomCodeAttribute().getCodeType() == EditorEnum.CodeType.DMCode) && processViewMinWidth < getMinQRCodeSize() * getCustomViewAttribute().getViewScaleMultiple()) {
                    //按码的最小单元宽度累加到不小于最小尺寸
                    float initQRCodeMinWidth = 0;
                    while (initQRCodeMinWidth < getMinQRCodeSize()) {
                        initQRCodeMinWidth += getCustomCodeAttribute().getCodeMinWidth();
                    }
                    processViewMinWidth = ConversionUtils.MathFloat(initQRCodeMinWidth * getCustomViewAttribute().getViewScaleMultiple());
                    processViewMinHeight = ConversionUtils.MathFloat(processViewMinWidth / getCustomImageAttribute().getImageOriginalProportion());
                }
                if (getCustomCodeAttribute().getCodeType() == EditorEnum.CodeType.BarCode) {
                    if (processViewMinWidth < getMinBarCodeWidth() * getCustomViewAttribute().getViewScaleMultiple()) {
                        float barCodeMinWidth = 0;
                        // Bar codes are widened the same way until they reach
                        // getMinBarCodeWidth(). The height is then always set to the fixed
                        // minimum, which replaces the proportion-based height worked out above.
                        while (barCodeMinWidth < getMinBarCodeWidth()) {
                            barCodeMinWidth += getCustomCodeAttribute().getCodeMinWidth();
                        }
                        processViewMinWidth = ConversionUtils.MathFloat(barCodeMinWidth * getCustomViewAttribute().getViewScaleMultiple());
                    }
                    processViewMinHeight = ConversionUtils.MathFloat(getMinBarCodeHeight() * getCustomViewAttribute().getViewScaleMultiple());
                }
            }
        }

        if (getCustomViewAttribute().getCustomViewType() == EditorEnum.CustomViewType.Form) {
            // Each form cell is one scaled item height tall and two wide. For example, at scale
            // 1.5 a cell is 48, so 3 rows by 4 columns needs 144 by 384, each then capped to the
            // usable canvas region.
            int formItemSize = ConversionUtils.MathFloat(getInitFormItemHeight() * getCustomViewAttribute().getViewScaleMultiple());

            int formControlHeight = formItemSize * getCustomFormAttribute().getRowNumbers();
            int formControlWidth = formItemSize * 2 * getCustomFormAttribute().getColumnNumbers();

            EditorLayout editorLayout = mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout();

            if (formControlHeight > editorLayout.getUsableRegion().height()) {
                formControlHeight = ConversionUtils.MathFloat(editorLayout.getUsableRegion().height());
            }
            if (formControlWidth > editorLayout.getUsableRegion().width()) {
                formControlWidth = ConversionUtils.MathFloat(editorLayout.getUsableRegion().width());
            }
            processViewMinWidth = formControlWidth;
            processViewMinHeight = formControlHeight;

        }
        // The requested size is only ever raised to the minimum and never reduced.
        if (viewButtonWidth < processViewMinWidth) {
            viewButtonWidth = processViewMinWidth;
        }

        if (viewButtonHeight < processViewMinHeight) {
            viewButtonHeight = processViewMinHeight;
        }

        return new int[]{ConversionUtils.MathFloat(viewButtonWidth), ConversionUtils.MathFloat(viewButtonHeight)};
    }

    /**
     * 检查View是否超出画布的可用区域
     */
    private void checkViewIsOverLabelSize() {
        //判断View的高度和宽度是否在画布的有效区域之内
        if (viewRectMaxWidth == 0 || viewRectMaxHeight == 0) {
            return;
        }

        //打印时不判断
        if (getCustomViewAttribute().isPrinting()) {
            getCustomViewAttribute().setOverLabelSize(false);
            return;
        }
        //控件在画布里面的坐标区域
        Rect viewRectFalse = new Rect(getChildrenViewLeft(false), getChildrenViewTop(false), getChildrenViewLeft(false) + viewRectMaxWidth, getChildrenViewTop(false) + viewRectMaxHeight);

        //获取可用画布的左上右下坐标
        Rect rectFalse = new Rect(0, 0, (int) Math.ceil(mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout().getUsableRegion().width()) + 1, (int) Math.ceil(mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout().getUsableRegion().height()) + 1);

        //控件区域是否在可用画布内
        boolean contains = rectFalse.contains(viewRectFalse);
        //兼容性判断 画布放得下控件且有一个边在0附近的话默认是可以放得下
        if (!contains && rectFalse.width() >= viewRectFalse.width() && rectFalse.height() >= viewRectFalse.height() && (Math.abs(viewRectFalse.left) <= 1 || Math.abs(viewRectFalse.top) <= 1)) {
            contains = true;
        }

        //标识一下
        getCustomViewAttribute().setOverLabelSize(!contains);
    }

    /**
     * 绘制当前View的虚线
     *
     * @param canvas 画布
     */
    private void drawDottedLine(Canvas canvas) {
        //判断是否显示虚线
        if (!getCustomViewAttribute().isShowLine()) {
            return;
        }
        //画笔对象
        Paint mPaint = new Paint();

        //根据锁定状态和样式选择线条颜色
        if (getCustomViewAttribute().isLocked()) {
            //绘制锁定的按钮
            if (getCustomViewAttribute().isShowRightCenterButton()) {
                drawButtonBitmap(canvas, lockedButtonBitmap, viewRightCenterPoint);
            }
            mPaint.setARGB(255, 10, 151, 115);
        } else {
            // A locked view and the "main" style share the same colour. Every other style uses
            // grey.
            if (getCustomViewAttribute().getStylePackage().equals("main")) {
                mPaint.setARGB(255, 10, 151, 115);
            } else {
                mPaint.setARGB(255, 126, 126, 126);
            }
        }


        //设置笔触宽度
        mPaint.setStrokeWidth(2);
        //设置样式
        mPaint.setStyle(Paint.Style.STROKE);
        //声明用于描绘的路径
        Path strokePath = new Path();
        strokePath.moveTo(dottedLinePoint1.x, dottedLinePoint1.y);
        strokePath.lineTo(dottedLinePoint2.x, dottedLinePoint2.y);
        strokePath.lineTo(dottedLinePoint3.x, dottedLinePoint3.y);
        strokePath.lineTo(dottedLinePoint4.x, dottedLinePoint4.y);
        // Returning to point 1 completes the rectangle. The later close() call comes after the
        // path has already been drawn.
        strokePath.lineTo(dottedLinePoint1.x, dottedLinePoint1.y);
        //执行画图
        canvas.drawPath(strokePath, mPaint);
        //关闭画图路径
        strokePath.close();
    }


    /**
     * 绘制自定义View的控制点图片
     *
     * @param canvas 画布
     */
    private void drawButtonView(Canvas canvas) {
        if (canvas == null) {
            return;
        }
        //只有显示线的话 隐藏了虚线这些就不要显示了
        if (!getCustomViewAttribute().isShowLine() || getChildrenView() == null) {
            return;
        }
        //绘制锁定的按钮
        if (getCustomViewAttribute().isShowRightTopButton() && getCustomViewAttribute().isLocked()) {
            drawButtonBitmap(canvas, lockedButtonBitmap, viewRightTopPoint);
        }

        //非锁定状态
        if (!getCustomViewAttribute().isLocked()) {
            //绘制View的右下、下中、右中控制按钮
            if (getCustomViewAttribute().isShowRightBottomButton()) {
                drawButtonBitmap(canvas, rightBottomButtonBitmap, viewRightBottomPoint);
            }
            if (getCustomViewAttribute().isShowBottomCenterButton()) {
                drawButtonBitmap(canvas, bottomCenterButtonBitmap, viewBottomCenterPoint);
            }
            if (getCustomViewAttribute().isShowRightCenterButton()) {
                drawButtonBitmap(canvas, rightCenterButtonBitmap, viewRightCenterPoint);
            }
        }

        if (getCustomViewAttribute().getCustomViewType() != EditorEnum.CustomViewType.Form) {
            return;
        }

        //计算线条的宽度，控制点要偏移这些宽度
        int lineWidth = (int) Math.ceil(getCustomFormAttribute().getLineWidth() * getCustomViewAttribute().getViewScaleMultiple());

        // Row handles are drawn only when rows have their own heights. With average heights the
        // array is not rebuilt and keeps its earlier contents.
        if (!getCustomFormAttribute().isAverageRowHeight()) {
            int rowNumbers = getCustomFormAttribute().getRowNumbers();
            rowButtonPointArray = new Point[rowNumbers];
            int lineHeightValue = 0;
            for (int i = 0; i < rowNumbers; i++) {
                CustomFormItemAttribute customFormItemAttribute = getCustomAllAttributeManager().getCustomFormItemAttribute(0, i);
                if(customFormItemAttribute == null) continue;
                // Heights accumulate, so handle i sits on the lower edge of row i. For example,
                // with line width ceil(1 × 1.5) = 2 and heights 30 and 40, the offsets are 2 + 30
                // and 2 + 70, plus the button half-height minus half the handle bitmap. A null
                // item leaves its slot in the array null.
                lineHeightValue += customFormItemAttribute.getHeight();
                Point drawPoint = new Point(getViewButtonHalfWidth() * 2 + lineWidth, lineWidth + lineHeightValue + getViewButtonHalfHeight() - formItemRowButtonBitmap.getHeight() / 2);
                drawButtonBitmap(canvas, formItemRowButtonBitmap, drawPoint);
                rowButtonPointArray[i] = drawPoint;
            }
        }

        if (!getCustomFormAttribute().isAverageColumnWidth()) {
            int columnNumbers = getCustomFormAttribute().getColumnNumbers();
            columnButtonPointArray = new Point[columnNumbers];
            int lineWidthValue = 0;
            for (int i = 0; i < columnNumbers; i++) {
                CustomFormItemAttribute customFormItemAttribute = getCustomAllAttributeManager().getCustomFormItemAttribute(i, 0);
                if(customFormItemAttribute == null) continue;
                // Column handles are placed the same way along x from accumulated widths, and they
                // sit one button width plus the line width below the top.
                lineWidthValue += customFormItemAttribute.getWidth();
                Point drawPoint = new Point(lineWidthValue + lineWidth + getViewButtonHalfWidth() - formItemColButtonBitmap.getWidth() / 2, getViewButtonHalfHeight() * 2 + lineWidth);
                drawButtonBitmap(canvas, formItemColButtonBitmap, drawPoint);
                columnButtonPointArray[i] = drawPoint;
            }
        }

    }

    /**
     * 按View的旋转角度在指定点绘制按钮图片
     *
     * @param canvas Canvas : 绘制画布
     * @param bitmap Bitmap : 绘制图片
     * @param point  按钮中心点坐标
     */
    private void drawButtonBitmap(Canvas canvas, Bitmap bitmap, Point point) {
        if (canvas == null || bitmap == null || point == null) {
            return;
        }
        canvas.save();
        canvas.setDensity(240);
        //旋转canvas,按点中心旋转
        canvas.rotate(getCustomViewAttribute().getViewDegree(), point.x, point.y);
        // The bitmap's top-left corner is moved back by the button half-size, so the icon is
        // centred on the point only when it is twice the half-size in each direction.
        canvas.drawBitmap(bitmap, point.x - getViewButtonHalfWidth(), point.y - getViewButtonHalfHeight(), mPaint);


        canvas.restore();
    }

    public void setCopyView(boolean copyView) {
        isCopyView = copyView;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Any non-zero touch mode takes events away from the children. Mode 0 lets them reach the
        // children.
        return touchMode != 0;
    }

    /***--------------------------------get/set方法----------------------------------*/

    public CustomAllAttributeManager getCustomAllAttributeManager() {
        return mCustomAllAttributeManager;
    }

    /**
     * This returns the field itself, so changes made by the caller move the outline drawn by
     * drawDottedLine.
     */
    public Point getDottedLinePoint1() {
        return dottedLinePoint1;
    }

    public Point getDottedLinePoint2() {
        return dottedLinePoint2;
    }

    public Point getDottedLinePoint3() {
        return dottedLinePoint3;
    }

    public Point getDottedLinePoint4() {
        return dottedLinePoint4;
    }

    public int getInitBarCodeHeight() {
        return 48;
    }

    public int getInitBarCodeWidth() {
        return 160;
    }

    public int getInitFormItemHeight() {
        return 32;
    }

    public int getInitPDFCodeHeight() {
        return 24;
    }

    public int getInitPDFCodeWidth() {
        return 120;
    }

    public int getInitQRCodeSize() {
        return 160;
    }

    /**
     * Minimum and initial sizes are unscaled. Callers multiply them by getViewScaleMultiple().
     */
    public int getMinBarCodeHeight() {
        return 72;
    }

    public int getMinBarCodeWidth() {
        return 120;
    }

    public int getMinQRCodeSize() {
        return 48;
    }

    public int getMoveOffsetX() {
        return moveOffsetX;
    }

    public int getMoveOffsetY() {
        return moveOffsetY;
    }

    public Paint getPaint() {
        return mPaint;
    }

    public Handler getSingleTapHandler() {
        return singleTapHandler;
    }

    public Runnable getSingleTapRunnable() {
        return singleTapRunnable;
    }

    public int getTouchMode() {
        return touchMode;
    }


    public Point getViewBottomCenterPoint() {
        return viewBottomCenterPoint;
    }

    public Point getViewLeftBottomPoint() {
        return viewLeftBottomPoint;
    }

    public Point getViewLeftCenterPoint() {
        return viewLeftCenterPoint;
    }

    public Point getViewLeftTopPoint() {
        return viewLeftTopPoint;
    }

    public Matrix getViewMatrix() {
        return mMatrix;
    }

    public int getViewRectMaxHeight() {
        return viewRectMaxHeight;
    }

    public int getViewRectMaxWidth() {
        return viewRectMaxWidth;
    }

    public Point getViewRightBottomPoint() {
        return viewRightBottomPoint;
    }

    public Point getViewRightCenterPoint() {
        return viewRightCenterPoint;
    }

    public Point getViewRightTopPoint() {
        return viewRightTopPoint;
    }

    public Point getViewTopCenterPoint() {
        return viewTopCenterPoint;
    }

    public ViewsEditorLayout getViewsEditorLayout() {
        return mViewsEditorLayout;
    }

    public boolean isDispatchTouch() {
        return isDispatchTouch;
    }

    public void setDispatchTouch(boolean dispatchTouch) {
        isDispatchTouch = dispatchTouch;
    }

    public void setMoveOffsetX(int moveOffsetX) {
        this.moveOffsetX = moveOffsetX;
    }

    public void setMoveOffsetY(int moveOffsetY) {
        this.moveOffsetY = moveOffsetY;
    }


    public void setTouchMode(int touchMode) {
        this.touchMode = touchMode;
    }


}
