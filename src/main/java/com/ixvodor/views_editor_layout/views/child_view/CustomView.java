package com.ixvodor.views_editor_layout.views.child_view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import com.ixvodor.views_editor_layout.ViewsEditorLayout;
import com.ixvodor.views_editor_layout.enums.EditorEnum;
import com.ixvodor.views_editor_layout.interfaces.ICustomViewPropertyChangedListener;
import com.ixvodor.views_editor_layout.layouts.EditorLayout;
import com.ixvodor.views_editor_layout.utils.CommonUtils;
import com.ixvodor.views_editor_layout.utils.ConversionUtils;
import com.ixvodor.views_editor_layout.views.child_view.code_view.CustomCodeAttribute;
import com.ixvodor.views_editor_layout.views.child_view.code_view.CustomCodeBarAttribute;
import com.ixvodor.views_editor_layout.views.child_view.grid_view.CustomFormAttribute;
import com.ixvodor.views_editor_layout.views.child_view.grid_view.CustomFormItemAttribute;
import com.ixvodor.views_editor_layout.views.child_view.grid_view.CustomFormView;
import com.ixvodor.views_editor_layout.views.child_view.grid_view.CustomFormViewItem;
import com.ixvodor.views_editor_layout.views.child_view.image_view.CustomImageAttribute;
import com.ixvodor.views_editor_layout.views.child_view.line_view.CustomLineAttribute;
import com.ixvodor.views_editor_layout.views.child_view.rfid_view.CustomRfidAttribute;
import com.ixvodor.views_editor_layout.views.child_view.text_view.CustomTextAttribute;
import com.ixvodor.views_editor_layout.views.child_view.text_view.CustomTextTimeAttribute;
import com.ixvodor.views_editor_layout.views.child_view.text_view.CustomTextWaterAttribute;

/**
 * 自定义View控件
 */
public class CustomView extends LinearLayout implements ICustomViewPropertyChangedListener {
    /**
     * These are touch modes for the handle being dragged; NONE means no handle drag is in
     * progress.
     */
    public static final int NONE = 0;// 初始状态
    public static final int RIGHT = 1;// 水平方向放大
    public static final int ZOOM = 2;// 同时对宽、高放大
    public static final int BOTTOM = 3;// 垂直方向放大
    public static final int COLUMN = 4;// 表单组件的列数编辑
    public static final int ROW = 5;// 表单组件的行数编辑

    /**
     * 初始化默认的文本字体大小最大值、最小值
     */
    private static final int initTextDefaultMinFontSize = 20;
    /**
     * This is the font size range used when fitting new text to the available width.
     */
    private static final int initTextDefaultMaxFontSize = 34;

    /**
     * 初始化默认的图片、二维码的宽高
     */
    private static final int initGraphicSize = 48;
    private static final int initQRCodeSize = 160;
    private static final int minQRCodeSize = 48;

    /**
     * 初始化默认条码、pdf类的宽高、最小宽
     */
    private static final int initPDFCodeWidth = 120;
    private static final int initPDFCodeHeight = 24;
    private static final int initBarCodeWidth = 160;
    private static final int initBarCodeHeight = 48;
    private static final int minBarCodeWidth = 120;
    private static final int minBarCodeHeight = 72;

    /**
     * 初始化默认的表单子项的宽高
     */
    private static final int initFormItemHeight = 32;

    private Context mContext;
    private Matrix mMatrix = new Matrix();
    private Paint mPaint;

    private Bitmap rightBottomButtonBitmap;
    private Bitmap rightCenterButtonBitmap;
    private Bitmap bottomCenterButtonBitmap;
    private Bitmap lockedButtonBitmap;
    private Bitmap formItemRowButtonBitmap;
    private Bitmap formItemColButtonBitmap;
    private Point rowButtonPointArray[];
    private Point columnButtonPointArray[];

    private ViewsEditorLayout mViewsEditorLayout;

    private CustomAllAttributeManager mCustomAllAttributeManager;

    private Point viewLeftTopPoint;//视图左上角的坐标值
    private Point viewRightTopPoint;//视图右上角的坐标值
    private Point viewTopCenterPoint;//视图顶部中心点的坐标值

    private Point viewRightCenterPoint;//视图右边中心点的坐标值
    private Point viewBottomCenterPoint;//视图底部中心点的坐标值
    private Point viewLeftCenterPoint;//视图左边中心点的坐标值
    private Point viewRightBottomPoint;//视图右下角的坐标值
    private Point viewLeftBottomPoint;//视图左下角的坐标值

    private Point dottedLinePoint1 = new Point();
    private Point dottedLinePoint2 = new Point();
    private Point dottedLinePoint3 = new Point();
    private Point dottedLinePoint4 = new Point();

    private PointF startMovePoint, endMovePoint;

    private boolean isDispatchTouch, isInitView, isCopyView;

    private int touchMode;// 操作模式
    private PointF touchPoint;// View区域内按下的点
    private int moveOffsetX, moveOffsetY;// 移动的偏移距离

    private boolean hasMovingHandleButton;//视图是否已经移动控制按钮
    private int viewMaxOffsetX, viewMaxOffsetY;// 视图最大的偏移量
    private int viewRectMaxWidth, viewRectMaxHeight;// 当前视图Rect最大的显示宽高
    private int printTextOffset;//打印时的文本偏移量
    private int[] touchFormItemPosition;//表单子项的点击行列值

    private Handler singleTapHandler;
    private Runnable singleTapRunnable;

    //region-----------------Get Set Method-----------------

    /**
     * 视图属性改变监听接口
     *
     * @return :
     */
    public ICustomViewPropertyChangedListener getICustomViewPropertyChangedListener() {
        return mCustomAllAttributeManager.getICustomViewPropertyChangedListener();
    }

    /**
     * 获取视图所有属性
     *
     * @return:
     */
    public CustomViewAttribute getCustomViewAttribute() {
        return mCustomAllAttributeManager.getCustomViewAttribute();
    }

    /**
     * 获取文本属性
     *
     * @return:
     */
    public CustomTextAttribute getCustomTextAttribute() {
        return mCustomAllAttributeManager.getCustomTextAttribute();
    }

    /**
     * 获取图片属性
     *
     * @return:
     */
    public CustomImageAttribute getCustomImageAttribute() {
        return mCustomAllAttributeManager.getCustomImageAttribute();
    }

    /**
     * 获取线段属性
     *
     * @return:
     */
    public CustomLineAttribute getCustomLineAttribute() {
        return mCustomAllAttributeManager.getCustomLineAttribute();
    }

    /**
     * 获取二维码属性
     *
     * @return:
     */
    public CustomCodeAttribute getCustomCodeAttribute() {
        return mCustomAllAttributeManager.getCustomCodeAttribute();
    }

    /**
     * 获取条形码属性
     *
     * @return:
     */
    public CustomCodeBarAttribute getCustomCodeBarAttribute() {
        return mCustomAllAttributeManager.getCustomCodeBarAttribute();
    }

    /**
     * 获取表单属性
     */
    public CustomFormAttribute getCustomFormAttribute() {
        return mCustomAllAttributeManager.getCustomFormAttribute();
    }

    /**
     * 获取视图数据源属性
     *
     * @return:
     */
    public CustomViewDataSourceAttribute getCustomViewDataSourceAttribute() {
        return mCustomAllAttributeManager.getCustomViewDataSourceAttribute();
    }

    /**
     * 获取时间文字属性
     *
     * @return:
     */
    public CustomTextTimeAttribute getCustomTextTimeAttribute() {
        return mCustomAllAttributeManager.getCustomTextTimeAttribute();
    }

    /**
     * 获取视图水印属性
     *
     * @return:
     */
    public CustomTextWaterAttribute getCustomTextWaterAttribute() {
        return mCustomAllAttributeManager.getCustomTextWaterAttribute();
    }

    /**
     * 获取Rfid属性
     *
     * @return:
     */
    public CustomRfidAttribute getCustomRfidAttribute() {
        return mCustomAllAttributeManager.getCustomRfidAttribute();
    }

    /**
     * 获取表单子项属性
     *
     * @param row    :
     * @param column :
     * @return:
     */
    public CustomFormItemAttribute getCustomFormItemAttribute(int row, int column) {
        return mCustomAllAttributeManager.getCustomFormItemAttribute(row, column);
    }

    //endregion

    /**
     * 焦点改变：失去焦点时取消表单子项的选中状态并通知监听
     *
     * @param hasFocus :
     */
    @Override
    public void OnFocusChanged(boolean hasFocus) {
        if (getChildrenView() == null) {
            return;
        }
        invalidate();
        // Gaining focus only redraws. Losing focus also clears the selected form items and
        // notifies the listener.
        if (hasFocus) {
            return;
        }
        if (getCustomViewAttribute().getCustomViewType() == EditorEnum.CustomViewType.Form) {
            for (CustomFormViewItem item : ((CustomFormView) getChildrenView()).getCustomFormViewItemSelectedList()) {
                item.getCustomFormItemAttribute().setSelected(false, true);
            }
        }
        if (mCustomAllAttributeManager.getICustomViewEventChangedListener() != null) {
            mCustomAllAttributeManager.getICustomViewEventChangedListener().onViewLoseFocusEvent(this);
        }
    }

    /**
     * 尺寸改变
     */
    @Override
    public void OnSizeChanged() {
        // Nothing happens until the view is laid out with a positive size. When no handle is being
        // dragged, code and form views rebuild through their own attribute handlers instead of
        // reapplying the start size.
        if (getChildrenView() != null && getWidth() > 0 && getHeight() > 0) {
            if (touchMode == NONE) {
                if (getCustomViewAttribute().getCustomViewType() == EditorEnum.CustomViewType.Code) {
                    OnCodeAttributeChanged();
                    return;
                }
                if (getCustomViewAttribute().getCustomViewType() == EditorEnum.CustomViewType.Form) {
                    OnFormAttributeChanged();
                    return;
                }
            }
            setViewSize(getCustomViewAttribute().getViewStartWidth(), getCustomViewAttribute().getViewStartHeight(),
                    true);
        }
    }

    /**
     * 旋转角度改变
     */
    @Override
    public void OnRotationChanged() {
        if (getChildrenView() == null) {
            return;
        }
        setViewSize(getCustomViewAttribute().getViewStartWidth(), getCustomViewAttribute().getViewStartHeight(), false);
    }

    /**
     * 位置改变
     */
    @Override
    public void OnLocationChanged() {
        saveViewLocation();
        if (mCustomAllAttributeManager.getICustomViewEventChangedListener() != null) {
            mCustomAllAttributeManager.getICustomViewEventChangedListener().onLocationChangedEvent(this);
        }
    }

    /**
     * 拖动中：移动当前视图，镜像视图反向移动
     *
     * @param x :
     * @param y :
     */
    @Override
    public void OnDraggingEvent(int x, int y) {
        if (mCustomAllAttributeManager.getICustomViewEventChangedListener() != null) {
            mCustomAllAttributeManager.getICustomViewEventChangedListener().onDraggingEvent(this);
        }
        // Listeners hear about the drag even when the view is locked; only the move is skipped.
        if (getCustomViewAttribute().isLocked()) {
            return;
        }
        // In single-select mode this view moves, and every other view sharing its non-empty mirror
        // id moves the opposite way.
        if (!mViewsEditorLayout.getViewsEditorLayoutAttribute().isMultiple()) {
            moveViewByCenterOffset(getMoveOffsetX(), getMoveOffsetY());
            EditorLayout editorLayout = mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout();
            for (int i = 0; i < editorLayout.getChildCount(); i++) {
                View currentView = editorLayout.getChildAt(i);
                if (currentView instanceof CustomView) {
                    CustomView view = (CustomView) currentView;
                    // An empty mirror id means the view has no mirror, so it is never matched.
                    if (!view.getCustomViewAttribute().getMirrorId().isEmpty() && view != this
                            && view.getCustomViewAttribute().getMirrorId()
                            .equals(getCustomViewAttribute().getMirrorId())) {
                        view.moveViewByCenterOffset(-getMoveOffsetX(), -getMoveOffsetY());
                    }
                }
            }
            return;
        }
        // 多选模式下移动所有已选中的视图
        post(new Runnable() {
            @Override
            public void run() {
                EditorLayout editorLayout = mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout();
                for (int i = 0; i < editorLayout.getChildCount(); i++) {
                    View currentView = editorLayout.getChildAt(i);
                    if (currentView instanceof CustomView) {
                        CustomView view = (CustomView) currentView;
                        if (view.getCustomViewAttribute().isShowLine() && !view.getCustomViewAttribute().isLocked()) {
                            // The selected side of a mirror pair moves with the drag, and its
                            // unselected partner moves by the opposite offset.
                            if (!view.getCustomViewAttribute().getMirrorId().isEmpty()
                                    && view.getCustomViewAttribute().isMirrorSelected()) {
                                view.moveViewByCenterOffset(getMoveOffsetX(), getMoveOffsetY());
                                for (int j = 0; j < editorLayout.getChildCount(); j++) {
                                    View mirrorChild = editorLayout.getChildAt(j);
                                    if (mirrorChild instanceof CustomView) {
                                        CustomView mirrorView = (CustomView) mirrorChild;
                                        if (mirrorView.getCustomViewAttribute().getMirrorId()
                                                .equals(view.getCustomViewAttribute().getMirrorId())
                                                && !mirrorView.getCustomViewAttribute().isMirrorSelected()) {
                                            mirrorView.moveViewByCenterOffset(-getMoveOffsetX(), -getMoveOffsetY());
                                        }
                                    }
                                }
                            } else if ((view.getCustomViewAttribute().getMirrorId().isEmpty()
                                    || view.getCustomViewAttribute().isMirrorSelected())
                                    && view.getCustomViewAttribute().getMirrorId().isEmpty()) {
                                view.moveViewByCenterOffset(getMoveOffsetX(), getMoveOffsetY());
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * 拖动失败
     */
    @Override
    public void OnDragFailedEvent() {
        if (mCustomAllAttributeManager.getICustomViewEventChangedListener() != null) {
            mCustomAllAttributeManager.getICustomViewEventChangedListener().onDragFailedEvent(this);
        }
    }

    /**
     * 单击事件：切换选中状态，并同步镜像视图
     *
     * @param pointF :
     */
    @Override
    public void OnSingleTapEvent(PointF pointF) {
        boolean showLine;
        // Form views stay selected on a tap; other views toggle their selection.
        if (getCustomViewAttribute().getCustomViewType() == EditorEnum.CustomViewType.Form) {
            showLine = true;
        } else {
            showLine = !getCustomViewAttribute().isShowLine();
        }
        // The mirror-selected side of a pair shows the right-center button.
        if (!getCustomViewAttribute().getMirrorId().isEmpty() && getCustomViewAttribute().isMirrorSelected()) {
            getCustomViewAttribute().setShowRightCenterButton(true);
        }
        getCustomViewAttribute().setShowLine(showLine);
        checkFormViewItemChoice(pointF, false);
        // In single-select mode, selecting this view clears focus on all others. In multi-select
        // mode the others stay as they are.
        if (showLine && !mViewsEditorLayout.getViewsEditorLayoutAttribute().isMultiple()) {
            setAllOtherCustomViewNoFocus();
        }
        EditorLayout editorLayout = mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout();
        // Only the first view sharing the mirror id is updated, because the loop breaks on the
        // first match. An unselected partner hides the right-center button and a selected one
        // shows it.
        if (!getCustomViewAttribute().getMirrorId().isEmpty()) {
            for (int i = 0; i < editorLayout.getChildCount(); i++) {
                View currentView = editorLayout.getChildAt(i);
                if (currentView instanceof CustomView) {
                    CustomView view = (CustomView) currentView;
                    if (!view.getCustomViewAttribute().isMirrorSelected() && view.getCustomViewAttribute().getMirrorId()
                            .equals(getCustomViewAttribute().getMirrorId())) {
                        view.getCustomViewAttribute().setShowLine(showLine);
                        view.getCustomViewAttribute().setShowRightCenterButton(false);
                        break;
                    }
                    if (view.getCustomViewAttribute().isMirrorSelected() && view.getCustomViewAttribute().getMirrorId()
                            .equals(getCustomViewAttribute().getMirrorId())) {
                        view.getCustomViewAttribute().setShowLine(showLine);
                        view.getCustomViewAttribute().setShowRightCenterButton(true);
                        break;
                    }
                }
            }
        }
        if (mCustomAllAttributeManager.getICustomViewEventChangedListener() != null) {
            mCustomAllAttributeManager.getICustomViewEventChangedListener().onSingleClickEvent(this);
        }
    }

    /**
     * 双击事件
     *
     * @param pointF :
     */
    @Override
    public void OnDoubleTapEvent(PointF pointF) {
        // A double tap always selects this view and clears the others, whatever the multi-select
        // setting.
        getCustomViewAttribute().setShowLine(true);
        checkFormViewItemChoice(pointF, true);
        setAllOtherCustomViewNoFocus();
        if (mCustomAllAttributeManager.getICustomViewEventChangedListener() != null) {
            mCustomAllAttributeManager.getICustomViewEventChangedListener().onDoubleClickEvent(this);
        }
    }

    /**
     * 长按事件
     */
    @Override
    public void OnLongPressEvent() {
        if (mCustomAllAttributeManager.getICustomViewEventChangedListener() != null) {
            mCustomAllAttributeManager.getICustomViewEventChangedListener().onLongPressEvent(this);
        }
    }

    /**
     * 控制按钮移动结束
     */
    @Override
    public void OnMoveOverEvent() {
        // A handle move is reported only when a handle mode was active.
        if (touchMode == NONE) {
            return;
        }
        if (mCustomAllAttributeManager.getICustomViewEventChangedListener() != null) {
            mCustomAllAttributeManager.getICustomViewEventChangedListener().onViewHandleMovedEvent(this);
        }
    }

    @Override
    public synchronized void OnTextAttributeChanged() {
        if (getChildrenView() == null) {
            return;
        }
        Log.i("EditorLayoutLibrary", "Do function OnTextAttributeChanged");
        // The data-source listener is asked to check this view before its text is read.
        if (mCustomAllAttributeManager.getICustomViewEventChangedListener() != null
                && getCustomViewAttribute().isDataSourceView()) {
            mCustomAllAttributeManager.getICustomViewEventChangedListener().onCheckDataSourceViewEvent(this);
        }

        String viewText = getCustomTextAttribute().getTextString();
        // A null or empty text falls back to the hint, so the size is measured from the hint.
        if (viewText == null || viewText.isEmpty()) {
            viewText = getCustomTextAttribute().getHintString();
        }

        int displayTextMaxWidth = checkViewMaxWidth();
        // The label size is scaled by the view scale multiple, rounded up, plus one. For example,
        // width 400 at scale 1.5 gives 601.
        int contentW = (int) Math.ceil(mViewsEditorLayout.getViewsEditorLayoutAttribute().getLabelWidth()
                * getCustomViewAttribute().getViewScaleMultiple()) + 1;
        int contentH = (int) Math.ceil(mViewsEditorLayout.getViewsEditorLayoutAttribute().getLabelHeight()
                * getCustomViewAttribute().getViewScaleMultiple()) + 1;

        boolean isAppendTimeStringList = false;
        String[] textStringList = null;
        // The copy flag is consumed on the first text change after a copy. That pass bounds the
        // width by the copied view's position and keeps the copied line list instead of splitting
        // the text again.
        if (isCopyView) {
            Log.d("EditorLayoutLibrary", "OnTextAttributeChanged isCopyView: " + isCopyView);
            isCopyView = false;
            // The rotation is reduced to a quarter-turn index, e.g. 270 degrees gives 3.0 and 450
            // gives 1.0. An angle that is not a multiple of 90 (45 gives 0.5) or is negative (-90
            // gives -1.0 in Java) matches no branch, so the width from checkViewMaxWidth is kept.
            double reminderDg4 = getCustomViewAttribute().getViewDegree() / 90.0 % 4.0;
            if (reminderDg4 == 0) {
                // At 0 degrees the room left is the content width minus the view's left edge. For
                // example, with contentW 401, center x 100 and start width 80, the result is 401 -
                // (100 - 40) = 341.
                displayTextMaxWidth = (int) (contentW - (getCustomViewAttribute().getViewCenterPoint()[0] - (getCustomViewAttribute().getViewStartWidth() / 2)));
            } else if (reminderDg4 == 1) {
                // At 90 degrees the text runs along the vertical axis, so the room is the content
                // height minus the view's top edge.
                displayTextMaxWidth = (int) (contentH - (getCustomViewAttribute().getViewCenterPoint()[1] - (getCustomViewAttribute().getViewStartHeight() / 2)));
            } else if (reminderDg4 == 2) {
                // At 180 degrees the text runs toward the left, so the room is the distance from
                // the label's left edge to the view's right edge.
                displayTextMaxWidth = (int) (getCustomViewAttribute().getViewCenterPoint()[0] + (getCustomViewAttribute().getViewStartWidth() / 2));
            } else if (reminderDg4 == 3) {
                displayTextMaxWidth = (int) (getCustomViewAttribute().getViewCenterPoint()[1]
                        + getCustomViewAttribute().getViewStartHeight() + (getCustomViewAttribute().getViewStartWidth() / 2));
            }
            isAppendTimeStringList = true;
            textStringList = getCustomTextAttribute().getTextStringList();
        }

        int initWidth;
        // The init flag is consumed once. The view starts offset by half a handle button on each
        // side, which is why the center below subtracts the same half sizes.
        if (isInitView) {
            Log.i("EditorLayoutLibrary", "Do function OnTextAttributeChanged isInitView :" + true);
            isInitView = false;

            setLeft(-getViewButtonHalfWidth());
            setTop(-getViewButtonHalfWidth());

            // The font size is fitted between 20 and 34 against the display width divided by the
            // scale multiple. For example, 600 at scale 1.5 is fitted against 400.
            getCustomTextAttribute().setTextSize(
                    CommonUtils.getTextSizeByWidth(viewText, initTextDefaultMaxFontSize, initTextDefaultMinFontSize,
                            (int) (displayTextMaxWidth / getCustomViewAttribute().getViewScaleMultiple()),
                            getCustomTextAttribute().getTextPaint()), false);

            //region-----------------计算文本实际宽高-----------------
            int[] textSize = CommonUtils.getPaintMeasureTextSizeByMaxWidth(viewText,
                    getCustomTextAttribute().isShowTextByVertical(),
                    getCustomTextAttribute().getTextPaint(), displayTextMaxWidth);
            initWidth = textSize[0];
            // After the resize handle has been moved, the stored start width replaces the measured
            // width, so editing the text does not undo a manual resize.
            if (getCustomViewAttribute().isHasMovedHandleButton()) {
                initWidth = getCustomViewAttribute().getViewStartWidth();
            }
            int initHeight = textSize[1];

            float centerPointX = (initWidth / 2f) - getViewButtonHalfWidth();
            float centerPointY = (initHeight / 2f) - getViewButtonHalfHeight();
            PointF displayPointF = mViewsEditorLayout.getFocusViewCenterPointByModelTransparent(
                    new PointF(centerPointX, centerPointY));
            // The view is repositioned only when the layout moved the center. The center point is
            // stored either way.
            if (displayPointF.x != centerPointX || displayPointF.y != centerPointY) {
                setLeft(ConversionUtils.MathFloat(displayPointF.x - centerPointX));
                setTop(ConversionUtils.MathFloat(displayPointF.y - centerPointY));
            }
            getCustomViewAttribute().setViewCenterPoint(new float[]{displayPointF.x, displayPointF.y});
            //endregion
        } else {
            //region-----------------获取文本显示的最大宽度值-----------------
            if (getCustomViewAttribute().isHasMovedHandleButton()) {
                initWidth = getCustomViewAttribute().getViewStartWidth();
            } else {
                int[] textSize = CommonUtils.getPaintMeasureTextSizeByMaxWidth(viewText,
                        getCustomTextAttribute().isShowTextByVertical(),
                        getCustomTextAttribute().getTextPaint(), displayTextMaxWidth);
                initWidth = textSize[0];
            }
            //endregion
        }

        // The text is split into lines unless a copied list is kept. Printing a watermark or
        // data-source view always splits again, even right after a copy.
        if (textStringList == null
                || (getCustomViewAttribute().isPrinting() && getCustomViewAttribute().isWaterView())
                || (getCustomViewAttribute().isPrinting() && getCustomViewAttribute().isDataSourceView())) {
            Log.i("EditorLayoutLibrary", "Do function OnTextAttributeChanged 恢复文字内容改变状态");
            getCustomTextAttribute().setTextChanged(false);
            textStringList = CommonUtils.autoSplit(viewText,
                    getCustomTextAttribute().isShowTextByVertical(),
                    getCustomTextAttribute().getTextPaint(),
                    initWidth).toArray(new String[0]);
        }
        Log.i("EditorLayoutLibrary", "OnTextAttributeChanged isMirrorSelected :" + getCustomViewAttribute().isMirrorSelected());
        Log.i("EditorLayoutLibrary", "OnTextAttributeChanged MirrorID :" + getCustomViewAttribute().getMirrorId());
        float[] newSizes = CommonUtils.getPaintMeasureTextSize(textStringList,
                getCustomTextAttribute().isShowTextByVertical(), getCustomTextAttribute().getTextPaint(), true);
        int currWidth, currHeight;
        // While printing, the width follows the measured text and never drops below a manual
        // width. printTextOffset is the overflow past initWidth and is never negative; for
        // example, measured 130 against 100 gives width 130 and offset 30.
        if (getCustomViewAttribute().isPrinting()) {
            currWidth = ConversionUtils.MathFloat(newSizes[0]);
            if (getCustomViewAttribute().isHasMovedHandleButton()) {
                currWidth = Math.max(currWidth, initWidth);
            }
            printTextOffset = Math.max(currWidth - initWidth, 0);
            currHeight = ConversionUtils.MathFloat(newSizes[1]);
        } else {
            // While editing, a manual width stays fixed. Otherwise the width is never narrower
            // than the wrap width.
            if (getCustomViewAttribute().isHasMovedHandleButton()) {
                currWidth = initWidth;
                Log.i("EditorLayoutLibrary", "Do function OnTextAttributeChanged initWidth:" + initWidth);
            } else {
                currWidth = Math.max(ConversionUtils.MathFloat(newSizes[0]), initWidth);
                Log.i("EditorLayoutLibrary", "Do function OnTextAttributeChanged currWidth:" + currWidth);
            }
            currHeight = ConversionUtils.MathFloat(newSizes[1]);
        }

        // When the size is unchanged and not printing, the size is applied only while the maximum
        // rect is still 0x0. Printing always applies it.
        if (currWidth == getCustomViewAttribute().getViewStartWidth()
                && currHeight == getCustomViewAttribute().getViewStartHeight()
                && !getCustomViewAttribute().isPrinting()) {
            if (viewRectMaxWidth == 0 && viewRectMaxHeight == 0) {
                setViewSize(currWidth, currHeight, false);
            }
        } else {
            // The third argument is false only when the line list came from a copy.
            setViewSize(currWidth, currHeight, !isAppendTimeStringList);
        }
    }
}
