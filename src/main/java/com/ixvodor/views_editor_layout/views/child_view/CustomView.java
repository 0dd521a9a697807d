/*
 * Wraps exactly one content child (text, image, line, code, RFID or form grid), created from the
 * attribute type when the view is attached, and places it inside a frame padded by half a handle
 * size on every side. Attribute callbacks from CustomAllAttributeManager work out a content width
 * and height, then setViewSize rotates that rectangle, stores its bounding box, anchors or
 * recentres the frame and lays it out. onLayout and onSizeChanged then write the result back into
 * the stored centre, the content origin and the FrameLayout margins and size. Touch handling picks
 * a mode from a handle hit test, turns handle drags into resizes through setSettingParam or
 * setFormSettingParam, and turns taps into delayed single or double taps. The constructor sets the
 * one-shot flags isInitView and isCopyView, and whichever attribute callback runs first clears
 * them; the synchronized callbacks share the bounding-box fields and rotated handle points with
 * drawing and hit testing.
 */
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
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.ixvodor.views_editor_layout.R;
import com.ixvodor.views_editor_layout.ViewsEditorLayoutAttribute;
import com.ixvodor.views_editor_layout.utils.BitmapHelper;
import com.ixvodor.views_editor_layout.utils.CreateCodeHelper;
import com.ixvodor.views_editor_layout.utils.FontSizeManager;
import com.ixvodor.views_editor_layout.utils.LanguageUtils;
import com.ixvodor.views_editor_layout.views.child_view.code_view.CustomCodeView;
import com.ixvodor.views_editor_layout.views.child_view.image_view.CustomImageView;
import com.ixvodor.views_editor_layout.views.child_view.line_view.CustomLineView;
import com.ixvodor.views_editor_layout.views.child_view.rfid_view.CustomRfidView;
import com.ixvodor.views_editor_layout.views.child_view.text_view.CustomTextView;
import java.util.ArrayList;
import java.util.List;

/**
 * 自定义View控件
 *
 * Layout hosting one child view that resizes and positions itself when image, line or code
 * attributes change. The callbacks are synchronized on this instance, so only one of them at a
 * time reads and clears the one-shot flags isInitView and isCopyView.
 *
 * Wrapper around one editable child view that keeps the child's form grid and cells in step with
 * their stored attributes. Both form callbacks lock on this view.
 *
 * Editor item that holds exactly one content child and sizes and places itself around that child's
 * rotated rectangle, with room for a control button at each edge.
 */
public class CustomView extends LinearLayout implements ICustomViewPropertyChangedListener {
    /**
     * touchMode holds one of these values. RIGHT, ZOOM and BOTTOM make a move in onTouchEvent
     * resize the view through setSettingParam. COLUMN and ROW resize one form column or row
     * through setFormSettingParam. NONE makes onTouchEvent return false and onInterceptTouchEvent
     * let events through to the child.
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
     * The first text callback of a new view passes 34 and 20 to CommonUtils.getTextSizeByWidth as
     * the upper and lower font sizes, together with the text's available width divided by the view
     * scale.
     */
    private static final int initTextDefaultMaxFontSize = 34;

    /**
     * 初始化默认的图片、二维码的宽高
     */
    private static final int initGraphicSize = 48;
    /**
     * A new QR or Data Matrix view starts as a square of at most 160 units, shrunk to the space
     * left in the editor. When free zoom is off, createCodeBitmap and checkViewMinWidthHeight
     * raise the code in whole multiples of its minimal width until it reaches 48.
     */
    private static final int initQRCodeSize = 160;
    private static final int minQRCodeSize = 48;

    /**
     * 初始化默认条码、pdf类的宽高、最小宽
     */
    private static final int initPDFCodeWidth = 120;
    /**
     * 24 equals what OnCodeAttributeChanged derives for a new PDF code (120 / 5); within this
     * class the constant is read only through its getter. A new bar code starts 160 wide; its
     * height of 48 becomes 72 for the BarCode type. 120 and 72 are the minimum width and height
     * that createCodeBitmap and checkViewMinWidthHeight enforce for bar codes.
     */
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
    /**
     * Rebuilt by saveViewMatrix after every resize or move: a rotation about the content centre,
     * then a shift by viewMaxOffsetX/Y into the padded frame. Exposed through getViewMatrix.
     */
    private Matrix mMatrix = new Matrix();
    /**
     * Paint passed to drawButtonBitmap for every handle icon and exposed by getPaint;
     * drawDottedLine uses its own local paint instead.
     */
    private Paint mPaint;

    /**
     * The constructor builds these handle icons once, in initButtonBitmap. The four general icons
     * are scaled to a square twice the half-handle size; the two form icons keep their drawable's
     * aspect ratio with the longer side equal to the half-handle size.
     */
    private Bitmap rightBottomButtonBitmap;
    private Bitmap rightCenterButtonBitmap;
    private Bitmap bottomCenterButtonBitmap;
    private Bitmap lockedButtonBitmap;
    private Bitmap formItemRowButtonBitmap;
    private Bitmap formItemColButtonBitmap;
    /**
     * drawButtonView rebuilds these centre points of the form row and column handles on every
     * pass, and getViewTouchMode reads them. They stay null until the view has been drawn at least
     * once with its outline shown, and until then no form handle can be hit.
     */
    private Point rowButtonPointArray[];
    private Point columnButtonPointArray[];

    /**
     * The editor that hosts this view. The constructor sets it, and onAttachedToWindow replaces it
     * with the nearest ViewsEditorLayout ancestor. The sizing, placement and touch methods need it
     * set.
     */
    private ViewsEditorLayout mViewsEditorLayout;

    /**
     * Holds every attribute object this view reads and writes. When one is passed to the
     * constructor it is used as is and isCopyView starts true; otherwise a new manager is created
     * and isInitView starts true.
     */
    private CustomAllAttributeManager mCustomAllAttributeManager;

    /**
     * Corners and edge midpoints of the rotated content rectangle, in this view's own coordinates
     * and already shifted past the half-handle padding. setViewRectangle rebuilds them.
     * setViewSize compares opposite points to tell which way the rotated rectangle faces.
     */
    private Point viewLeftTopPoint;//视图左上角的坐标值
    private Point viewRightTopPoint;//视图右上角的坐标值
    private Point viewTopCenterPoint;//视图顶部中心点的坐标值

    /**
     * Handles are drawn and hit-tested at the right-centre, bottom-centre and right-bottom points.
     * All these points stay null until the first setViewRectangle, and getViewTouchMode checks for
     * that.
     */
    private Point viewRightCenterPoint;//视图右边中心点的坐标值
    private Point viewBottomCenterPoint;//视图底部中心点的坐标值
    private Point viewLeftCenterPoint;//视图左边中心点的坐标值
    private Point viewRightBottomPoint;//视图右下角的坐标值
    private Point viewLeftBottomPoint;//视图左下角的坐标值

    /**
     * Outline corners, each one pixel outside a content corner before rotation and then shifted
     * into frame coordinates like the handle points. drawDottedLine joins them in the order 1, 2,
     * 3, 4 and back to 1.
     */
    private Point dottedLinePoint1 = new Point();
    private Point dottedLinePoint2 = new Point();
    private Point dottedLinePoint3 = new Point();
    private Point dottedLinePoint4 = new Point();

    /**
     * Raw touch coordinates divided by the layout scale. startMovePoint is reset to the latest
     * point after every ACTION_MOVE, so each resize step uses only the movement since the previous
     * event.
     */
    private PointF startMovePoint, endMovePoint;

    /**
     * isInitView is true for a view created without an attribute manager, isCopyView for one
     * created with a manager, and setCopyView can set the copy flag later. The first attribute
     * callback to run clears the flag and takes its one-off placement or copy branch.
     * isDispatchTouch is only read and written through its accessors.
     */
    private boolean isDispatchTouch, isInitView, isCopyView;

    /**
     * getViewTouchMode or setTouchMode set this before a touch sequence; ACTION_UP and
     * ACTION_CANCEL reset it to NONE.
     */
    private int touchMode;// 操作模式
    /**
     * The down position, local to this view. On a tap-up it is shifted by the content origin into
     * editor coordinates, and the delayed single-tap runnable reads this same object when it runs.
     */
    private PointF touchPoint;// View区域内按下的点
    /**
     * The drag step, set from outside through the setters and applied by OnDraggingEvent; mirror
     * partners get the negated step.
     */
    private int moveOffsetX, moveOffsetY;// 移动的偏移距离

    /**
     * Set once a move exceeds one unit, so ACTION_UP can tell a handle drag from a tap.
     */
    private boolean hasMovingHandleButton;//视图是否已经移动控制按钮
    /**
     * setViewRectangle adds this shift to every rotated point so the content's bounding box starts
     * at the half-handle padding; saveViewMatrix uses it as the translation of mMatrix.
     */
    private int viewMaxOffsetX, viewMaxOffsetY;// 视图最大的偏移量
    /**
     * Size of the rotated content's bounding box. Both stay 0 until the first setViewRectangle;
     * the callbacks use that to force one setViewSize even when the stored size did not change,
     * and checkViewIsOverLabelSize skips its test while either is 0.
     */
    private int viewRectMaxWidth, viewRectMaxHeight;// 当前视图Rect最大的显示宽高
    /**
     * How much wider the measured text is than the layout width while printing, never below 0.
     */
    private int printTextOffset;//打印时的文本偏移量
    /**
     * Column and row of the form handle found by getViewTouchMode: {n, 0} for a column handle and
     * {0, n} for a row handle. setFormSettingParam reads it.
     */
    private int[] touchFormItemPosition;//表单子项的点击行列值

    /**
     * Handler on the main looper plus the pending runnable that delay a single tap by 400 ms. A
     * second tap-up while the runnable is pending cancels it and fires a double tap instead.
     */
    private Handler singleTapHandler;
    private Runnable singleTapRunnable;

    //region-----------------Get Set Method-----------------

    /**
     * 视图属性改变监听接口
     *
     * @return :
     */
    public ICustomViewPropertyChangedListener getICustomViewPropertyChangedListener() {
        // initViewAttributes registers this view as the manager's listener.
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
        // Arguments go to the manager in the order given. Every call in this class passes the
        // column index first and the row index second, for example getCustomFormItemAttribute(j,
        // i) with j the column.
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
        // With no child there is nothing to redraw or deselect, so the focus change is ignored.
        if (getChildrenView() == null) {
            return;
        }
        // Redraw on both gain and loss so the outline and handles follow the new state; gaining
        // focus stops after the redraw.
        invalidate();
        if (hasFocus) {
            return;
        }
        // Losing focus deselects every selected form cell before the listener is told.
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
        // Runs only once the view has its child and a nonzero laid-out size.
        if (getChildrenView() != null && getWidth() > 0 && getHeight() > 0) {
            // While no handle is dragged, code and form views rerun their whole attribute
            // pipeline, which regenerates the code bitmap or the grid and then sizes the view.
            // During a drag, and for every other type, the stored size is applied again and the
            // current position is kept.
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
        // Passing false recentres the rotated frame on the stored centre point, so the view turns
        // about its centre rather than its top-left corner.
        setViewSize(getCustomViewAttribute().getViewStartWidth(), getCustomViewAttribute().getViewStartHeight(), false);
    }

    /**
     * 位置改变
     */
    @Override
    public void OnLocationChanged() {
        // Copies the current left and top into the FrameLayout margins before telling the
        // listener.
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
        // The listener is told before the lock check, so locked views still report drag attempts.
        if (mCustomAllAttributeManager.getICustomViewEventChangedListener() != null) {
            mCustomAllAttributeManager.getICustomViewEventChangedListener().onDraggingEvent(this);
        }
        if (getCustomViewAttribute().isLocked()) {
            return;
        }
        // In single-select mode only this view moves, by the step set through setMoveOffsetX/Y.
        // Every other view with the same non-empty mirror id moves by the negated step, so a step
        // of (+5, -3) moves the partner by (-5, +3).
        if (!mViewsEditorLayout.getViewsEditorLayoutAttribute().isMultiple()) {
            moveViewByCenterOffset(getMoveOffsetX(), getMoveOffsetY());
            EditorLayout editorLayout = mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout();
            for (int i = 0; i < editorLayout.getChildCount(); i++) {
                View currentView = editorLayout.getChildAt(i);
                if (currentView instanceof CustomView) {
                    CustomView view = (CustomView) currentView;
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
                            // A selected mirror view moves by the step. Each view with the same
                            // mirror id that is not mirror-selected moves the opposite way.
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
        // Form views stay shown after a tap so cell selection can go on; other views toggle their
        // outline.
        boolean showLine;
        if (getCustomViewAttribute().getCustomViewType() == EditorEnum.CustomViewType.Form) {
            showLine = true;
        } else {
            showLine = !getCustomViewAttribute().isShowLine();
        }
        // The mirror-selected side of a pair gets its right-centre handle back.
        if (!getCustomViewAttribute().getMirrorId().isEmpty() && getCustomViewAttribute().isMirrorSelected()) {
            getCustomViewAttribute().setShowRightCenterButton(true);
        }
        getCustomViewAttribute().setShowLine(showLine);
        // Non-exclusive cell selection: a multiple-choice form toggles the touched cell, otherwise
        // the touched cell becomes the only one selected.
        checkFormViewItemChoice(pointF, false);
        // Showing the outline in single-select mode hides the outline of every other view and
        // cancels their pending single taps.
        if (showLine && !mViewsEditorLayout.getViewsEditorLayoutAttribute().isMultiple()) {
            setAllOtherCustomViewNoFocus();
        }
        EditorLayout editorLayout = mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout();
        // The loop updates the first view in child order whose mirror id matches, which can be
        // this view itself. A match that is not mirror-selected gets the new outline state with
        // its right-centre handle hidden, a selected match with it shown, and then the loop stops.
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
        // A double tap shows the outline, selects only the touched form cell, and clears the
        // outline of every other view whatever the multi-select mode. If the touch hits no cell
        // and no cell is selected, cell (0, 0) is selected.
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
        // Notifies only while a handle or form-divider mode is still set; once onTouchEvent has
        // reset touchMode there is nothing to report.
        if (touchMode == NONE) {
            return;
        }
        if (mCustomAllAttributeManager.getICustomViewEventChangedListener() != null) {
            mCustomAllAttributeManager.getICustomViewEventChangedListener().onViewHandleMovedEvent(this);
        }
    }

    /**
     * Recomputes the text box from the text, wrap width and font, then resizes through
     * setViewSize.
     */
    @Override
    public synchronized void OnTextAttributeChanged() {
        if (getChildrenView() == null) {
            return;
        }
        Log.i("EditorLayoutLibrary", "Do function OnTextAttributeChanged");
        // Data-source text views ask the listener to check their data source before measuring.
        if (mCustomAllAttributeManager.getICustomViewEventChangedListener() != null
                && getCustomViewAttribute().isDataSourceView()) {
            mCustomAllAttributeManager.getICustomViewEventChangedListener().onCheckDataSourceViewEvent(this);
        }

        // An empty text is measured with the hint string instead, so an empty view keeps the size
        // of its hint.
        String viewText = getCustomTextAttribute().getTextString();
        if (viewText == null || viewText.isEmpty()) {
            viewText = getCustomTextAttribute().getHintString();
        }

        // The default wrap width is the editor space left beyond the content's left edge in the
        // rotated frame; see checkViewMaxWidth.
        int displayTextMaxWidth = checkViewMaxWidth();
        // Label size in view units, rounded up and padded by one; only the copy branch uses it.
        // Example: a label width of 300 at scale 1.5 gives ceil(450) + 1 = 451.
        int contentW = (int) Math.ceil(mViewsEditorLayout.getViewsEditorLayoutAttribute().getLabelWidth()
                * getCustomViewAttribute().getViewScaleMultiple()) + 1;
        int contentH = (int) Math.ceil(mViewsEditorLayout.getViewsEditorLayoutAttribute().getLabelHeight()
                * getCustomViewAttribute().getViewScaleMultiple()) + 1;

        boolean isAppendTimeStringList = false;
        String[] textStringList = null;
        if (isCopyView) {
            Log.d("EditorLayoutLibrary", "OnTextAttributeChanged isCopyView: " + isCopyView);
            isCopyView = false;
            // For a copy, the wrap width becomes the room between the content edge and the label
            // edge it faces, chosen by the quarter turn of the degree. Example: degree 0, label
            // width 451, centre x 200 and width 100 give 451 - (200 - 50) = 301. Other angles, and
            // negative ones (Java's % keeps the sign, so -90 gives -1.0), match no branch and keep
            // the checkViewMaxWidth value.
            double reminderDg4 = getCustomViewAttribute().getViewDegree() / 90.0 % 4.0;
            if (reminderDg4 == 0) {
                displayTextMaxWidth = (int) (contentW - (getCustomViewAttribute().getViewCenterPoint()[0] - (getCustomViewAttribute().getViewStartWidth() / 2)));
            } else if (reminderDg4 == 1) {
                displayTextMaxWidth = (int) (contentH - (getCustomViewAttribute().getViewCenterPoint()[1] - (getCustomViewAttribute().getViewStartHeight() / 2)));
            } else if (reminderDg4 == 2) {
                displayTextMaxWidth = (int) (getCustomViewAttribute().getViewCenterPoint()[0] + (getCustomViewAttribute().getViewStartWidth() / 2));
            } else if (reminderDg4 == 3) {
                displayTextMaxWidth = (int) (getCustomViewAttribute().getViewCenterPoint()[1]
                        + (getCustomViewAttribute().getViewStartHeight() / 2));
            }
            // A copy reuses its stored line list instead of splitting again, and this flag later
            // makes setViewSize centre it on its stored centre instead of keeping its current
            // position.
            isAppendTimeStringList = true;
            textStringList = getCustomTextAttribute().getTextStringList();
        }

        int initWidth;
        if (isInitView) {
            Log.i("EditorLayoutLibrary", "Do function OnTextAttributeChanged isInitView :" + true);
            isInitView = false;

            // Places the frame so the content's top-left sits at the editor origin before the
            // first measurement.
            setLeft(-getViewButtonHalfWidth());
            setTop(-getViewButtonHalfWidth());

            // Picks a font size between 20 and 34 that fits the wrap width. The width is divided
            // by the view scale, so the fit is done in unscaled units.
            getCustomTextAttribute().setTextSize(
                    CommonUtils.getTextSizeByWidth(viewText, initTextDefaultMaxFontSize, initTextDefaultMinFontSize,
                            (int) (displayTextMaxWidth / getCustomViewAttribute().getViewScaleMultiple()),
                            getCustomTextAttribute().getTextPaint()), false);

            //region-----------------计算文本实际宽高-----------------
            int[] textSize = CommonUtils.getPaintMeasureTextSizeByMaxWidth(viewText,
                    getCustomTextAttribute().isShowTextByVertical(),
                    getCustomTextAttribute().getTextPaint(), displayTextMaxWidth);
            // A width fixed earlier by a handle drag wins over the measured width.
            initWidth = textSize[0];
            if (getCustomViewAttribute().isHasMovedHandleButton()) {
                initWidth = getCustomViewAttribute().getViewStartWidth();
            }
            int initHeight = textSize[1];

            // The candidate centre goes to getFocusViewCenterPointByModelTransparent. If the
            // editor returns a different point, left and top are set to the difference so the
            // frame follows it. The returned point is stored as the view centre either way.
            float centerPointX = (initWidth / 2f) - getViewButtonHalfWidth();
            float centerPointY = (initHeight / 2f) - getViewButtonHalfHeight();
            PointF displayPointF = mViewsEditorLayout.getFocusViewCenterPointByModelTransparent(
                    new PointF(centerPointX, centerPointY));
            if (displayPointF.x != centerPointX || displayPointF.y != centerPointY) {
                setLeft(ConversionUtils.MathFloat(displayPointF.x - centerPointX));
                setTop(ConversionUtils.MathFloat(displayPointF.y - centerPointY));
            }
            getCustomViewAttribute().setViewCenterPoint(new float[]{displayPointF.x, displayPointF.y});
            //endregion
        } else {
            //region-----------------获取文本显示的最大宽度值-----------------
            if (getCustomViewAttribute().isHasMovedHandleButton()) {
                // After a handle drag the width stays fixed and the text wraps inside it;
                // otherwise the wrap measurement decides the width.
                initWidth = getCustomViewAttribute().getViewStartWidth();
            } else {
                int[] textSize = CommonUtils.getPaintMeasureTextSizeByMaxWidth(viewText,
                        getCustomTextAttribute().isShowTextByVertical(),
                        getCustomTextAttribute().getTextPaint(), displayTextMaxWidth);
                initWidth = textSize[0];
            }
            //endregion
        }

        // The text is split again at the chosen width unless a copy supplied its stored lines;
        // while printing, water-mark and data-source views split again even then. Splitting again
        // also clears the text-changed flag.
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
        // Measures the final lines; index 0 is the width and index 1 the height, as everywhere in
        // this class.
        float[] newSizes = CommonUtils.getPaintMeasureTextSize(textStringList,
                getCustomTextAttribute().isShowTextByVertical(), getCustomTextAttribute().getTextPaint(), true);
        int currWidth, currHeight;
        // While printing, the measured width may exceed a fixed width and the excess goes into
        // printTextOffset. Example: fixed width 200 and measured 230 give currWidth 230 and an
        // offset of 30.
        if (getCustomViewAttribute().isPrinting()) {
            currWidth = ConversionUtils.MathFloat(newSizes[0]);
            if (getCustomViewAttribute().isHasMovedHandleButton()) {
                currWidth = Math.max(currWidth, initWidth);
            }
            printTextOffset = Math.max(currWidth - initWidth, 0);
            currHeight = ConversionUtils.MathFloat(newSizes[1]);
        } else {
            // On screen a dragged width is kept exactly; otherwise the box is at least as wide as
            // the wrap measurement.
            if (getCustomViewAttribute().isHasMovedHandleButton()) {
                currWidth = initWidth;
                Log.i("EditorLayoutLibrary", "Do function OnTextAttributeChanged initWidth:" + initWidth);
            } else {
                currWidth = Math.max(ConversionUtils.MathFloat(newSizes[0]), initWidth);
                Log.i("EditorLayoutLibrary", "Do function OnTextAttributeChanged currWidth:" + currWidth);
            }
            currHeight = ConversionUtils.MathFloat(newSizes[1]);
        }

        // An unchanged size outside printing resizes only before the first rectangle exists, so
        // the outline and handle points get computed. Every other case resizes, keeping the
        // current position unless this is a copy.
        if (currWidth == getCustomViewAttribute().getViewStartWidth()
                && currHeight == getCustomViewAttribute().getViewStartHeight()
                && !getCustomViewAttribute().isPrinting()) {
            if (viewRectMaxWidth == 0 && viewRectMaxHeight == 0) {
                setViewSize(currWidth, currHeight, false);
            }
        } else {
            setViewSize(currWidth, currHeight, !isAppendTimeStringList);
        }
    }

    /**
     * 针对图片属性变化而变化
     */
    @Override
    public synchronized void OnImageAttributeChanged() {
        if (getChildrenView() == null) return;

        // 图片字符串
        final String imageHexString = getCustomImageAttribute().getImageBitmapHexString();
        // Without image data the view keeps its size and both one-shot flags.
        if (imageHexString == null || imageHexString.isEmpty()) return;

        int currWidth, currHeight;
        // 当前图片宽高比
        int[] wh = BitmapHelper.getBitmapWidthHeightByHexString(imageHexString);
        float whr = (float) wh[0] / wh[1]; // 图片宽高比
        getCustomImageAttribute().setImageOriginalProportion(whr); // 重置原图片比例

        // The copy flag is used up here, so a copied image is resized around its stored centre.
        boolean isCopy = false;
        if (isCopyView) {
            isCopyView = false;
            isCopy = true;
        }
        // After the first layout the stored width is kept and the height follows the ratio: width
        // 120 with ratio 2.0 gives height 60.
        currWidth = getCustomViewAttribute().getViewStartWidth();
        currHeight = ConversionUtils.MathFloat((float) currWidth / whr);

        // A new image starts with its shorter side at 48 units: ratio 2.0 gives 96x48 and ratio
        // 0.5 gives 48x96, both then multiplied by the view scale.
        if (isInitView) {
            isInitView = false;
            // Left and top 0 put the content's top-left at the half-handle padding, and the centre
            // below is computed to match.
            setLeft(0);
            setTop(0);
            // 初始化起始宽高
            int width = initGraphicSize;
            int height = initGraphicSize;
            if (whr > 1) {
                width = ConversionUtils.MathFloat(initGraphicSize * whr);
            } else {
                height = ConversionUtils.MathFloat(initGraphicSize / whr);
            }
            // 获取当前宽高
            currWidth = ConversionUtils.MathFloat(width * getCustomViewAttribute().getViewScaleMultiple());
            currHeight = ConversionUtils.MathFloat(height * getCustomViewAttribute().getViewScaleMultiple());
            float viewCenterPointX = (float) currWidth / 2 + getViewButtonHalfWidth();
            float viewCenterPointY = (float) currHeight / 2 + getViewButtonHalfHeight();
            // 获取最新的点，如果为透明模板，则返回判定当前点是否在透明区域，如果不区域，则返回到透明区域的中心，重新坐标；
            PointF viewNewCenterPoint = mViewsEditorLayout.getFocusViewCenterPointByModelTransparent(new PointF(viewCenterPointX, viewCenterPointY));
            // 比较新的点和原来的点，如果坐标发声变化，则更新
            if (viewNewCenterPoint.x != viewCenterPointX || viewNewCenterPoint.y != viewCenterPointY) {
                setLeft(ConversionUtils.MathFloat(viewNewCenterPoint.x - viewCenterPointX));
                setTop(ConversionUtils.MathFloat(viewNewCenterPoint.y - viewCenterPointY));
            }
            getCustomViewAttribute().setViewCenterPoint(new float[]{viewNewCenterPoint.x, viewNewCenterPoint.y});
        }

        // Decoding happens after the flags are used up, so a failed decode leaves the view unsized
        // but no longer marked as new or copied.
        final Bitmap imageBitmap = BitmapHelper.HexString2Bitmap(imageHexString);
        if (imageBitmap == null) return;
        ((CustomImageView) getChildrenView()).setViewCacheBitmap(imageBitmap);
        // Copies are resized around the stored centre; other views keep their current position.
        setViewSize(currWidth, currHeight, !isCopy);
    }

    /**
     * 针对线属性变化而变化
     */
    @Override
    public synchronized void OnLineAttributeChanged() {
        if (getChildrenView() == null) return;

        // Copies resize around their stored centre instead of keeping their position.
        boolean isCopy = false;
        if (isCopyView) {
            isCopyView = false;
            isCopy = true;
        }
        int currWidth = getCustomViewAttribute().getViewStartWidth();
        int currHeight = getCustomViewAttribute().getViewStartHeight();

        // A new straight line starts 200 wide. Other line shapes start at a quarter of the
        // editor's usable width and height.
        if (isInitView) {
            isInitView = false;
            setLeft(0);
            setTop(0);
            if (getCustomLineAttribute().getLineType() == EditorEnum.LineType.Line) { // 如果为线条，重置默认宽度
                Log.i("LineView", "Do function OnLineAttributeChanged 获取线视图起始宽度 currWidth:200");
                currWidth = 200;
            } else {
                currWidth = ConversionUtils.MathFloat(mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout().getUsableRegion().width() * 0.25f);
                currHeight = ConversionUtils.MathFloat(mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout().getUsableRegion().height() * 0.25f);
            }

            float viewCenterPointX = (float) currWidth / 2 + getViewButtonHalfWidth();
            float viewCenterPointY = (float) currHeight / 2 + getViewButtonHalfHeight();
            // 获取最新的点，如果为透明模板，则返回判定当前点是否在透明区域，如果不区域，则返回到透明区域的中心，重新坐标；
            PointF viewNewCenterPoint = mViewsEditorLayout.getFocusViewCenterPointByModelTransparent(new PointF(viewCenterPointX, viewCenterPointY));
            // 比较新的点和原来的点，如果坐标发声变化，则更新
            if (viewNewCenterPoint.x != viewCenterPointX || viewNewCenterPoint.y != viewCenterPointY) {
                setLeft(ConversionUtils.MathFloat(viewNewCenterPoint.x - viewCenterPointX));
                setTop(ConversionUtils.MathFloat(viewNewCenterPoint.y - viewCenterPointY));
            }
            getCustomViewAttribute().setViewCenterPoint(new float[]{viewNewCenterPoint.x, viewNewCenterPoint.y});
        }

        // A straight line is as tall as its stroke: stroke width 2 at scale 1.5 gives 3.
        if (getCustomLineAttribute().getLineType() == EditorEnum.LineType.Line) {
            currHeight = ConversionUtils.MathFloat(getCustomLineAttribute().getLineWidth() * getCustomViewAttribute().getViewScaleMultiple());
            Log.i("LineView", "Do function OnLineAttributeChanged currHeight:" + currHeight);
            Log.i("LineView", "Do function OnLineAttributeChanged currWidth:" + currWidth);
        }

        // Printing always resizes. An unchanged size on screen resizes only before the first
        // rectangle exists.
        if (currWidth != getCustomViewAttribute().getViewStartWidth() || currHeight != getCustomViewAttribute().getViewStartHeight() || getCustomViewAttribute().isPrinting()) {
            setViewSize(currWidth, currHeight, !isCopy);
        } else {
            if (viewRectMaxWidth == 0 && viewRectMaxHeight == 0)
                setViewSize(currWidth, currHeight, false);
        }
    }

    /**
     * 针对条码属性变化而变化
     */
    @Override
    public synchronized void OnCodeAttributeChanged() {
        if (getChildrenView() == null) return;

        // Data-source code views ask the listener to check their data source before the bitmap is
        // built.
        if (mCustomAllAttributeManager.getICustomViewEventChangedListener() != null && getCustomViewAttribute().isDataSourceView()) {
            mCustomAllAttributeManager.getICustomViewEventChangedListener().onCheckDataSourceViewEvent(this);
        }

        final Bitmap codeBitmap;
        String codeString = getCustomCodeAttribute().getCodeString();
        // Empty content falls back to the hint so a size can still be worked out; for data-source
        // views the hint bitmap is not shown.
        if (codeString == null || codeString.isEmpty()) codeString = getCustomCodeAttribute().getHintString();

        int currWidth, currHeight;
        boolean isCopy = false, isInit = false, isHandle = false;
        if (isCopyView) {
            isCopyView = false;
            isCopy = true;
        }

        // A new code view is sized here in unscaled units; the view scale is applied near the end.
        if (isInitView) {
            isInitView = false;
            isInit = true;
            setLeft(0);
            setTop(0);
            // 首次显示正方形
            if (getCustomCodeAttribute().getCodeType() == EditorEnum.CodeType.QRCode || getCustomCodeAttribute().getCodeType() == EditorEnum.CodeType.DMCode) {
                // Square codes take the smallest of 160 and the available width and height divided
                // by the scale. Example: scale 2 with 250 of width and 500 of height gives
                // min(min(160, 125), min(160, 250)) = 125.
                currWidth = currHeight = Math.min(Math.min(initQRCodeSize, (int) (checkViewMaxWidth() / getCustomViewAttribute().getViewScaleMultiple())), Math.min(initQRCodeSize, (int) (checkViewMaxHeight() / getCustomViewAttribute().getViewScaleMultiple())));
            } else {
                currWidth = initBarCodeWidth;
                currHeight = initBarCodeHeight;
                // BarCode also sets up its readable text: the font comes from FontSizeManager for
                // 8.0 in Chinese non-international setups and 22.0 otherwise, centred, and the
                // height becomes 72.
                if (getCustomCodeAttribute().getCodeType() == EditorEnum.CodeType.BarCode) {
                    // 条形码
                    FontSizeManager fontSizeManager = new FontSizeManager(mViewsEditorLayout.getViewsEditorLayoutAttribute().isInternationalEdition());
                    FontSizeManager.FontSizeParam fontSizeParam = fontSizeManager.getFontSizeParam(LanguageUtils.isChineseLanguage() && !mViewsEditorLayout.getViewsEditorLayoutAttribute().isInternationalEdition() ? 8.0f : 22.0f);
                    getCustomTextAttribute().setTextSize(fontSizeParam.getSize(), false);
                    getCustomTextAttribute().setTextSizeName(fontSizeParam.getName(), false);
                    getCustomTextAttribute().setTextAlign(Paint.Align.CENTER, false);
                    currHeight = 72;
                }
                // PDF codes start 120 wide and one fifth of that high, 24.
                if (getCustomCodeAttribute().getCodeType() == EditorEnum.CodeType.PDFCode) {
                    currWidth = initPDFCodeWidth;
                    currHeight = currWidth / 5;
                }
            }
            // The centre uses the scaled size, while currWidth and currHeight stay unscaled for
            // createCodeBitmap.
            float viewCenterPointX = (float) currWidth / 2 * getCustomViewAttribute().getViewScaleMultiple() + getViewButtonHalfWidth();
            float viewCenterPointY = (float) currHeight / 2 * getCustomViewAttribute().getViewScaleMultiple() + getViewButtonHalfHeight();
            // 获取最新的点，如果为透明模板，则返回判定当前点是否在透明区域，如果不区域，则返回到透明区域的中心，重新坐标；
            PointF viewNewCenterPoint = mViewsEditorLayout.getFocusViewCenterPointByModelTransparent(new PointF(viewCenterPointX, viewCenterPointY));
            // 比较新的点和原来的点，如果坐标发声变化，则更新
            if (viewNewCenterPoint.x != viewCenterPointX || viewNewCenterPoint.y != viewCenterPointY) {
                setLeft(ConversionUtils.MathFloat(viewNewCenterPoint.x - viewCenterPointX));
                setTop(ConversionUtils.MathFloat(viewNewCenterPoint.y - viewCenterPointY));
            }
            getCustomViewAttribute().setViewCenterPoint(new float[]{viewNewCenterPoint.x, viewNewCenterPoint.y});
        } else {
            // Later passes start from the stored size divided by the scale, so createCodeBitmap
            // gets unscaled sizes: 240x80 stored at scale 2 gives 120x40.
            currWidth = ConversionUtils.MathFloat(getCustomViewAttribute().getViewStartWidth() / getCustomViewAttribute().getViewScaleMultiple());
            currHeight = ConversionUtils.MathFloat(getCustomViewAttribute().getViewStartHeight() / getCustomViewAttribute().getViewScaleMultiple());
        }

        codeBitmap = createCodeBitmap(codeString, currWidth, currHeight, getCustomCodeAttribute().getCodeType(), getCustomCodeAttribute().getErrorCorrectionLevel());

        // No bitmap (empty content, a zero minimal width or a caught exception) clears the cached
        // image and leaves the size as it was.
        if (codeBitmap == null) {
            ((CustomCodeView) getChildrenView()).setViewCacheBitmap(null);
            return;
        }
        int codeWidth = codeBitmap.getWidth();
        int codeHeight = codeBitmap.getHeight();

        // 该view在editorLayout中的边界
        if (isInit && !getCustomViewAttribute().isPrinting()) {
            // For a new view, a frame wider or taller than the room left is moved left or up until
            // its far edge meets the room, but not past the editor-adjusted origin minus the half
            // handle. Example: room 300, frame 340, origin 0 and half handle 20 give left =
            // max(-40, -20) = -20.
            int maxWidth = checkViewMaxWidth() + getViewButtonHalfWidth() * 2;
            int maxHeight = checkViewMaxHeight() + getViewButtonHalfHeight() * 2;
            int newWidth = ConversionUtils.MathFloat(codeWidth + getViewButtonHalfWidth() * 2);
            int newHeight = ConversionUtils.MathFloat(codeHeight + getViewButtonHalfHeight() * 2);
            if (newWidth > maxWidth) {
                PointF leftTopF = mViewsEditorLayout.getFocusViewCenterPointByModelTransparent(new PointF(0, 0));
                setLeft(Math.max(maxWidth - newWidth, ConversionUtils.MathFloat(leftTopF.x - getViewButtonHalfWidth())));
            }
            if (newHeight > maxHeight) {
                PointF leftTopF = mViewsEditorLayout.getFocusViewCenterPointByModelTransparent(new PointF(0, 0));
                setTop(Math.max(maxHeight - newHeight, ConversionUtils.MathFloat(leftTopF.y - getViewButtonHalfHeight())));
            }
        }

        // 原码图宽度
        CustomCodeView customCodeView = (CustomCodeView) getChildrenView();
        final Bitmap oldBitmap = customCodeView.getViewCacheBitmap();
        int oldWidth = 0;
        if (oldBitmap != null) {
            oldWidth = oldBitmap.getWidth();
        }

        // 只有在条码大小基数发生改变，才设置周边按钮重新布局
        if (oldWidth != 0 && codeWidth != oldWidth) {
            // The listener hears of a new bitmap width only when an earlier bitmap of a different
            // width existed, never on the first render.
            if (mCustomAllAttributeManager.getICustomViewEventChangedListener() != null) {
                mCustomAllAttributeManager.getICustomViewEventChangedListener().onCodeMapSizeMultipleChangedEvent(this, codeWidth);
            }
        }

        Bitmap newBitmap = codeBitmap;
        // 数据源视图且码内容为空时不显示码图
        if (getCustomViewAttribute().isDataSourceView()) {
            // The size below is still worked out from the hint bitmap even though nothing is
            // shown.
            String string = getCustomCodeAttribute().getCodeString();
            if (string == null || string.isEmpty()) newBitmap = null;
        }
        customCodeView.setViewCacheBitmap(newBitmap);

        // 码图宽高比
        float codeProportion = (float) codeWidth / codeHeight;
        // The bitmap's aspect goes into the image attribute, shared with image views, so
        // setSettingParam and checkViewMinWidthHeight can keep it: 200x100 gives 2.0.
        getCustomImageAttribute().setImageOriginalProportion(codeProportion);

        // With no handle dragged on screen the view takes the bitmap's own size, which is already
        // scaled, and skips the scaling below. During a drag or a print the requested size is kept
        // and scaled.
        if (touchMode == NONE && !getCustomViewAttribute().isPrinting()) {
            invalidate();
            currWidth = codeWidth;
            currHeight = codeHeight;
            isHandle = true;
        }

        // PDF height follows the width and the bitmap ratio: width 150 with ratio 5 gives 30.
        if (getCustomCodeAttribute().getCodeType() == EditorEnum.CodeType.PDFCode) {
            currHeight = ConversionUtils.MathFloat(currWidth / codeProportion);
        }
        // QR and Data Matrix take the smaller side for both, keeping the square.
        if (getCustomCodeAttribute().getCodeType() == EditorEnum.CodeType.QRCode || getCustomCodeAttribute().getCodeType() == EditorEnum.CodeType.DMCode) {
            currWidth = Math.min(currWidth, currHeight);
            currHeight = currWidth;
        }

        // The free-zoom path truncates with an int cast; the other path goes through
        // ConversionUtils.MathFloat.
        if (!isHandle) {
            if (getCustomCodeAttribute().isFreeZoom()) {
                currWidth = (int) (currWidth * getCustomViewAttribute().getViewScaleMultiple());
                currHeight = (int) (currHeight * getCustomViewAttribute().getViewScaleMultiple());
            } else {
                currWidth = ConversionUtils.MathFloat(currWidth * getCustomViewAttribute().getViewScaleMultiple());
                currHeight = ConversionUtils.MathFloat(currHeight * getCustomViewAttribute().getViewScaleMultiple());
            }
        }

        setViewSize(currWidth, currHeight, !isCopy);
    }

    /**
     * 控件格式属性发生改变的回调
     */
    @Override
    public synchronized void OnFormAttributeChanged() {
        // Runs only for a form child; anything else leaves the view as it is.
        if (getChildrenView() == null)
            return;

        if (!(getChildrenView() instanceof CustomFormView))
            return;

        // Clearing the copy flag first means a copied form neither resets cell fonts when rows or
        // columns grow nor loses its stored centre.
        boolean isTempCopyView = false;//当前是否为复制的视图
        if (isCopyView) {
            isTempCopyView = true;
            isCopyView = false;
        }

        int viewWidth = getCustomViewAttribute().getViewStartWidth();//视图真实的宽度
        int viewHeight = getCustomViewAttribute().getViewStartHeight();//视图真实的高度

        CustomFormView customFormView = (CustomFormView) getChildrenView();
        if (isInitView) {
            // 初始化时是没有行列的数据的，所以重新赋值
            isInitView = false;

            // 设置初始坐标
            setLeft(-getViewButtonHalfWidth() + ConversionUtils.MathFloat((getCustomFormAttribute().getLineWidth() * getCustomViewAttribute().getViewScaleMultiple()) / 2));
            // Left (set just above) and top start half a handle outside the editor, moved back in
            // by half the scaled border line width.
            setTop(-getViewButtonHalfHeight() + ConversionUtils.MathFloat((getCustomFormAttribute().getLineWidth() * getCustomViewAttribute().getViewScaleMultiple()) / 2));

            EditorLayout editorLayout = mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout();

            // Initial size: rows × 32 × scale high, capped at the usable height, with each column
            // twice the average row height, capped at the usable width. Example: 3 rows and 4
            // columns at scale 1 give 96 high and 4 × 64 = 256 wide.
            viewHeight = ConversionUtils.MathFloat(getCustomFormAttribute().getRowNumbers() * initFormItemHeight * getCustomViewAttribute().getViewScaleMultiple());
            viewHeight = editorLayout.getUsableRegion().height() < viewHeight ? ConversionUtils.MathFloat(editorLayout.getUsableRegion().height()) : viewHeight;
            float averageHeight = ((float) viewHeight) / getCustomFormAttribute().getRowNumbers();
            viewWidth = ConversionUtils.MathFloat(averageHeight * 2f * getCustomFormAttribute().getColumnNumbers());
            viewWidth = editorLayout.getUsableRegion().width() < viewWidth ? ConversionUtils.MathFloat(editorLayout.getUsableRegion().width()) : viewWidth;

            // The grid is rebuilt from nothing, so no cell view from an earlier pass survives.
            customFormView.removeAllViews();//先清除所有
            customFormView.setColumnCount(getCustomFormAttribute().getColumnNumbers());
            customFormView.setRowCount(getCustomFormAttribute().getRowNumbers());

            List<CustomFormViewItem> mergedList = new ArrayList<>();
            int lastColWidth = 0;
            int lastRowHeight = 0;
            // Each cell gets an even share of the size. Summing the first row's widths and the
            // first column's heights gives the real size, which differs from viewWidth and
            // viewHeight when a share is not whole.
            for (int i = 0; i < getCustomFormAttribute().getRowNumbers(); i++) {
                for (int j = 0; j < getCustomFormAttribute().getColumnNumbers(); j++) {
                    int width = ConversionUtils.MathFloat(viewWidth / ((float) getCustomFormAttribute().getColumnNumbers()));
                    int height = ConversionUtils.MathFloat(viewHeight / ((float) getCustomFormAttribute().getRowNumbers()));

                    CustomFormViewItem viewItem = createCustomFormItem(j, i, width, height, customFormView, true);
                    if (i == 0) {
                        lastColWidth += width;
                    }
                    if (j == 0) {
                        lastRowHeight += height;
                    }

                    CustomFormItemAttribute itemAttribute = viewItem.getCustomFormItemAttribute();//获取格子属性
                    // Plain cells take their size now. Merged cells wait until all cells exist,
                    // because the cells they span must be looked up and hidden.
                    if (!itemAttribute.isMergedFormViewItem()) {
                        //非合并数据
                        GridLayout.LayoutParams layoutParams = (GridLayout.LayoutParams) viewItem.getLayoutParams();
                        layoutParams.width = itemAttribute.getWidth();
                        layoutParams.height = itemAttribute.getHeight();
                        viewItem.setMaxWidth(layoutParams.width);
                        viewItem.setMaxHeight(layoutParams.height);
                        viewItem.setLayoutParams(layoutParams);
                    } else {
                        mergedList.add(viewItem);
                    }
                }
            }

            //重设合并单元格的宽高
            for (CustomFormViewItem viewItem : mergedList) {
                if (viewItem == null)
                    continue;
                CustomFormItemAttribute formItemAttribute = viewItem.getCustomFormItemAttribute();
                if (formItemAttribute == null)
                    continue;
                //合并格的宽高
                int mergedWidth = formItemAttribute.getWidth();
                // A merged cell's size starts from its own and grows by each spanned cell.
                int mergedHeight = formItemAttribute.getHeight();
                CustomFormItemAttribute[] formItemAttributeList = formItemAttribute.getFormItemAttributeList();
                for (CustomFormItemAttribute itemAttribute : formItemAttributeList) {
                    if (itemAttribute == null)
                        continue;

                    // Each spanned cell first takes the positive size stored in the manager for
                    // its position. Its height adds to the merged height when it shares the merged
                    // cell's column, and its width adds when it shares the row. Example: a 60x30
                    // cell spanning one more 60-wide cell in its row becomes 120x30.
                    CustomFormItemAttribute mergedItemAttribute = getCustomFormItemAttribute(itemAttribute.getColNum(), itemAttribute.getRowNum());
                    if (itemAttribute.getWidth() != mergedItemAttribute.getWidth() && mergedItemAttribute.getWidth() > 0) {
                        itemAttribute.setWidth(mergedItemAttribute.getWidth(), false);
                    }
                    if (itemAttribute.getHeight() != mergedItemAttribute.getHeight() && mergedItemAttribute.getHeight() > 0) {
                        itemAttribute.setHeight(mergedItemAttribute.getHeight(), false);
                    }

                    if (formItemAttribute.getColNum() == itemAttribute.getColNum()) {
                        mergedHeight += itemAttribute.getHeight();
                    }
                    if (formItemAttribute.getRowNum() == itemAttribute.getRowNum()) {
                        mergedWidth += itemAttribute.getWidth();
                    }

                    //隐藏被合并的其它格
                    CustomFormViewItem cFormViewItem = ((CustomFormView) getChildrenView()).getCustomFormViewItem(itemAttribute.getColNum(), itemAttribute.getRowNum());
                    if (cFormViewItem == null)
                        continue;
                    // Spanned cells are hidden and given zero size so they take no room in the
                    // grid.
                    cFormViewItem.setVisibility(View.GONE);
                    cFormViewItem.getLayoutParams().width = 0;
                    cFormViewItem.getLayoutParams().height = 0;
                }

                //合并格重新设置宽高
                GridLayout.LayoutParams layoutParams = (GridLayout.LayoutParams) viewItem.getLayoutParams();
                layoutParams.width = mergedWidth;
                layoutParams.height = mergedHeight;
                viewItem.setMaxWidth(layoutParams.width);
                viewItem.setMaxHeight(layoutParams.height);
                viewItem.setLayoutParams(layoutParams);
            }
            mergedList.clear();

            // The summed size replaces the computed one, so the frame matches the cells.
            viewWidth = lastColWidth != viewWidth ? lastColWidth : viewWidth;
            viewHeight = lastRowHeight != viewHeight ? lastRowHeight : viewHeight;

            // If the editor moves the candidate centre, the frame is placed from the
            // editor-adjusted origin plus half the border line width. The adjusted centre is
            // stored either way.
            float viewPointX = ((float) viewWidth) / 2 + getViewButtonHalfWidth();
            float viewPointY = ((float) viewHeight) / 2 + getViewButtonHalfHeight();
            PointF deletionPointF = mViewsEditorLayout.getFocusViewCenterPointByModelTransparent(new PointF(viewPointX, viewPointY));
            if (deletionPointF.x != viewPointX || deletionPointF.y != viewPointY) {
                PointF originPointF = mViewsEditorLayout.getFocusViewCenterPointByModelTransparent(new PointF(-getViewButtonHalfWidth(), -getViewButtonHalfHeight()));
                setLeft(ConversionUtils.MathFloat(originPointF.x + ConversionUtils.MathFloat((getCustomFormAttribute().getLineWidth() * getCustomViewAttribute().getViewScaleMultiple()) / 2)));
                setTop(ConversionUtils.MathFloat(originPointF.y + ConversionUtils.MathFloat((getCustomFormAttribute().getLineWidth() * getCustomViewAttribute().getViewScaleMultiple()) / 2)));
            }

            getCustomViewAttribute().setViewCenterPoint(new float[]{deletionPointF.x, deletionPointF.y});
        } else {
            // Later passes compare the wanted row and column counts with the grid that is on
            // screen.
            boolean isFormNumNotEqual_rows = getCustomFormAttribute().getColumnNumbers() != customFormView.getColumnCount()
                    || getCustomFormAttribute().getRowNumbers() != customFormView.getRowCount();
            boolean hasMoreRows = getCustomFormAttribute().getRowNumbers() > customFormView.getRowCount();
            boolean hasMoreColumns = getCustomFormAttribute().getColumnNumbers() > customFormView.getColumnCount();

            // When rows or columns shrink, every merged cell drops the cells it spans in removed
            // rows or columns, and the manager drops its stored last row or last column.
            if (getCustomFormAttribute().getRowNumbers() < customFormView.getRowCount() || getCustomFormAttribute().getColumnNumbers() < customFormView.getColumnCount()) {
                for (int i = 0; i < customFormView.getRowCount(); i++) {
                    for (int j = 0; j < customFormView.getColumnCount(); j++) {
                        CustomFormItemAttribute itemAttribute = getCustomFormItemAttribute(j, i);
                        //从合并格中去除已被删除的行列
                        if (itemAttribute.isMergedFormViewItem()) {
                            List<CustomFormItemAttribute> mergedItemAttributeList = new ArrayList<>();
                            for (CustomFormItemAttribute itemAttribute_i : itemAttribute.getFormItemAttributeList()) {
                                // An entry is kept unless its row index reaches the new row count,
                                // or its column index the new column count, during a shrink.
                                // Shrinking from 4 rows to 3 drops entries in row 3.
                                if (!((getCustomFormAttribute().getRowNumbers() < customFormView.getRowCount() && itemAttribute_i.getRowNum() >= getCustomFormAttribute().getRowNumbers())
                                        || (getCustomFormAttribute().getColumnNumbers() < customFormView.getColumnCount() && itemAttribute_i.getColNum() >= getCustomFormAttribute().getColumnNumbers()))) {
                                    mergedItemAttributeList.add(itemAttribute_i);
                                }
                            }
                            CustomFormItemAttribute[] customFormItemAttributes = new CustomFormItemAttribute[mergedItemAttributeList.size()];
                            int m = 0;
                            for (CustomFormItemAttribute attribute : mergedItemAttributeList) {
                                customFormItemAttributes[m] = attribute;
                                m++;
                            }
                            itemAttribute.setFormItemAttributeList(customFormItemAttributes);
                        }
                    }
                }

                if (getCustomFormAttribute().getRowNumbers() < customFormView.getRowCount()) {
                    //去掉最后一行所有保存的item
                    mCustomAllAttributeManager.removeCustomFormItemAttributeLastRowList();
                }
                if (getCustomFormAttribute().getColumnNumbers() < customFormView.getColumnCount()) {
                    //去掉最后一列所有保存的item
                    mCustomAllAttributeManager.removeCustomFormItemAttributeLastColumnList();
                }
            }

            // Any count change rebuilds every cell; equal counts reuse the cells on screen.
            if (isFormNumNotEqual_rows) {
                customFormView.removeAllViews();//先清除所有
                customFormView.setColumnCount(getCustomFormAttribute().getColumnNumbers());
                customFormView.setRowCount(getCustomFormAttribute().getRowNumbers());
            }

            List<CustomFormViewItem> mergedList = new ArrayList<>();
            int lastColWidth = 0;
            int lastRowHeight = 0;
            for (int i = 0; i < getCustomFormAttribute().getRowNumbers(); i++) {
                for (int j = 0; j < getCustomFormAttribute().getColumnNumbers(); j++) {
                    CustomFormViewItem viewItem;
                    if (isFormNumNotEqual_rows) {
                        //先去旧的属性列表里面寻找属性
                        CustomFormItemAttribute itemAttribute1 = getCustomFormItemAttribute(j, i);
                        // A stored size is reused. Fonts are reset only when rows or columns grew
                        // and this is not a copy, and because the stored attribute is reused,
                        // existing cells get reset as well.
                        if (itemAttribute1 != null && itemAttribute1.getWidth() != 0 && itemAttribute1.getHeight() != 0) {
                            viewItem = createCustomFormItem(j, i, itemAttribute1.getWidth(), itemAttribute1.getHeight(), customFormView, (hasMoreRows || hasMoreColumns) && !isTempCopyView);
                        } else {
                            //如果没有找到旧的属性
                            int[] ints = mCustomAllAttributeManager.getCustomFormViewLastItemSize(j,
                                    i, hasMoreColumns, hasMoreRows);
                            // Without a stored size the manager supplies the last item's size. If
                            // that is zero too, the default is 32 × scale high and twice that
                            // wide, each capped so the grid fits the usable region. Example: 10
                            // rows in a usable height of 200 at scale 1 give 20 high and 40 wide.
                            int width = ints[0];
                            int height = ints[1];
                            if (width == 0 || height == 0) {
                                EditorLayout editorLayout = mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout();
                                height = ConversionUtils.MathFloat(getCustomViewAttribute().getViewScaleMultiple() * initFormItemHeight);
                                height = editorLayout.getUsableRegion().height() < getCustomFormAttribute().getRowNumbers() * height
                                        ? ConversionUtils.MathFloat(editorLayout.getUsableRegion().height() / getCustomFormAttribute().getRowNumbers()) : height;
                                width = height * 2;
                                width = editorLayout.getUsableRegion().width() < getCustomFormAttribute().getColumnNumbers() * width
                                        ? ConversionUtils.MathFloat(editorLayout.getUsableRegion().width() / getCustomFormAttribute().getColumnNumbers()) : width;
                            }
                            viewItem = createCustomFormItem(j, i, width, height, customFormView, (hasMoreRows || hasMoreColumns) && !isTempCopyView);
                        }
                    } else {
                        // getCustomFormViewItem also takes the column first and the row second.
                        viewItem = customFormView.getCustomFormViewItem(j, i);
                    }

                    CustomFormItemAttribute itemAttribute = viewItem.getCustomFormItemAttribute();
                    // With equal counts and no drag, the average row height and average column
                    // width options spread the view size evenly: 120 high across 4 rows gives 30
                    // per row.
                    if (!isFormNumNotEqual_rows && touchMode == NONE) {
                        if (getCustomFormAttribute().isAverageRowHeight()) {
                            itemAttribute.setHeight(ConversionUtils.MathFloat(((float) viewHeight) / getCustomFormAttribute().getRowNumbers()), false);
                        }
                        if (getCustomFormAttribute().isAverageColumnWidth()) {
                            itemAttribute.setWidth(ConversionUtils.MathFloat(((float) viewWidth) / getCustomFormAttribute().getColumnNumbers()), false);
                        }
                    }

                    // The first row's widths and first column's heights add up to the view size
                    // used below.
                    if (i == 0) {
                        lastColWidth += itemAttribute.getWidth();
                    }
                    if (j == 0) {
                        lastRowHeight += itemAttribute.getHeight();
                    }

                    // Applies text, paint and alignment to the cell. The call takes this view's
                    // monitor again, which Java allows for the thread that already holds it.
                    OnFormItemAttributeChanged(j, i);

                    if (!itemAttribute.isMergedFormViewItem()) {
                        //非合并数据
                        GridLayout.LayoutParams layoutParams = (GridLayout.LayoutParams) viewItem.getLayoutParams();
                        layoutParams.width = itemAttribute.getWidth();
                        layoutParams.height = itemAttribute.getHeight();
                        viewItem.setMaxWidth(layoutParams.width);
                        viewItem.setMaxHeight(layoutParams.height);
                        viewItem.setLayoutParams(layoutParams);
                    } else {
                        mergedList.add(viewItem);
                    }
                }
            }

            //重设合并单元格的宽高
            for (CustomFormViewItem viewItem : mergedList) {
                // Same merged-cell pass as for a new form: sync spanned sizes, add them up, hide
                // the spanned cells.
                if (viewItem == null)
                    continue;
                CustomFormItemAttribute formItemAttribute = viewItem.getCustomFormItemAttribute();
                if (formItemAttribute == null)
                    continue;
                //合并格的宽高
                int mergedWidth = formItemAttribute.getWidth();
                int mergedHeight = formItemAttribute.getHeight();
                CustomFormItemAttribute[] formItemAttributeList = formItemAttribute.getFormItemAttributeList();
                for (CustomFormItemAttribute itemAttribute : formItemAttributeList) {
                    if (itemAttribute == null)
                        continue;

                    //同步被合并格的宽高，并累加到合并格的宽高
                    CustomFormItemAttribute itemAttribute1 = getCustomFormItemAttribute(itemAttribute.getColNum(), itemAttribute.getRowNum());
                    if (itemAttribute.getWidth() != itemAttribute1.getWidth() && itemAttribute1.getWidth() > 0) {
                        itemAttribute.setWidth(itemAttribute1.getWidth(), false);
                    }
                    if (itemAttribute.getHeight() != itemAttribute1.getHeight() && itemAttribute1.getHeight() > 0) {
                        itemAttribute.setHeight(itemAttribute1.getHeight(), false);
                    }

                    if (formItemAttribute.getColNum() == itemAttribute.getColNum()) {
                        mergedHeight += itemAttribute.getHeight();
                    }
                    if (formItemAttribute.getRowNum() == itemAttribute.getRowNum()) {
                        mergedWidth += itemAttribute.getWidth();
                    }

                    //隐藏被合并的其它格
                    CustomFormViewItem cFormViewItem = ((CustomFormView) getChildrenView()).getCustomFormViewItem(itemAttribute.getColNum(), itemAttribute.getRowNum());
                    if (cFormViewItem == null)
                        continue;
                    cFormViewItem.setVisibility(View.GONE);
                    cFormViewItem.getLayoutParams().width = 0;
                    cFormViewItem.getLayoutParams().height = 0;
                }

                //合并格重新设置宽高
                GridLayout.LayoutParams layoutParams = (GridLayout.LayoutParams) viewItem.getLayoutParams();
                layoutParams.width = mergedWidth;
                layoutParams.height = mergedHeight;
                viewItem.setMaxWidth(layoutParams.width);
                viewItem.setMaxHeight(layoutParams.height);
                viewItem.setLayoutParams(layoutParams);
            }
            mergedList.clear();

            // The summed size becomes the view size, which picks up any drag or average change
            // made above.
            viewWidth = lastColWidth != viewWidth ? lastColWidth : viewWidth;
            viewHeight = lastRowHeight != viewHeight ? lastRowHeight : viewHeight;
        }

        // Printing always resizes. An unchanged size on screen resizes only before the first
        // rectangle exists.
        if (viewWidth != getCustomViewAttribute().getViewStartWidth()
                || viewHeight != getCustomViewAttribute().getViewStartHeight()
                || getCustomViewAttribute().isPrinting()) {
            setViewSize(viewWidth, viewHeight, !isTempCopyView);
        } else {
            if (viewRectMaxWidth == 0 && viewRectMaxHeight == 0) {
                setViewSize(viewWidth, viewHeight, false);
            }
        }
    }

    /**
     * 格子改变时回调
     */
    @Override
    public synchronized void OnFormItemAttributeChanged(int colNum, int rowNum) {
        if (getChildrenView() == null)
            return;

        // A missing cell or cell attribute leaves everything as it was.
        CustomFormViewItem viewItem = ((CustomFormView) getChildrenView()).getCustomFormViewItem(colNum, rowNum);
        if (viewItem == null)
            return;

        CustomFormItemAttribute itemAttribute = viewItem.getCustomFormItemAttribute();
        if (itemAttribute == null)
            return;

        // The cell copies its attribute's paint and text, so font changes show on the next draw.
        viewItem.getPaint().set(itemAttribute.getTextPaint());
        viewItem.setText(itemAttribute.getText());

        int operation;
        // Left and Right map to START and END; any other horizontal value centres the text, and
        // the vertical switch below works the same way.
        switch (itemAttribute.getHorizontalAlign()) {
            default:
                operation = Gravity.CENTER_HORIZONTAL;// 设置水平居中
                break;
            case Left:
                operation = Gravity.START;// 设置居左
                break;
            case Right:
                operation = Gravity.END;// 设置居右
                break;
        }

        int direction;
        switch (itemAttribute.getVerticalAlign()) {
            default:
                direction = Gravity.CENTER_VERTICAL;// 设置垂直居中
                break;
            case Top:
                direction = Gravity.TOP;// 设置居上
                break;
            case Bottom:
                direction = Gravity.BOTTOM;// 设置居下
                break;
        }

        int verticality = Gravity.TOP;
        // Bottom alignment applies only when the wrapped text fits: if line height × line count
        // exceeds the cell height, the text goes to the top. Example: 3 lines of 20 in a 50-high
        // cell give 60 > 50, so TOP.
        if (direction == Gravity.BOTTOM) {//如果居下就判断是否超出高度了，如果超出高度就居上
            List<String> strings = CommonUtils.autoSplit(itemAttribute.getText(), false, itemAttribute.getTextPaint(), viewItem.getWidth());
            verticality = viewItem.getLineHeight() * strings.size() > viewItem.getHeight() ? verticality : direction;
        } else {
            verticality = direction;
        }

        viewItem.setGravity(operation | verticality);// 设置对齐方式

        viewItem.setHorizontallyScrolling(false);

        // A merged cell copies its style settings onto each spanned cell's attribute.
        if (itemAttribute.isMergedFormViewItem()) {
            //如果是合并格则把属性刷新到所有引用格里面
            CustomFormItemAttribute[] formItemAttributeList = itemAttribute.getFormItemAttributeList();
            for (CustomFormItemAttribute attribute : formItemAttributeList) {
                attribute.setBold(itemAttribute.isBold());
                attribute.setItalic(itemAttribute.isItalic());
                attribute.setDeleteLine(itemAttribute.isDeleteLine());
                attribute.setUnderLine(itemAttribute.isUnderLine());
                attribute.setFontName(itemAttribute.getFontName());
                attribute.setFontSizeName(itemAttribute.getFontSizeName());
                attribute.setHorizontalAlign(itemAttribute.getHorizontalAlign());
                attribute.setVerticalAlign(itemAttribute.getVerticalAlign());
            }
        }

        invalidate();
    }

    /********************************************************   End initializing View Parameter  ********************************************************/

    @Override
    public synchronized void OnRfidAttributeChanged() {
        if (getChildrenView() == null) return;
        if (mCustomAllAttributeManager.getICustomViewEventChangedListener() != null && getCustomViewAttribute().isDataSourceView())
            mCustomAllAttributeManager.getICustomViewEventChangedListener().onCheckDataSourceViewEvent(CustomView.this);
        int scaleWidth, scaleHeight, scaleLeft, scaleTop;
        String rfidCodeString = getCustomRfidAttribute().getRfidString();
        // Without RFID text the view keeps its current size and image.
        if (rfidCodeString == null || rfidCodeString.isEmpty()) return;
        //获取当前标签尺寸
        EditorLayout editorLayout = mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout();
        // The RFID image starts from the whole editor size.
        scaleWidth = editorLayout.getWidth();
        scaleHeight = editorLayout.getHeight();
        ViewsEditorLayoutAttribute viewsEditorLayoutAttribute = mViewsEditorLayout.getViewsEditorLayoutAttribute();
        // Direction values other than 0 and 2 trim the transparent margin from the height, the
        // others from the width. Modes 1 and 2 trim one scaled margin and offset by half of it,
        // mode 3 trims two and offsets by one, and other modes trim nothing. Example: margin 10,
        // scale 2, mode 3 and width 400 give width 360 and left 20.
        if (viewsEditorLayoutAttribute.getModelDirect() != 0 && viewsEditorLayoutAttribute.getModelDirect() != 2) {
            switch (viewsEditorLayoutAttribute.getModelHasTransparent()) {
                case 1:
                case 2:
                    scaleHeight -= (float) viewsEditorLayoutAttribute.getModelTransparentWidth() * viewsEditorLayoutAttribute.getScaleMultiple();
                    scaleLeft = 0;
                    scaleTop = (int) (0 + (float) viewsEditorLayoutAttribute.getModelTransparentWidth() * viewsEditorLayoutAttribute.getScaleMultiple() / 2);
                    break;
                case 3:
                    scaleHeight -= (float) viewsEditorLayoutAttribute.getModelTransparentWidth() * viewsEditorLayoutAttribute.getScaleMultiple() * 2;
                    scaleLeft = 0;
                    scaleTop = (int) (0 + (float) viewsEditorLayoutAttribute.getModelTransparentWidth() * viewsEditorLayoutAttribute.getScaleMultiple());
                    break;
                default:
                    scaleLeft = 0;
                    scaleTop = 0;
                    break;
            }
        } else {
            switch (viewsEditorLayoutAttribute.getModelHasTransparent()) {
                case 1:
                case 2:
                    scaleWidth -= (float) viewsEditorLayoutAttribute.getModelTransparentWidth() * viewsEditorLayoutAttribute.getScaleMultiple();
                    scaleLeft = (int) (0 + (float) viewsEditorLayoutAttribute.getModelTransparentWidth() * viewsEditorLayoutAttribute.getScaleMultiple() / 2);
                    scaleTop = 0;
                    break;
                case 3:
                    scaleWidth -= (float) viewsEditorLayoutAttribute.getModelTransparentWidth() * viewsEditorLayoutAttribute.getScaleMultiple() * 2;
                    scaleLeft = (int) (0 + (float) viewsEditorLayoutAttribute.getModelTransparentWidth() * viewsEditorLayoutAttribute.getScaleMultiple());
                    scaleTop = 0;
                    break;
                default:
                    scaleLeft = 0;
                    scaleTop = 0;
                    break;
            }
        }
        Bitmap rfidBitmap = createRFIDBitmap(scaleWidth, scaleHeight);
        if (rfidBitmap == null || rfidBitmap.isRecycled()) return;
        ((CustomRfidView) getChildrenView()).setImageBitmap(rfidBitmap);

        // Lays out the trimmed rectangle directly, with no handle padding and without setViewSize,
        // so the rotated points and bounding-box fields are not updated here.
        setViewLayout(scaleLeft, scaleTop, scaleWidth, scaleHeight);
        // The stored centre is half the size, not moved by the left or top offset.
        getCustomViewAttribute().setViewCenterPoint(new float[]{(float) scaleWidth / 2, (float) scaleHeight / 2});
        getCustomViewAttribute().setViewStartWidth(scaleWidth, false);
        getCustomViewAttribute().setViewStartHeight(scaleHeight, false);
    }

    @Override
    public synchronized void OnViewTypeChanged() {
        // Right-centre is shown for every type except RFID. Bottom-centre is shown for bar codes,
        // line shapes other than a straight line, and forms. This method hides the right-bottom
        // and right-top handles for every type.
        EditorEnum.CustomViewType customViewType = getCustomViewAttribute().getCustomViewType();
        if (customViewType == EditorEnum.CustomViewType.Text) {
            getCustomViewAttribute().setShowRightCenterButton(true);
            getCustomViewAttribute().setShowBottomCenterButton(false);
            getCustomViewAttribute().setShowRightBottomButton(false);
            getCustomViewAttribute().setShowRightTopButton(false);
        }
        if (customViewType == EditorEnum.CustomViewType.Code) {
            if (getCustomCodeAttribute().getCodeType() == EditorEnum.CodeType.BarCode) {
                getCustomViewAttribute().setShowRightCenterButton(true);
                getCustomViewAttribute().setShowBottomCenterButton(true);
                getCustomViewAttribute().setShowRightBottomButton(false);
            } else {
                getCustomViewAttribute().setShowRightCenterButton(true);
                getCustomViewAttribute().setShowBottomCenterButton(false);
                getCustomViewAttribute().setShowRightBottomButton(false);
            }
            getCustomViewAttribute().setShowRightTopButton(false);
        }
        if (customViewType == EditorEnum.CustomViewType.Line) {
            if (getCustomLineAttribute().getLineType() == EditorEnum.LineType.Line) {
                getCustomViewAttribute().setShowRightCenterButton(true);
                getCustomViewAttribute().setShowBottomCenterButton(false);
            } else {
                getCustomViewAttribute().setShowRightCenterButton(true);
                getCustomViewAttribute().setShowBottomCenterButton(true);
            }
            getCustomViewAttribute().setShowRightBottomButton(false);
            getCustomViewAttribute().setShowRightTopButton(false);
        }
        if (customViewType == EditorEnum.CustomViewType.Image) {
            getCustomViewAttribute().setShowRightCenterButton(true);
            getCustomViewAttribute().setShowBottomCenterButton(false);
            getCustomViewAttribute().setShowRightBottomButton(false);
            getCustomViewAttribute().setShowRightTopButton(false);
        }
        if (customViewType == EditorEnum.CustomViewType.RFID) {
            getCustomViewAttribute().setShowRightCenterButton(false);
            getCustomViewAttribute().setShowBottomCenterButton(false);
            getCustomViewAttribute().setShowRightBottomButton(false);
            getCustomViewAttribute().setShowRightTopButton(false);
        }
        if (customViewType == EditorEnum.CustomViewType.Form) {
            getCustomViewAttribute().setShowRightCenterButton(true);
            getCustomViewAttribute().setShowBottomCenterButton(true);
            getCustomViewAttribute().setShowRightBottomButton(false);
            getCustomViewAttribute().setShowRightTopButton(false);
        }
        invalidate();
    }

    @Override
    public synchronized void OnViewIsDataSourceChanged() {
        // Only text and code views react to a data-source change; other types ignore it.
        EditorEnum.CustomViewType customViewType = getCustomViewAttribute().getCustomViewType();
        switch (customViewType) {
            case Text:
                OnTextAttributeChanged();
                break;
            case Code:
                OnCodeAttributeChanged();
                break;
        }
    }

    @Override
    public synchronized void OnFormMultipleChoiceChanged(boolean isMultipleChoice) {
        // Turning multiple choice off keeps the first entry of the selected list and deselects the
        // rest; turning it on changes nothing.
        if (isMultipleChoice) return;
        List<CustomFormViewItem> customFormViewItems = ((CustomFormView) getChildrenView()).getCustomFormViewItemSelectedList();
        for (int i = 0; i < customFormViewItems.size(); i++) {
            if (i == 0) continue;
            customFormViewItems.get(i).getCustomFormItemAttribute().setSelected(false, true);
        }
    }

    /********************************************************      Getter And Setter      *******************************************************/

    public int getViewButtonHalfWidth() {
        // Half the handle size in pixels is the screen density in dpi divided by 18, with integer
        // division: 480 dpi gives 26 and 160 dpi gives 8. Frame padding, handle bitmaps and hit
        // radii all derive from it; the height version is identical.
        int dpi = getResources().getDisplayMetrics().densityDpi;
        return dpi / 18;
    }

    public int getViewButtonHalfHeight() {
        int dpi = getResources().getDisplayMetrics().densityDpi;
        return dpi / 18;
    }

    /**
     * 自定义使用方式
     */

    public CustomView(Context context) {
        this(context, null, null);
    }

    public CustomView(Context context, ViewsEditorLayout viewsEditorLayout) {
        this(context, viewsEditorLayout, null);
    }

    public CustomView(Context context, ViewsEditorLayout viewsEditorLayout, CustomAllAttributeManager customAllAttributeManager) {
        super(context);
        this.mContext = context;
        this.mViewsEditorLayout = viewsEditorLayout;
        // Whether a manager was passed decides which one-shot flag starts true.
        this.isInitView = customAllAttributeManager == null;
        this.isCopyView = !this.isInitView;
        this.touchPoint = new PointF();
        this.startMovePoint = new PointF();
        this.endMovePoint = new PointF();
        // A main-looper handler, so the delayed single tap runs on the UI thread.
        singleTapHandler = new Handler(Looper.getMainLooper());
        // Attributes must exist before initButtonBitmap, which reads the style package from them
        // to find the form handle drawables.
        initViewPaint();
        initViewAttributes(customAllAttributeManager);
        initButtonBitmap();
    }

    /**
     * 自定义View大小类型重新布局
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only a real size change checks the label bounds and copies the size into this view's and
        // the child's layout params.
        if (w == oldw && h == oldh) return;
        //检查当前自定义视图大小是否超过打印范围
        checkViewIsOverLabelSize();

        //保存子控件大小
        saveViewSize(w, h);
    }

    /**
     * 自定义子View位置重新布局
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Only changed bounds update the stored centre, content origin and margins. The centre
        // comes from the actual bounds, so any change made by layout is written back.
        if (!changed) return;

        //检查当前自定义视图大小是否超过打印范围
        checkViewIsOverLabelSize();

        //保存自定义控件中心点
        saveViewCenterPoint(l, t, r - l, b - t);

        //初始化视图开始大小
        saveViewStartPoint();

        //保存视图位置
        saveViewLocation();
    }

    /**
     * Each draw asks the child to redraw and refreshes the stored content origin from the current
     * centre and size.
     */
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //刷新显示视图
        refreshChildrenView();

        //初始化视图开始大小
        saveViewStartPoint();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Outline and handles are drawn after the children so they sit on top; printing and RFID
        // views draw only the children.
        super.dispatchDraw(canvas);
        if (getCustomViewAttribute().isPrinting()) return;
        if (getCustomViewAttribute().getCustomViewType() == EditorEnum.CustomViewType.RFID) return;
        //绘制中心虚线
        drawDottedLine(canvas);

        //绘制按钮
        drawButtonView(canvas);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Walks up the parent chain to the editor. Without an editor ancestor no child is created,
        // and getChildrenView stays null.
        ViewParent viewParent = getParent();
        while (viewParent != null) {
            if (viewParent instanceof ViewsEditorLayout) {
                mViewsEditorLayout = ((ViewsEditorLayout) viewParent);
                break;
            }
            viewParent = viewParent.getParent();
        }
        if (mViewsEditorLayout == null) return;
        //初始化子控件
        initChildView();
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // Each child added here is forced to MATCH_PARENT, replacing the WRAP_CONTENT params given
        // in initChildView, so the child fills the frame and its half-handle padding marks out the
        // content area.
        LinearLayout.LayoutParams params = ((LinearLayout.LayoutParams) child.getLayoutParams());
        params.width = LinearLayout.LayoutParams.MATCH_PARENT;
        params.height = LinearLayout.LayoutParams.MATCH_PARENT;
        child.setLayoutParams(params);
    }

    /**
     * 重写触摸事件处理函数
     * 可实现自定义控件拖动和调整大小
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //touchMode为0时不处理触摸
        if (touchMode == NONE) return false;
        // Stops the editor from taking this gesture while a handle mode is active.
        if (mViewsEditorLayout != null)
            mViewsEditorLayout.requestDisallowInterceptTouchEvent(true);
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                //判断是否为调整大小的按钮操作（touchMode 1~3）
                boolean isHandleMoved = touchMode == RIGHT
                        || touchMode == ZOOM
                        || touchMode == BOTTOM;
                // The mode is cleared at once, so later callbacks during this up event see NONE.
                touchMode = NONE;
                // A moved handle counts as a resize, not a tap.
                if (hasMovingHandleButton) {
                    hasMovingHandleButton = false;
                    // The three resize modes mark the view as handle-sized, which makes text keep
                    // its width from then on; code views regenerate their bitmap for the new size.
                    if (isHandleMoved) {
                        getCustomViewAttribute().setHasMovedHandleButton(true);
                        if (getCustomViewAttribute().getCustomViewType() == EditorEnum.CustomViewType.Code)
                            OnCodeAttributeChanged();
                    }
                    if (mCustomAllAttributeManager.getICustomViewEventChangedListener() != null) {
                        mCustomAllAttributeManager.getICustomViewEventChangedListener().onViewHandleMovedEvent(CustomView.this);
                    }
                } else {
                    // A tap: the down position is moved from local to editor coordinates by adding
                    // the content origin.
                    touchPoint.x += (float) getChildrenViewLeft(false);
                    touchPoint.y += (float) getChildrenViewTop(false);
                    // A single tap still pending means this is the second tap, so it becomes a
                    // double tap and the single tap is cancelled.
                    if (singleTapRunnable != null) {
                        singleTapHandler.removeCallbacks(singleTapRunnable);
                        singleTapRunnable = null;
                        OnDoubleTapEvent(touchPoint);
                    } else {
                        singleTapRunnable = new Runnable() {
                            @Override
                            public void run() {
                                OnSingleTapEvent(touchPoint);
                                singleTapRunnable = null;
                            }
                        };
                        // The first tap waits 400 ms for a second one before acting as a single
                        // tap.
                        singleTapHandler.postDelayed(singleTapRunnable, 400);
                    }
                }
                if (mViewsEditorLayout != null)
                    mViewsEditorLayout.requestDisallowInterceptTouchEvent(false);
                performClick();
                break;
            }
            case MotionEvent.ACTION_DOWN: {
                // Raw coordinates are divided by the layout scale so deltas are in editor units:
                // raw 300 at scale 1.5 gives 200.
                startMovePoint.set(event.getRawX() / mViewsEditorLayout.getViewsEditorLayoutAttribute().getScaleLayout().getViewsLayoutScale(), event.getRawY() / mViewsEditorLayout.getViewsEditorLayoutAttribute().getScaleLayout().getViewsLayoutScale());
                touchPoint.set(event.getX(), event.getY());
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                endMovePoint.set(event.getRawX() / mViewsEditorLayout.getViewsEditorLayoutAttribute().getScaleLayout().getViewsLayoutScale(), event.getRawY() / mViewsEditorLayout.getViewsEditorLayoutAttribute().getScaleLayout().getViewsLayoutScale());
                float moveOffsetX = endMovePoint.x - startMovePoint.x;
                float moveOffsetY = endMovePoint.y - startMovePoint.y;
                // Moves of one unit or less in both axes are ignored. Since the start point is
                // reset below anyway, they are dropped rather than added up.
                if (Math.abs(moveOffsetX) > 1 || Math.abs(moveOffsetY) > 1) {
                    hasMovingHandleButton = true;
                    if (touchMode == RIGHT
                            || touchMode == ZOOM
                            || touchMode == BOTTOM) {
                        setSettingParam(new PointF[]{startMovePoint, endMovePoint});
                    }
                    if (touchMode == ROW
                            || touchMode == COLUMN) {
                        setFormSettingParam(new PointF[]{startMovePoint, endMovePoint});
                    }
                }
                startMovePoint.set(endMovePoint.x, endMovePoint.y);
                break;
            }
        }
        // Returning true keeps the rest of the gesture coming to this view while a mode is set.
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /***************************************************   Other Parameter Of Calculator   *****************************************************/

    /**
     * 移动单个自定义控件（常用于拖动控件）
     */
    public void moveViewByCenterOffset(float offsetX, float offsetY) {
        if (getChildrenView() == null) return;
        // The target centre is the stored centre plus the offset.
        float centerPointX = getCustomViewAttribute().getViewCenterPoint()[0] + offsetX;
        float centerPointY = getCustomViewAttribute().getViewCenterPoint()[1] + offsetY;

        // Left and top move first so checkViewIsOverLabelSize tests the new position.
        setLeft(ConversionUtils.MathFloat(getLeft() + offsetX));
        setTop(ConversionUtils.MathFloat(getTop() + offsetY));

        checkViewIsOverLabelSize();
        // In single-select mode, a view inside the label has its centre clamped so the bounding
        // box stays in the usable region. Example: a box 100 wide in a usable width of 400 keeps
        // the centre x between 50 and 350. Forms widen the margin by half the scaled border line
        // width.
        if (!mViewsEditorLayout.getViewsEditorLayoutAttribute().isMultiple() && !getCustomViewAttribute().isOverLabelSize()) {
            float minOffsetX = ConversionUtils.MathFloat(viewRectMaxWidth / 2.0f);
            float minOffsetY = ConversionUtils.MathFloat(viewRectMaxHeight / 2.0f);
            if (getCustomViewAttribute().getCustomViewType() == EditorEnum.CustomViewType.Form) {
                int offsetValue = ConversionUtils.MathFloat(getCustomFormAttribute().getLineWidth() * getCustomViewAttribute().getViewScaleMultiple() / 2.0f);
                minOffsetX += offsetValue;
                minOffsetY += offsetValue;
            }
            if (centerPointX < minOffsetX)
                centerPointX = minOffsetX;
            if (centerPointY < minOffsetY)
                centerPointY = minOffsetY;

            float maxOffsetX = ConversionUtils.MathFloat(mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout().getUsableRegion().width() - viewRectMaxWidth / 2.0f);
            float maxOffsetY = ConversionUtils.MathFloat(mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout().getUsableRegion().height() - viewRectMaxHeight / 2.0f);
            if (getCustomViewAttribute().getCustomViewType() == EditorEnum.CustomViewType.Form) {
                int offsetValue = ConversionUtils.MathFloat(getCustomFormAttribute().getLineWidth() * getCustomViewAttribute().getViewScaleMultiple() / 2.0f);
                maxOffsetX -= offsetValue;
                maxOffsetY -= offsetValue;
            }
            if (centerPointX > maxOffsetX)
                centerPointX = maxOffsetX;
            if (centerPointY > maxOffsetY)
                centerPointY = maxOffsetY;
            Log.i("LineView", "offsetValue:" + (getCustomViewAttribute().getCustomViewType() == EditorEnum.CustomViewType.Form ? ConversionUtils.MathFloat(getCustomFormAttribute().getLineWidth() * getCustomViewAttribute().getViewScaleMultiple() / 2.0f) : 0));
            Log.i("LineView", "centerPointX:" + centerPointX + " centerPointY:" + centerPointY);
        }

        // The frame is rebuilt around the clamped centre, which overrides the left and top set
        // above.
        setViewLocation(new PointF(centerPointX, centerPointY));
    }

    /**
     * 移动单个自定义控件（常用于点选移动）
     */
    public void moveViewByCenterPoint(PointF newCenterPoint) {
        // Turns an absolute centre into an offset so both move paths share the same clamping.
        float distanceX = newCenterPoint.x - getCustomViewAttribute().getViewCenterPoint()[0];
        float distanceY = newCenterPoint.y - getCustomViewAttribute().getViewCenterPoint()[1];
        moveViewByCenterOffset(distanceX, distanceY);
    }

    /**
     * 获取自定义View的区域
     */
    public RectF getViewRectF() {
        // The content's bounding box in editor coordinates, without the handle padding.
        int left = getChildrenViewLeft(false);
        int top = getChildrenViewTop(false);
        return new RectF(left, top, left + viewRectMaxWidth, top + viewRectMaxHeight);
    }

    /**
     * 获取自定义子控件左侧位置
     */
    public int getChildrenViewLeft(boolean isOrigin) {
        // The content sits centred in the frame, so its offset is (frame width - bounding width) /
        // 2, normally the half handle. isOrigin true leaves out this view's left, giving a local
        // coordinate.
        return (isOrigin ? 0 : getLeft()) + ConversionUtils.MathFloat(((float) getWidth() - (float) viewRectMaxWidth) / 2);
    }

    /**
     * 获取自定义子控件顶部位置
     */
    public int getChildrenViewTop(boolean isOrigin) {
        return (isOrigin ? 0 : getTop()) + ConversionUtils.MathFloat(((float) getHeight() - (float) viewRectMaxHeight) / 2);
    }

    /**
     * 多个FormItemView选择合并
     */
    public void doMergeFormViewItem(Runnable onMerged, Runnable onNothingSelected, Runnable onBlocked) {
        // Only forms can merge; other types return without calling any callback.
        if (getCustomViewAttribute().getCustomViewType() != EditorEnum.CustomViewType.Form) {
            return;
        }

        List<CustomFormViewItem> formViewItemList = ((CustomFormView) getChildrenView()).getCustomFormViewItemSelectedList();
        // Merging needs at least two selected cells; otherwise onNothingSelected runs.
        if (formViewItemList.size() <= 1) {
            if (onNothingSelected != null) {
                onNothingSelected.run();
            }
            return;
        }
        // The bounding box of all selected cells, widened by every cell a selected merged cell
        // already spans.
        int minCol = -1;
        int minRow = -1;
        int maxCol = -1;
        int maxRow = -1;
        for (CustomFormViewItem formViewItem : formViewItemList) {
            CustomFormItemAttribute formItemAttribute = formViewItem.getCustomFormItemAttribute();
            if (minCol == -1) {
                minCol = formItemAttribute.getColNum();
            } else {
                minCol = Math.min(formItemAttribute.getColNum(), minCol);
            }
            if (minRow == -1) {
                minRow = formItemAttribute.getRowNum();
            } else {
                minRow = Math.min(formItemAttribute.getRowNum(), minRow);
            }
            if (maxCol == -1) {
                maxCol = formItemAttribute.getColNum();
            } else {
                maxCol = Math.max(formItemAttribute.getColNum(), maxCol);
            }
            if (maxRow == -1) {
                maxRow = formItemAttribute.getRowNum();
            } else {
                maxRow = Math.max(formItemAttribute.getRowNum(), maxRow);
            }
            if (formItemAttribute.isMergedFormViewItem()) {
                for (CustomFormItemAttribute item : formItemAttribute.getFormItemAttributeList()) {
                    if (item != null) {
                        minCol = Math.min(item.getColNum(), minCol);
                        minRow = Math.min(item.getRowNum(), minRow);
                        maxCol = Math.max(item.getColNum(), maxCol);
                        maxRow = Math.max(item.getRowNum(), maxRow);
                    }
                }
            }
        }
        // 检查选择区域内的合并表格是否都已选中
        for(int n = 0; n < ((CustomFormView)getChildrenView()).getChildCount(); n++){
            // Any merged cell inside the box that is not selected blocks the merge, as does any
            // hidden cell in the box that no selected merged cell spans; onBlocked runs in both
            // cases.
            CustomFormViewItem childItem = ((CustomFormViewItem)((CustomFormView)getChildrenView()).getChildAt(n));
            CustomFormItemAttribute childItemAttribute = childItem.getCustomFormItemAttribute();
            if(childItemAttribute.getColNum() < minCol || childItemAttribute.getColNum() > maxCol || childItemAttribute.getRowNum() < minRow || childItemAttribute.getRowNum() > maxRow){
                continue;
            }
            if (childItemAttribute.isMergedFormViewItem()) {
                if (!childItemAttribute.isSelected()) {
                    if (onBlocked != null) {
                        onBlocked.run();
                    }
                    return;
                }
            } else if (childItem.getVisibility() == View.GONE) {
                boolean isInheritItem = false;
                for (CustomFormViewItem item : ((CustomFormView) getChildrenView()).getCustomFormViewItemSelectedList()) {
                    if (item.getCustomFormItemAttribute().isMergedFormViewItem()) {
                        for (CustomFormItemAttribute itemAttribute : item.getCustomFormItemAttribute().getFormItemAttributeList()) {
                            if (itemAttribute.getColNum() == childItemAttribute.getColNum() && itemAttribute.getRowNum() == childItemAttribute.getRowNum()) {
                                isInheritItem = true;
                                break;
                            }
                        }
                    }
                    if (isInheritItem) {
                        break;
                    }
                }
                if (!isInheritItem) {
                    if (onBlocked != null) {
                        onBlocked.run();
                    }
                    return;
                }
            }
        }
        // Selected merged cells are split first, so the new merge starts from single cells.
        doSplitFormViewItem(null, null);
        // The top-left cell of the box becomes the merged cell.
        CustomFormViewItem mainFormViewItem = ((CustomFormView) getChildrenView()).getCustomFormViewItem(minCol, minRow);
        CustomFormItemAttribute mainFormItemAttribute = mainFormViewItem.getCustomFormItemAttribute();
        // The array holds every cell in the box except the top-left one: a 2 × 2 box gives 4 - 1 =
        // 3 entries.
        CustomFormItemAttribute[] childFormItemAttributeArray = new CustomFormItemAttribute[(maxRow - minRow + 1) * (maxCol - minCol + 1) - 1];
        int newWidth = mainFormItemAttribute.getWidth();
        int newHeight = mainFormItemAttribute.getHeight();
        int childIndex = 0;
        for (int row = minRow; row < maxRow + 1; row++) {
            for (int col = minCol; col < maxCol + 1; col++) {
                CustomFormViewItem childFormViewItem = ((CustomFormView) getChildrenView()).getCustomFormViewItem(col, row);
                if (childFormViewItem == null || childFormViewItem == mainFormViewItem) {
                    continue;
                }
                CustomFormItemAttribute childFormItemAttribute = childFormViewItem.getCustomFormItemAttribute();
                childFormItemAttribute.setText("");
                childFormItemAttribute.setBold(mainFormItemAttribute.isBold());
                childFormItemAttribute.setItalic(mainFormItemAttribute.isItalic());
                childFormItemAttribute.setDeleteLine(mainFormItemAttribute.isDeleteLine());
                childFormItemAttribute.setUnderLine(mainFormItemAttribute.isUnderLine());
                childFormItemAttribute.setFontName(mainFormItemAttribute.getFontName());
                childFormItemAttribute.setFontSizeName(mainFormItemAttribute.getFontSizeName());
                childFormItemAttribute.setHorizontalAlign(mainFormItemAttribute.getHorizontalAlign());
                childFormItemAttribute.setVerticalAlign(mainFormItemAttribute.getVerticalAlign());
                childFormItemAttribute.setDataSourceStartNum(mainFormItemAttribute.getDataSourceStartNum());
                childFormItemAttribute.setDataSourceEndNum(mainFormItemAttribute.getDataSourceEndNum());
                childFormItemAttribute.setSelected(false, true);
                childFormItemAttributeArray[childIndex] = childFormItemAttribute;
                childFormViewItem.setVisibility(View.GONE);
                childIndex++;
                // Widths add along the first row and heights along the first column, so a 2 × 2
                // box of 60x30 cells becomes 120x60.
                if (row == minRow) {
                    newWidth += childFormItemAttribute.getWidth();
                }
                if (col == minCol) {
                    newHeight += childFormItemAttribute.getHeight();
                }
            }
        }
        // The merged cell spans the box in the grid and takes the summed size.
        GridLayout.LayoutParams lp = (GridLayout.LayoutParams) mainFormViewItem.getLayoutParams();
        lp.rowSpec = GridLayout.spec((minRow), maxRow - minRow + 1, GridLayout.FILL);
        lp.columnSpec = GridLayout.spec(minCol, maxCol - minCol + 1, GridLayout.FILL);
        lp.width = newWidth;
        lp.height = newHeight;
        mainFormViewItem.setMaxWidth(lp.width);
        mainFormViewItem.setMaxHeight(lp.height);
        mainFormViewItem.setLayoutParams(lp);
        // The merged cell ends selected, while every spanned cell was cleared, styled like it and
        // deselected.
        mainFormItemAttribute.setSelected(true, true);
        mainFormViewItem.getCustomFormItemAttribute().setFormItemAttributeList(childFormItemAttributeArray);

        if (onMerged != null) {
            onMerged.run();
        }
    }

    /**
     * 选择合并表格项拆分
     */
    public void doSplitFormViewItem(Runnable onSplit, Runnable onNothingSelected) {
        // Only forms can split; other types return without calling any callback.
        if (getCustomViewAttribute().getCustomViewType() != EditorEnum.CustomViewType.Form) {
            return;
        }

        List<CustomFormViewItem> formViewItemList = ((CustomFormView) getChildrenView()).getCustomFormViewItemSelectedList();
        // With nothing selected, onNothingSelected runs.
        if (formViewItemList.size() < 1) {
            if (onNothingSelected != null) {
                onNothingSelected.run();
            }
            return;
        }
        boolean canSplit = false;
        // Selected cells that are not merged are skipped; if none is merged, onNothingSelected
        // runs instead of onSplit.
        for (CustomFormViewItem formViewItem : formViewItemList) {
            CustomFormItemAttribute formItemAttribute = formViewItem.getCustomFormItemAttribute();
            if (!formItemAttribute.isMergedFormViewItem()) {
                continue;
            }
            for (CustomFormItemAttribute item : formItemAttribute.getFormItemAttributeList()) {
                if (item != null) {
                    CustomFormViewItem childFormViewItem = ((CustomFormView) getChildrenView()).getCustomFormViewItem(item.getColNum(), item.getRowNum());
                    if (childFormViewItem != null) {
                        // Each spanned cell goes back to a single grid slot at its current
                        // on-screen size and is shown again.
                        GridLayout.LayoutParams lp = (GridLayout.LayoutParams) childFormViewItem.getLayoutParams();
                        lp.rowSpec = GridLayout.spec(item.getRowNum(), 1, GridLayout.FILL);
                        lp.columnSpec = GridLayout.spec(item.getColNum(), 1, GridLayout.FILL);
                        lp.width = childFormViewItem.getWidth();
                        lp.height = childFormViewItem.getHeight();
                        childFormViewItem.setMaxWidth(lp.width);
                        childFormViewItem.setMaxHeight(lp.height);
                        childFormViewItem.setLayoutParams(lp);
                        // A spanned cell's data source resets to an empty path with sheet, start,
                        // end and column all set to 1.
                        childFormViewItem.getCustomViewDataSourceAttribute().setDataSourcePath("");
                        childFormViewItem.getCustomViewDataSourceAttribute().setDataSourceSheetNum(1);
                        childFormViewItem.getCustomViewDataSourceAttribute().setDataSourceStartNum(1);
                        childFormViewItem.getCustomViewDataSourceAttribute().setDataSourceEndNum(1);
                        childFormViewItem.getCustomViewDataSourceAttribute().setDataSourceColNum(1);
                        item.setSelected(false, true);
                        childFormViewItem.setVisibility(View.VISIBLE);
                    }
                }
            }
            // The merged cell shrinks back to its own slot and stored size, stays selected, and
            // forgets the cells it spanned.
            GridLayout.LayoutParams lp = (GridLayout.LayoutParams) formViewItem.getLayoutParams();
            lp.rowSpec = GridLayout.spec(formItemAttribute.getRowNum(), 1, GridLayout.FILL);
            lp.columnSpec = GridLayout.spec(formItemAttribute.getColNum(), 1, GridLayout.FILL);
            lp.width = formItemAttribute.getWidth();
            lp.height = formItemAttribute.getHeight();
            formViewItem.setMaxWidth(lp.width);
            formViewItem.setMaxHeight(lp.height);
            formViewItem.setLayoutParams(lp);
            formItemAttribute.setSelected(true, true);
            formItemAttribute.setFormItemAttributeList(null);
            canSplit = true;
        }
        // onSplit runs if at least one merged cell was split.
        if (canSplit) {
            if (onSplit != null) {
                onSplit.run();
            }
        } else {
            if (onNothingSelected != null) {
                onNothingSelected.run();
            }
        }
    }

    /**
     * 深拷贝视图属性对象
     */
    public CustomAllAttributeManager doCloneAllAttribute() {
        return mCustomAllAttributeManager.Clone();
    }

    /**
     * 检查View最大宽度
     */
    public int checkViewMaxWidth() {
        // Returns the width available to the content: the editor extent along the view's rotated x
        // axis, less the space before the content's left edge.
        EditorLayout editorLayout = mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout();
        // 控件限制框的宽度
        int viewLayoutWidth = 0;
        // 控件左上角点
        Point viewLeftTopPoint;
        // 根据方向计算编辑范围
        Point point = CommonUtils.rotationPoint(new Point(0,0), new Point(editorLayout.getWidth(), editorLayout.getHeight()), -getCustomViewAttribute().getViewDegree());
        // The editor's far corner is rotated by the negated view degree, giving the editor's
        // extent along the rotated axes.
        int px = point.x;
        int py = point.y;
        // The absolute x is the full extent; a negative coordinate also shifts the origin by its
        // size so positions below are measured from the editor's rotated near edge.
        viewLayoutWidth = Math.abs(px);
        int viewLayoutOriginWidthOffset = (px < 0)?Math.abs(px):0;
        int viewLayoutOriginHeightOffset = (py < 0)?Math.abs(py):0;
        // Before the first rectangle exists, or for a new view, the frame's top-left is used;
        // afterwards the content's left-top handle point is added. The half handle is taken off
        // only for views without a mirror id.
        if(isInitView || getViewLeftTopPoint() == null){
            viewLeftTopPoint = CommonUtils.rotationPoint(new Point(0,0), new Point(this.getLeft(), this.getTop()), -getCustomViewAttribute().getViewDegree());
        }else{
            if(!getCustomViewAttribute().getMirrorId().isEmpty()){
                viewLeftTopPoint = CommonUtils.rotationPoint(new Point(0,0), new Point(this.getLeft() + getViewLeftTopPoint().x, this.getTop() + getViewLeftTopPoint().y), -getCustomViewAttribute().getViewDegree());
            }else{
                viewLeftTopPoint = CommonUtils.rotationPoint(new Point(0,0), new Point(this.getLeft() + getViewLeftTopPoint().x - getViewButtonHalfWidth(), this.getTop() + getViewLeftTopPoint().y - getViewButtonHalfHeight()), -getCustomViewAttribute().getViewDegree());
            }
        }
        // Moves the point into the origin-corrected frame.
        viewLeftTopPoint.set(viewLeftTopPoint.x + viewLayoutOriginWidthOffset, viewLeftTopPoint.y + viewLayoutOriginHeightOffset);
        // A point exactly at minus the half handle, where a new text view is placed, leaves the
        // whole extent. Otherwise x plus the half handle is subtracted. Example: if 0 degrees
        // leaves points as they are, a 400-wide editor and a frame at left 30 give 400 - (30 + 20)
        // = 350 with a half handle of 20.
        if(viewLeftTopPoint.x != -getViewButtonHalfWidth()){
            viewLayoutWidth -= viewLeftTopPoint.x + getViewButtonHalfWidth();
        }
        return viewLayoutWidth;
    }

    /**
     * 检查View最大高度
     */
    public int checkViewMaxHeight() {
        // The same computation as checkViewMaxWidth, along the rotated y axis.
        EditorLayout editorLayout = mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout();
        // 控件限制框的高度
        int viewLayoutHeight = 0;
        // 控件左上角点
        Point viewLeftTopPoint;
        // 根据方向计算编辑范围
        Point point = CommonUtils.rotationPoint(new Point(0,0), new Point(editorLayout.getWidth(), editorLayout.getHeight()), -getCustomViewAttribute().getViewDegree());
        int px = point.x;
        int py = point.y;
        viewLayoutHeight = Math.abs(py);
        int viewLayoutOriginWidthOffset = (px < 0)?Math.abs(px):0;
        int viewLayoutOriginHeightOffset = (py < 0)?Math.abs(py):0;
        if(isInitView || getViewLeftTopPoint() == null){
            viewLeftTopPoint = CommonUtils.rotationPoint(new Point(0,0), new Point(this.getLeft(), this.getTop()), -getCustomViewAttribute().getViewDegree());
        }else{
            if(!getCustomViewAttribute().getMirrorId().isEmpty()){
                viewLeftTopPoint = CommonUtils.rotationPoint(new Point(0,0), new Point(this.getLeft() + getViewLeftTopPoint().x, this.getTop() + getViewLeftTopPoint().y), -getCustomViewAttribute().getViewDegree());
            }else{
                viewLeftTopPoint = CommonUtils.rotationPoint(new Point(0,0), new Point(this.getLeft() + getViewLeftTopPoint().x - getViewButtonHalfWidth(), this.getTop() + getViewLeftTopPoint().y - getViewButtonHalfHeight()), -getCustomViewAttribute().getViewDegree());
            }
        }
        viewLeftTopPoint.set(viewLeftTopPoint.x + viewLayoutOriginWidthOffset, viewLeftTopPoint.y + viewLayoutOriginHeightOffset);
        if(viewLeftTopPoint.y != -getViewButtonHalfHeight()){
            viewLayoutHeight -= viewLeftTopPoint.y + getViewButtonHalfHeight();
        }
        return viewLayoutHeight;
    }

    /**
     * 获取当前控件触摸模式
     */
    public void getViewTouchMode(PointF touchPoint, boolean isReverse) {
        // Locked, hidden or childless views and a null point give NONE, so no drag can start.
        if (touchPoint == null || getChildrenView() == null || getCustomViewAttribute().isLocked() || !getCustomViewAttribute().isShowLine()) {
            touchMode = NONE;
            return;
        }
        // The touch point is moved by the half handle to match the frame coordinates of the handle
        // points.
        PointF buttonPoint = new PointF(touchPoint.x + getViewButtonHalfWidth(), touchPoint.y + getViewButtonHalfHeight());
        // The hit radius is the full handle size, twice the larger half handle.
        int buttonMaxRange = ConversionUtils.MathFloat(Math.max(getViewButtonHalfWidth(), getViewButtonHalfHeight()) * 2);
        // -------------------------------------------------------------------------------------
        // 检查是否为编辑按钮区域内
        if (viewRightCenterPoint != null && CommonUtils.isPointInCircle(buttonPoint, new PointF(viewRightCenterPoint.x + getChildrenViewLeft(!isReverse), viewRightCenterPoint.y + getChildrenViewTop(!isReverse)), buttonMaxRange) && getCustomViewAttribute().isShowRightCenterButton()) {
            // Handles are tested in this order: right-centre, right-bottom, bottom-centre, then
            // form columns, then form rows. Each handle counts only while shown, and the first hit
            // wins. isReverse picks editor coordinates when true and local ones when false.
            touchMode = RIGHT;
            return;
        }
        // The right-bottom handle starts a two-axis ZOOM resize.
        if (viewRightBottomPoint != null && CommonUtils.isPointInCircle(buttonPoint, new PointF(viewRightBottomPoint.x + getChildrenViewLeft(!isReverse), viewRightBottomPoint.y + getChildrenViewTop(!isReverse)), buttonMaxRange) && getCustomViewAttribute().isShowRightBottomButton()) {
            touchMode = ZOOM;
            return;
        }
        if (viewBottomCenterPoint != null && CommonUtils.isPointInCircle(buttonPoint, new PointF(viewBottomCenterPoint.x + getChildrenViewLeft(!isReverse), viewBottomCenterPoint.y + getChildrenViewTop(!isReverse)), buttonMaxRange) && getCustomViewAttribute().isShowBottomCenterButton()) {
            touchMode = BOTTOM;
            return;
        }
        // 检查是否为表格列按钮区域内
        if (getCustomViewAttribute().getCustomViewType() == EditorEnum.CustomViewType.Form && !getCustomFormAttribute().isAverageColumnWidth() && columnButtonPointArray != null) {
            // Column handles count only when columns are not kept even; a hit on handle n records
            // column n and row 0.
            for (int n = 0; n < columnButtonPointArray.length; n++) {
                if (CommonUtils.isPointInCircle(buttonPoint, new PointF(columnButtonPointArray[n].x + getChildrenViewLeft(!isReverse), columnButtonPointArray[n].y + getChildrenViewTop(!isReverse)), buttonMaxRange)) {
                    touchMode = COLUMN;
                    touchFormItemPosition = new int[]{n, 0};
                    return;
                }
            }
        }
        // 检查是否为表格行按钮区域内
        if (getCustomViewAttribute().getCustomViewType() == EditorEnum.CustomViewType.Form && !getCustomFormAttribute().isAverageRowHeight() && rowButtonPointArray != null) {
            // Row handles count only when rows are not kept even; a hit records column 0 and row
            // n.
            for (int n = 0; n < rowButtonPointArray.length; n++) {
                if (CommonUtils.isPointInCircle(buttonPoint, new PointF(rowButtonPointArray[n].x + getChildrenViewLeft(!isReverse), rowButtonPointArray[n].y + getChildrenViewTop(!isReverse)), buttonMaxRange)) {
                    touchMode = ROW;
                    touchFormItemPosition = new int[]{0, n};
                    return;
                }
            }
        }
        // A touch away from every handle leaves no resize mode.
        touchMode = NONE;
    }

    /**
     * 初始化绘图控件
     */
    private void initViewPaint() {
        // Anti-aliased paint, used only as the draw paint for handle bitmaps.
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setARGB(255, 138, 43, 226);
        mPaint.setStrokeWidth(2f);
    }

    /**
     * 初始化控件的默认属性
     */
    private void initViewAttributes(CustomAllAttributeManager customAllAttributeManager) {
        // setWillNotDraw(false) lets onDraw run for this ViewGroup. The FrameLayout WRAP_CONTENT
        // params set at the end are what saveViewLocation and saveViewSize cast to.
        setWillNotDraw(false);
        setClickable(true);
        setLongClickable(true);
        // A new manager takes the editor's international setting when the editor is already known.
        if (customAllAttributeManager == null) {
            mCustomAllAttributeManager = new CustomAllAttributeManager();
            // 适配国际版属性
            if (mViewsEditorLayout != null) {
                mCustomAllAttributeManager.getCustomViewAttribute().setInternationalEdition(mViewsEditorLayout.getViewsEditorLayoutAttribute().isInternationalEdition());
            }
        } else {
            mCustomAllAttributeManager = customAllAttributeManager;
        }
        // 设置变化通知监听接口
        mCustomAllAttributeManager.setICustomViewPropertyChangedListener(this);
        // 文字和条码控件输入提示初始化
        getCustomTextAttribute().setHintString(mContext.getResources().getString(R.string.ixvodor__input_text_hint));
        // Hints come from string resources and are used when text or code content is empty.
        getCustomCodeAttribute().setHintString(mContext.getResources().getString(R.string.ixvodor__input_code_hint));
        // RFID控件特殊性	
        if (getCustomViewAttribute().getCustomViewType() == EditorEnum.CustomViewType.RFID) {
            // RFID views cannot be clicked or long-pressed.
            setClickable(false);
            setLongClickable(false);
        }
        // 禁止被Layout布局类型影响
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
    }

    /**
     * 初始化按钮位图
     */
    private void initButtonBitmap() {
        // 公共按钮位图		
        rightCenterButtonBitmap = BitmapHelper.scalingBitmapByMatrix(BitmapFactory.decodeResource(getResources(), R.drawable.ixvodor__view_main_edit_right_xxx), getViewButtonHalfWidth() * 2, getViewButtonHalfHeight() * 2);
        // Each general handle icon is decoded from a drawable and scaled to a square of twice the
        // half handle.
        bottomCenterButtonBitmap = BitmapHelper.scalingBitmapByMatrix(BitmapFactory.decodeResource(getResources(), R.drawable.ixvodor__view_main_edit_bottom_xxx), getViewButtonHalfWidth() * 2, getViewButtonHalfHeight() * 2);
        lockedButtonBitmap = BitmapHelper.scalingBitmapByMatrix(BitmapFactory.decodeResource(getResources(), R.drawable.ixvodor__view_main_edit_locked_xxx), getViewButtonHalfWidth() * 2, getViewButtonHalfHeight() * 2);
        rightBottomButtonBitmap = BitmapHelper.scalingBitmapByMatrix(BitmapFactory.decodeResource(getResources(), R.drawable.ixvodor__view_main_edit_control_xxx), getViewButtonHalfWidth() * 2, getViewButtonHalfHeight() * 2);
        // 表单控件编辑位图
        int formItemColButtonId = getResources().getIdentifier("ixvodor__view_" + getCustomViewAttribute().getStylePackage() + "_form_col_button", "drawable", getContext().getPackageName());
        // Form handle drawables are found by a name built from the style package.
        int[] colButtonSize = BitmapHelper.getBitmapWidthHeight(mContext, formItemColButtonId);
        float colButtonBitmapProportion = (float) (colButtonSize[0]) / (colButtonSize[1]);
        // 宽小于高
        if (colButtonBitmapProportion < 1) {
            // The longer side of the form icon becomes the half handle and the other follows the
            // aspect: a 30 × 60 drawable with a half handle of 20 becomes 10 × 20.
            colButtonSize[1] = getViewButtonHalfHeight();
            colButtonSize[0] = ConversionUtils.MathFloat(colButtonSize[1] * colButtonBitmapProportion);
        } else {
            colButtonSize[0] = getViewButtonHalfWidth();
            colButtonSize[1] = ConversionUtils.MathFloat(colButtonSize[0] / colButtonBitmapProportion);
        }
        formItemColButtonBitmap = BitmapHelper.scalingBitmapByMatrix(BitmapFactory.decodeResource(getResources(), formItemColButtonId), colButtonSize[0], colButtonSize[1]);
        // The row icon is sized the same way as the column icon.
        int formItemRowButtonId = getResources().getIdentifier("ixvodor__view_" + getCustomViewAttribute().getStylePackage() + "_form_row_button", "drawable", getContext().getPackageName());
        int[] rowButtonSize = BitmapHelper.getBitmapWidthHeight(mContext, formItemRowButtonId);
        float rowButtonBitmapProportion = (float) (rowButtonSize[0]) / (rowButtonSize[1]);
        // 宽小于高
        if (rowButtonBitmapProportion < 1) {
            rowButtonSize[1] = getViewButtonHalfHeight();
            rowButtonSize[0] = ConversionUtils.MathFloat(rowButtonSize[1] * rowButtonBitmapProportion);
        } else {
            rowButtonSize[0] = getViewButtonHalfWidth();
            rowButtonSize[1] = ConversionUtils.MathFloat(rowButtonSize[0] / rowButtonBitmapProportion);
        }
        formItemRowButtonBitmap = BitmapHelper.scalingBitmapByMatrix(BitmapFactory.decodeResource(getResources(), formItemRowButtonId), rowButtonSize[0], rowButtonSize[1]);
    }

    public void initChildView() {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        // The child is centred, and padding of half a handle on each side leaves room for the
        // handles drawn over the frame.
        layoutParams.gravity = Gravity.CENTER;
        int left = getViewButtonHalfWidth();
        int right = getViewButtonHalfWidth();
        int top = getViewButtonHalfHeight();
        int bottom = getViewButtonHalfHeight();
        // Any type not listed, text included, gets a text child.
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
                customRfidView.setPadding(0, 0, 0, 0);
                // The RFID child has no padding, fills the frame and stretches its image to it.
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
        // Redraws only the child, leaving this view's own bounds untouched.
        getChildrenView().invalidate();
    }

    /**
     * 得到子视图
     *
     * @return 子视图
     */
    public View getChildrenView() {
        // Only the first child counts as the content; null before a child is added.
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
        // The frame is the rotated bounding box plus half a handle on every side. Example: a
        // 100x40 box with a half handle of 20 gives 140x80, and a centre of (200, 100) gives left
        // 130 and top 60.
        int newWidth = viewRectMaxWidth + getViewButtonHalfWidth() * 2;
        int newHeight = viewRectMaxHeight + getViewButtonHalfHeight() * 2;
        int left = ConversionUtils.MathFloat(getCustomViewAttribute().getViewCenterPoint()[0] - newWidth / (float) 2);
        int top = ConversionUtils.MathFloat(getCustomViewAttribute().getViewCenterPoint()[1] - newHeight / (float) 2);

        // Keeping the position starts from the current left and top and then anchors the edge
        // opposite the dragged handle.
        if (isSetViewCurrentPos) {
            left = getLeft();
            top = getTop();

            // For a right-centre drag, the rotated orientation decides whether the right or bottom
            // edge stays put, so the frame grows away from the fixed side.
            if (touchMode == RIGHT) {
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

            // For a corner drag, when the right-bottom point lies above or left of the left-top
            // point, the frame is anchored at its bottom or right edge.
            if (touchMode == ZOOM) {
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

            // For a bottom drag, an upward-facing or leftward-facing bottom midpoint anchors the
            // bottom or right edge.
            if (touchMode == BOTTOM) {
                if (viewBottomCenterPoint.y < viewTopCenterPoint.y) {
                    top = getBottom() - newHeight;
                }
                if (viewBottomCenterPoint.x < viewTopCenterPoint.x) {
                    left = getRight() - newWidth;
                }
            }

            // With no drag on screen, code views take their size from the cached bitmap's rotated
            // extent, and a reversed rectangle anchors the right or bottom edge.
            if (touchMode == NONE) {
                if (!getCustomViewAttribute().isPrinting()) {
                    // 如果是编码类型的话
                    if (getCustomViewAttribute().getCustomViewType() == EditorEnum.CustomViewType.Code) {
                        int viewWidth = 0;
                        int viewHeight = 0;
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

                    // When the left-top point lies right of the right-bottom point the frame grows
                    // leftwards.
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
        // At least min(box, two full handles) of the frame stays on the editor on every side.
        // Example: with a half handle of 20, a 140-wide frame and a 100-wide box need 80 visible,
        // so left is kept between -60 and editor width - 100.
        int minHeight = getViewButtonHalfHeight() * 4;
        minWidth = Math.min(viewRectMaxWidth, minWidth);
        minHeight = Math.min(viewRectMaxHeight, minHeight);
        // A frame entirely off the left or top is first put back at minus the half handle.
        if (left <= -newWidth) {
            left = -getViewButtonHalfWidth();
        }
        if (top <= -newHeight) {
            top = -getViewButtonHalfHeight();
        }
        // Then left and top are raised to keep the minimum visible on the near side.
        if (left < -(newWidth - minWidth)) {
            left = -(newWidth - minWidth);
        }
        if (top < -(newHeight - minHeight)) {
            top = -(newHeight - minHeight);
        }
        if (left >= parentView.getWidth() - minWidth - getViewButtonHalfWidth()) {
            left = parentView.getWidth() - minWidth - getViewButtonHalfWidth();
        }
        // The far-side clamp is the last step. Afterwards the unrotated size, centre, content
        // origin and matrix are saved in that order before layout, because saveViewStartPoint and
        // saveViewMatrix read the values just stored.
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
        // A null centre means the stored centre.
        if (currentCenter == null) {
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
        // Only the position changes; the stored content size is reused.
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

        // Same bounds would make layout do nothing, so the child is redrawn instead.
        if (getLeft() == x && getTop() == y && getRight() == r && getBottom() == b) {
            refreshChildrenView();
        } else {
            layout(x, y, r, b);
        }
    }

    private void setViewRectangle(int width, int height, float degree) {
        // 定义出点位置，下面的运算将会按顺时针进行：左上起始点-->右上点-->右下起始点-->左下点
        Point LT = new Point(0, 0);  // 左上点
        // The corners and edge midpoints of the unrotated content, each turned about its centre by
        // the view degree.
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
        // Rotated positions are still relative to the unrotated rectangle, before any shift into
        // the frame.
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
        // Width of the bounding box of the rotated corners and midpoints; with no rotation a
        // 100-wide rectangle gives 100.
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
        // The horizontal extent decides viewRectMaxWidth.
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
        // The vertical extent decides viewRectMaxHeight.
        int newHeight = maxTop - minBottom;

        // 计算出：各点在x轴偏移值，y轴偏移值，以达到从中心点围绕四周的位置
        Point intersect = CommonUtils.intersects(viewLeftBottomPoint, viewRightTopPoint, viewLeftTopPoint, viewRightBottomPoint);
        // The intersection of the diagonals is the rotated centre. The shift moves it to half the
        // box plus the half handle, putting the box's top-left at the padding.
        viewMaxOffsetX = ConversionUtils.MathFloat(newWidth / (float) 2) - intersect.x + getViewButtonHalfWidth();
        viewMaxOffsetY = ConversionUtils.MathFloat(newHeight / (float) 2) - intersect.y + getViewButtonHalfHeight();

        // 将偏移值应用到各点
        viewLeftTopPoint.x += viewMaxOffsetX;
        // The same shift goes to every handle point.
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
        // The bounding box size drives the frame size, the clamps and getChildrenViewLeft.
        viewRectMaxHeight = newHeight;

        // 设置虚线的点位置
        dottedLinePoint1 = CommonUtils.rotationPoint(centerPoint, new Point(LT.x - 1, LT.y - 1), degree);
        // The outline corners are rotated one pixel outside the content and shifted so their
        // diagonal intersection lands on the same frame centre.
        dottedLinePoint2 = CommonUtils.rotationPoint(centerPoint, new Point(RT.x + 1, RT.y - 1), degree);
        dottedLinePoint3 = CommonUtils.rotationPoint(centerPoint, new Point(RB.x + 1, RB.y + 1), degree);
        dottedLinePoint4 = CommonUtils.rotationPoint(centerPoint, new Point(LB.x - 1, LB.y + 1), degree);

        // 将各虚线点进行偏移，以达到从中心点围绕四周
        Point dottedLinePoint_intersect = CommonUtils.intersects(dottedLinePoint4, dottedLinePoint2, dottedLinePoint1, dottedLinePoint3);
        // The outline shift is computed from its own intersection, which can differ from
        // viewMaxOffsetX by rounding.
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
        // Writes into the stored array in place: left 130, top 60 and a 140x80 frame give a centre
        // of (200, 100).
        getCustomViewAttribute().getViewCenterPoint()[0] = left + width / (float) 2;
        getCustomViewAttribute().getViewCenterPoint()[1] = top + height / (float) 2;
    }

    /**
     * 保存视图的原始点
     */
    private void saveViewStartPoint() {
        // While printing the content origin is frozen.
        if (getCustomViewAttribute().isPrinting()) {
            return;
        }

        // 取得视图中心点位置
        float viewCenterX = getCustomViewAttribute().getViewCenterPoint()[0];
        float viewCenterY = getCustomViewAttribute().getViewCenterPoint()[1];

        // 计算出新的视图原始点
        float newLeft = viewCenterX - getWidth() / (float) 2 + getViewButtonHalfWidth();
        // The content origin is the centre minus half the frame plus the half handle: a centre of
        // (200, 100), a 140x80 frame and a half handle of 20 give (150, 80).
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
        // Stores the unrotated content size, which later callbacks read back as the start width
        // and height.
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

    /**
     * Copies left and top into the FrameLayout margins so the parent lays the view out at its
     * current place.
     */
    private void saveViewLocation() {
        // 获取参数
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
        // Same margins skip setLayoutParams, avoiding another layout request.
        if (getLeft() == layoutParams.leftMargin && getTop() == layoutParams.topMargin) {
        } else {
            // 设置参数（左边距、上边距）
            layoutParams.setMargins(getLeft(), getTop(), 0, 0);
            // 重新应用参数
            setLayoutParams(layoutParams);
        }
    }

    /**
     * Mirrors a new measured size into the FrameLayout params and the child's params.
     */
    private void saveViewSize(int width, int height) {
        // 获取参数
        final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
        // An unchanged size skips both updates.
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
        // With no child only this view's params were updated.
        if (getChildrenView() == null) {
            return;
        }

        final LayoutParams layoutParams = (LayoutParams) getChildrenView().getLayoutParams();
        // The child matches this view's size whenever the params differ.
        if (width == layoutParams.width && height == layoutParams.height) {
        } else {
            layoutParams.width = width;
            layoutParams.height = height;
            getChildrenView().setLayoutParams(layoutParams);
        }
    }

    // touchMode 4: column width drag, 5: row height drag
    private void setFormSettingParam(PointF[] touchPoint) {
        // Runs only for the column and row drag modes, and only after a form handle was hit.
        if (touchMode != COLUMN && touchMode != ROW) {
            return;
        }
        // Without a recorded handle position there is no cell to resize.
        if (touchFormItemPosition == null) return;

        PointF downTouchPoint = touchPoint[0];
        PointF moveTouchPoint = touchPoint[1];

        EditorLayout editorLayout = this.mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout();
        // Touch and view points are turned into the view's rotated axes so a drag along the
        // rotated column direction changes the width.
        Point downTouchPoint2 = CommonUtils.rotationPoint(new Point(0, 0), new Point(ConversionUtils.MathFloat(downTouchPoint.x), ConversionUtils.MathFloat(downTouchPoint.y)), -getCustomViewAttribute().getViewDegree());
        Point moveTouchPoint2 = CommonUtils.rotationPoint(new Point(0, 0), new Point(ConversionUtils.MathFloat(moveTouchPoint.x), ConversionUtils.MathFloat(moveTouchPoint.y)), -getCustomViewAttribute().getViewDegree());
        Point editorLayoutRightPoint = CommonUtils.rotationPoint(new Point(0, 0), new Point(editorLayout.getWidth(), editorLayout.getHeight()), -getCustomViewAttribute().getViewDegree());
        Point customViewLeftPoint = CommonUtils.rotationPoint(new Point(0, 0), new Point(this.getLeft() + getViewButtonHalfWidth(), this.getTop() + getViewButtonHalfHeight()), -getCustomViewAttribute().getViewDegree());
        Point customViewRightPoint = CommonUtils.rotationPoint(new Point(0, 0), new Point(this.getRight() - getViewButtonHalfWidth(), this.getBottom() - getViewButtonHalfHeight()), -getCustomViewAttribute().getViewDegree());

        // The cell at the handle's position is the one resized; its whole column or row follows.
        CustomFormItemAttribute customFormItemAttribute = getCustomFormItemAttribute(touchFormItemPosition[0], touchFormItemPosition[1]);
        if (customFormItemAttribute == null) return;

        int oldViewWidth = customFormItemAttribute.getWidth();
        int oldViewHeight = customFormItemAttribute.getHeight();

        // Room to the editor edge along each rotated axis, taken from the frame's content corner
        // on the side the editor extends to.
        int margWidth = editorLayoutRightPoint.x > 0 ? (editorLayoutRightPoint.x - customViewLeftPoint.x) : Math.abs(customViewRightPoint.x);
        int margHeight = editorLayoutRightPoint.y > 0 ? (editorLayoutRightPoint.y - customViewLeftPoint.y) : Math.abs(customViewRightPoint.y);

        int viewWidth = 0;
        int viewHeight = 0;
        if (touchMode == COLUMN) {
            // The signed drag distance along the rotated x axis; moving left is negative.
            float viewWidthOffset = Math.abs(moveTouchPoint2.x - downTouchPoint2.x);
            //向左移动视图宽度减少，相反增大
            if (downTouchPoint2.x > moveTouchPoint2.x) {
                viewWidthOffset *= -1f;
            }
            // Only 70% of the drag is applied, so the divider moves slower than the finger: a
            // 10-unit drag widens by 7.
            viewWidth = ConversionUtils.MathFloat(oldViewWidth + viewWidthOffset * 0.7f);
            // The cell may grow only by the free room beyond the frame. Example: room 300, frame
            // width 240, half handle 20 and old width 60 cap the cell at 300 - 240 + 40 + 60 =
            // 160.
            viewWidth = Math.min(margWidth - getWidth() + getViewButtonHalfWidth() * 2 + oldViewWidth, viewWidth);
            viewHeight = oldViewHeight;
        }

        //缩放高度
        if (touchMode == ROW) {
            float viewHeightOffset = Math.abs(moveTouchPoint2.y - downTouchPoint2.y);
            //向上移动视图高度减少，相反增高
            if (downTouchPoint2.y > moveTouchPoint2.y) {
                viewHeightOffset *= -1f;
            }
            viewHeight = ConversionUtils.MathFloat(oldViewHeight + viewHeightOffset * 0.7f);
            viewHeight = Math.min(margHeight - getHeight() + getViewButtonHalfHeight() * 2 + oldViewHeight, viewHeight);
            viewWidth = oldViewWidth;
        }

        //最小宽高
        viewHeight = Math.max(viewHeight, ConversionUtils.MathFloat(getCustomViewAttribute().getViewScaleMultiple() * 32));
        // Cells stay at least 32 × scale high and twice that wide.
        viewWidth = Math.max(viewWidth, ConversionUtils.MathFloat(getCustomViewAttribute().getViewScaleMultiple() * 32) * 2);

        // Sizes are trimmed down to a multiple of the row or column count: 100 with 3 columns
        // becomes 99.
        if (viewHeight % getCustomFormAttribute().getRowNumbers() > 0) {
            viewHeight = viewHeight - viewHeight % getCustomFormAttribute().getRowNumbers();
        }

        if (viewWidth % getCustomFormAttribute().getColumnNumbers() > 0) {
            viewWidth = viewWidth - viewWidth % getCustomFormAttribute().getColumnNumbers();
        }

        // No change means no rebuild.
        if (viewWidth == oldViewWidth && viewHeight == oldViewHeight) return;

        CustomFormViewItem changeCustomFormViewItem = ((CustomFormView) getChildrenView()).getCustomFormViewItem(touchFormItemPosition[0], touchFormItemPosition[1]);

        // The new width goes to every cell in the dragged column, and the new height to every cell
        // in the dragged row.
        if (touchMode == COLUMN) {
            customFormItemAttribute.setWidth(viewWidth, false);
            for (int rowIndex = 0; rowIndex < getCustomFormAttribute().getRowNumbers(); rowIndex++) {
                int colIndex = customFormItemAttribute.getColNum();
                CustomFormViewItem customFormViewItem = ((CustomFormView) getChildrenView()).getCustomFormViewItem(colIndex, rowIndex);

                if (customFormViewItem != null) {
                    if (customFormViewItem != changeCustomFormViewItem) {
                        customFormViewItem.getCustomFormItemAttribute().setWidth(viewWidth, false);
                    }
                }
            }
        }

        if (touchMode == ROW) {
            customFormItemAttribute.setHeight(viewHeight, false);
            for (int colIndex = 0; colIndex < getCustomFormAttribute().getColumnNumbers(); colIndex++) {
                int rowIndex = customFormItemAttribute.getRowNum();
                CustomFormViewItem customFormViewItem = ((CustomFormView) getChildrenView()).getCustomFormViewItem(colIndex, rowIndex);

                if (customFormViewItem != null) {
                    if (customFormViewItem != changeCustomFormViewItem) {
                        customFormViewItem.getCustomFormItemAttribute().setHeight(viewHeight, false);
                    }
                }
            }
        }

        // The listener, registered as this view, rebuilds the grid from the new sizes.
        if (getICustomViewPropertyChangedListener() != null) {
            getICustomViewPropertyChangedListener().OnFormAttributeChanged();
        }

    }

    /**
     * Builds one grid cell from the attribute stored for its position, or a new one, stores that
     * attribute back in the manager and adds the cell to the grid.
     */
    private CustomFormViewItem createCustomFormItem(int colIndex, int rowIndex, int parentWidth, int parentHeight, CustomFormView customFormView, boolean isCreate){
        CustomFormViewItem customFormViewItem = new CustomFormViewItem(this.mContext, this);

        // Looked up as (column, row), the same order used when it is stored at the end.
        CustomFormItemAttribute customFormItemAttribute = getCustomFormItemAttribute(colIndex, rowIndex);

        // A position with nothing stored gets a fresh attribute tied to this manager.
        if (customFormItemAttribute == null) customFormItemAttribute = new CustomFormItemAttribute(this.mCustomAllAttributeManager);

        // isCreate sets the font size name to 8 for Chinese non-international setups and 22
        // otherwise, even on a reused attribute.
        if (isCreate) {
            if (LanguageUtils.isChineseLanguage() && !(mViewsEditorLayout.getViewsEditorLayoutAttribute().isInternationalEdition())) {
                customFormItemAttribute.setFontSizeName("8");
            } else {
                customFormItemAttribute.setFontSizeName("22");
            }
        }

        GridLayout.LayoutParams layoutParams;

        // size of a merged item: the parent size plus the sizes of the merged cells
        int mergedWidth = parentWidth;
        // A merged cell's layout size is the passed size plus the spanned cells in its row and
        // column.
        int mergedHeight = parentHeight;

        GridLayout.Spec rowSpec;
        GridLayout.Spec columnSpec;
        // The span runs from this cell to the furthest column and row among the cells it spans.
        if (customFormItemAttribute.isMergedFormViewItem()) {
            CustomFormItemAttribute[] customFormItemAttributes = customFormItemAttribute.getFormItemAttributeList();
            final int len = customFormItemAttributes.length;
            int rightColNum = -1 ;
            int bottomRowNum = -1;
            for (int i = 0; i < len; i++) {
                CustomFormItemAttribute tempCustomFormItemAttribute = customFormItemAttributes[i];
                if (tempCustomFormItemAttribute != null) {
                    if (rightColNum == -1) {
                        rightColNum = tempCustomFormItemAttribute.getColNum();
                    }else{
                        rightColNum = Math.max(tempCustomFormItemAttribute.getColNum(), rightColNum);
                    }

                    if (bottomRowNum == -1) {
                        bottomRowNum = tempCustomFormItemAttribute.getRowNum();
                    } else {
                        bottomRowNum = Math.max(tempCustomFormItemAttribute.getRowNum(), bottomRowNum);
                    }

                    // Spanned cells in the same column add height and those in the same row add
                    // width.
                    if (colIndex == tempCustomFormItemAttribute.getColNum()) {
                        mergedHeight += tempCustomFormItemAttribute.getHeight();
                    }
                    if (rowIndex == tempCustomFormItemAttribute.getRowNum()) {
                        mergedWidth += tempCustomFormItemAttribute.getWidth();
                    }
                }
            }
            // A merged cell spanning column 3 from column 1 gets a column span of 3.
            columnSpec = GridLayout.spec(colIndex, rightColNum - colIndex + 1, GridLayout.FILL);
            rowSpec = GridLayout.spec(rowIndex, bottomRowNum - rowIndex + 1, GridLayout.FILL);
        } else {
            columnSpec = GridLayout.spec(colIndex, 1, GridLayout.FILL);
            rowSpec = GridLayout.spec(rowIndex, 1, GridLayout.FILL);
        }
        layoutParams = new GridLayout.LayoutParams(rowSpec, columnSpec);
        layoutParams.setGravity(Gravity.CENTER);

        // The attribute takes the cell's grid position; the false argument is passed to every
        // setter of this kind in this class.
        customFormItemAttribute.setColNum(colIndex, false);
        customFormItemAttribute.setRowNum(rowIndex, false);

        // A zero size falls back to an even share of the stored view size.
        int itemWidth = parentWidth == 0 ? ConversionUtils.MathFloat((float) getCustomViewAttribute().getViewStartWidth() / getCustomFormAttribute().getColumnNumbers()) : parentWidth;
        int itemHeight = parentHeight == 0 ? ConversionUtils.MathFloat((float) getCustomViewAttribute().getViewStartHeight() / getCustomFormAttribute().getRowNumbers()) : parentHeight;

        customFormItemAttribute.setWidth(itemWidth, false);
        customFormItemAttribute.setHeight(itemHeight, false);
        customFormViewItem.setCustomFormItemAttribute(customFormItemAttribute);

        // Merged cells use the summed size; plain cells use the attribute size.
        if (customFormItemAttribute.isMergedFormViewItem()) {
            layoutParams.width = mergedWidth;
            layoutParams.height = mergedHeight;
        } else {
            layoutParams.width = customFormItemAttribute.getWidth();
            layoutParams.height = customFormItemAttribute.getHeight();
        }
        customFormViewItem.setMaxWidth(layoutParams.width);
        customFormViewItem.setMaxHeight(layoutParams.height);
        customFormViewItem.setGravity(Gravity.CENTER);
        customFormView.addView(customFormViewItem, layoutParams);

        // Storing the attribute keeps later lookups by position consistent with the new cell.
        this.mCustomAllAttributeManager.setCustomFormItemAttribute(colIndex, rowIndex, customFormItemAttribute);

        return customFormViewItem;
    }

    /**
     * Applies a tap to form cells: exclusive mode selects just the hit cell, otherwise multiple
     * choice toggles it and single choice selects only it.
     */
    private void checkFormViewItemChoice(PointF touchPoint, boolean isExclusiveChoice){
        if(getCustomViewAttribute().getCustomViewType() != EditorEnum.CustomViewType.Form) return;

        CustomFormView customFormView = (CustomFormView)  getChildrenView();
        for (int i = 0; i < customFormView.getChildCount(); i++) {
            View view = customFormView.getChildAt(i);
            if (view instanceof CustomFormViewItem) {
                CustomFormViewItem customFormViewItem = ((CustomFormViewItem) view);
                // The editor-coordinate touch is turned back into the child's local coordinates
                // for the hit test.
                float x = touchPoint.x - getChildrenViewLeft(false);
                float y = touchPoint.y - getChildrenViewTop(false);
                if(customFormViewItem.isSelectedView(new PointF(x, y))){
                    // Exclusive selection deselects every other cell and returns at once.
                    if (isExclusiveChoice) {
                        customFormViewItem.getCustomFormItemAttribute().setSelected(true, true);
                        for (int k = 0; k < customFormView.getChildCount(); k++) {
                            View formViewItem = customFormView.getChildAt(k);
                            if(formViewItem instanceof CustomFormViewItem) {
                                if (customFormViewItem != formViewItem) {
                                    ((CustomFormViewItem) formViewItem).getCustomFormItemAttribute().setSelected(false, true);
                                }
                            }
                        }
                        return;
                    }

                    // In multiple-choice forms a tap toggles the cell; otherwise it becomes the
                    // only selected cell.
                    if (getCustomFormAttribute().isMultipleChoice()) {
                        customFormViewItem.getCustomFormItemAttribute().setSelected(!customFormViewItem.getCustomFormItemAttribute().isSelected(),true);
                    } else {
                        customFormViewItem.getCustomFormItemAttribute().setSelected(true,  true);
                        for (int k = 0; k < customFormView.getChildCount(); k++) {
                            View formViewItem = customFormView.getChildAt(k);
                            if(formViewItem instanceof CustomFormViewItem) {
                                if (customFormViewItem != formViewItem) {
                                    ((CustomFormViewItem) formViewItem).getCustomFormItemAttribute().setSelected(false, true);
                                }
                            }
                        }
                    }
                    customFormViewItem.invalidate();
                    return;
                }
            }
        }

        // An exclusive tap that hits no cell, with nothing selected, selects cell (0, 0).
        if (isExclusiveChoice && customFormView.getCustomFormViewItemSelectedList().size() <= 0) {
            customFormView.getCustomFormViewItem(0, 0).getCustomFormItemAttribute().setSelected(true, true);
        }
    }

    // touchMode 1: width drag, 2: width and height drag, 3: height drag
    private void setSettingParam(PointF[] touchPoint){
        // The two points are the previous and current move positions, so each call applies one
        // step.
        PointF downTouchPoint = touchPoint[0];
        PointF moveTouchPoint = touchPoint[1];

        EditorLayout editorLayout = this.mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout();
        // Positions are turned into the view's rotated axes so a right-centre drag changes the
        // width along the rotated direction.
        Point downTouchPoint2 = CommonUtils.rotationPoint(new Point(0, 0), new Point(ConversionUtils.MathFloat(downTouchPoint.x), ConversionUtils.MathFloat(downTouchPoint.y)), -getCustomViewAttribute().getViewDegree());
        Point moveTouchPoint2 = CommonUtils.rotationPoint(new Point(0, 0), new Point(ConversionUtils.MathFloat(moveTouchPoint.x), ConversionUtils.MathFloat(moveTouchPoint.y)), -getCustomViewAttribute().getViewDegree());
        // The editor's origin and far corner in the rotated axes bound the resize.
        Point editorLayoutLeftPoint = CommonUtils.rotationPoint(new Point(0, 0), new Point(0, 0), -getCustomViewAttribute().getViewDegree());
        Point editorLayoutRightPoint = CommonUtils.rotationPoint(new Point(0, 0), new Point(editorLayout.getWidth(), editorLayout.getHeight()), -getCustomViewAttribute().getViewDegree());
        Point customViewLeftPoint = CommonUtils.rotationPoint(new Point(0, 0), new Point(this.getLeft() + getViewButtonHalfWidth(), this.getTop() + getViewButtonHalfHeight()), -getCustomViewAttribute().getViewDegree());
        Point customViewRightPoint = CommonUtils.rotationPoint(new Point(0, 0), new Point(this.getRight() - getViewButtonHalfWidth(), this.getBottom() - getViewButtonHalfHeight()), -getCustomViewAttribute().getViewDegree());

        // Resizing starts from the stored content size.
        int oldViewWidth = getCustomViewAttribute().getViewStartWidth();
        int oldViewHeight = getCustomViewAttribute().getViewStartHeight();

        EditorEnum.CustomViewType customViewType = getCustomViewAttribute().getCustomViewType();

        int margWidth = 0;
        int margHeight = 0;

        Log.i("LineView", "line do scale");
        int lineWidth = 0;
        // Forms keep half the scaled border line width clear of the editor edge.
        if(customViewType == EditorEnum.CustomViewType.Form) {
            lineWidth = ConversionUtils.MathFloat(getCustomFormAttribute().getLineWidth() * getCustomViewAttribute().getViewScaleMultiple() / 2.0f);
        }

        // Room from the content's near edge to the editor's far edge along each rotated axis.
        margWidth = (editorLayoutRightPoint.x > 0 ? (editorLayoutRightPoint.x - customViewLeftPoint.x) : Math.abs(customViewRightPoint.x)) - lineWidth;
        margHeight = (editorLayoutRightPoint.y > 0 ? (editorLayoutRightPoint.y - customViewLeftPoint.y) : Math.abs(customViewRightPoint.y)) - lineWidth;

        // Two full handles, or the frame's extent if smaller, for the over-label floor.
        int buttonWidth = Math.min(Math.abs(customViewRightPoint.x - customViewLeftPoint.x),  getViewButtonHalfWidth() * 4);
        int buttonHeight = Math.min(Math.abs(customViewRightPoint.y - customViewLeftPoint.y),  getViewButtonHalfHeight() * 4);

        int overLabelWidth = 0;
        int overLabelHeight = 0;
        // A view already over the label gets a floor equal to that handle size plus its overhang,
        // so the box cannot shrink further into the outside.
        if (getCustomViewAttribute().isOverLabelSize()) {
            overLabelWidth = buttonWidth + Math.abs(editorLayoutRightPoint.x > 0 ? (customViewLeftPoint.x) :(editorLayoutRightPoint.x - customViewRightPoint.x));
            overLabelHeight = buttonHeight + Math.abs(editorLayoutRightPoint.y > 0 ? (customViewLeftPoint.y) : (editorLayoutRightPoint.y - customViewRightPoint.y));
        }

        int viewWidth = 0;
        int viewHeight = 0;

        //缩放宽度
        if (touchMode == RIGHT) {
            // The signed drag along the rotated x axis; the full distance is applied, unlike the
            // damped form dividers.
            float viewWidthOffset = Math.abs(moveTouchPoint2.x - downTouchPoint2.x);
            //向左移动视图宽度减少，相反增大
            if (downTouchPoint2.x > moveTouchPoint2.x) {
                viewWidthOffset *= -1f;
            }
            viewWidth = ConversionUtils.MathFloat(oldViewWidth + viewWidthOffset);

            //view 是否完全超出界限，如果是，不能再向超出方向拖动
            boolean isTwoRightAllOutsideWidth = editorLayoutRightPoint.x > 0 && customViewLeftPoint.x < editorLayoutLeftPoint.x && customViewRightPoint.x > editorLayoutLeftPoint.x;
            // True when the content straddles the editor's start edge in the rotated axes; the
            // width then keeps at least the over-label floor.
            boolean isTwoLeftAllOutsideWidth = editorLayoutRightPoint.x < 0 && Math.abs(customViewLeftPoint.x) < Math.abs(editorLayoutRightPoint.x) && Math.abs(customViewRightPoint.x) > Math.abs(editorLayoutRightPoint.x);
            boolean isTwoAllOutSideWidth = isTwoRightAllOutsideWidth || isTwoLeftAllOutsideWidth;

            if (isTwoAllOutSideWidth) {
                viewWidth = Math.max(overLabelWidth, viewWidth);
            }

            // The width never exceeds the room to the editor edge.
            viewWidth = Math.min(margWidth, viewWidth);
            viewHeight = oldViewHeight;
        }

        //缩放高度
        if (touchMode == BOTTOM) {
            float viewHeightOffset = Math.abs(moveTouchPoint2.y - downTouchPoint2.y);
            //向上移动视图高度减少，相反增高
            if (downTouchPoint2.y > moveTouchPoint2.y) {
                viewHeightOffset *= -1f;
            }
            // The bottom handle applies the same rules to height along the rotated y axis.
            viewHeight = ConversionUtils.MathFloat(oldViewHeight + viewHeightOffset);

            //view 是否完全超出界限，如果是，不能再向超出方向拖动
            boolean isTwoBottomAllOutSideHeight = editorLayoutRightPoint.y > 0 && customViewLeftPoint.y < editorLayoutLeftPoint.y && customViewRightPoint.y > editorLayoutLeftPoint.y;
            boolean isTwoTopAllOutsideHeight = editorLayoutRightPoint.y < 0 && Math.abs(customViewLeftPoint.y) < Math.abs(editorLayoutRightPoint.y) && Math.abs(customViewRightPoint.y) > Math.abs(editorLayoutRightPoint.y);
            boolean isTwoAllOutSideHeight = isTwoBottomAllOutSideHeight || isTwoTopAllOutsideHeight;

            if (isTwoAllOutSideHeight) {
                viewHeight = Math.max(overLabelHeight, viewHeight);
            }

            viewHeight = Math.min(margHeight, viewHeight);
            viewWidth = oldViewWidth;
        }

        // The corner handle applies both width and height rules at once.
        if (touchMode == ZOOM) {
            float viewWidthOffset = Math.abs(moveTouchPoint2.x - downTouchPoint2.x);
            float viewHeightOffset = Math.abs(moveTouchPoint2.y - downTouchPoint2.y);

            //向左移动视图宽度减少，相反增大
            if (downTouchPoint2.x > moveTouchPoint2.x) {
                viewWidthOffset *= -1f;
            }
            //向上移动视图高度减少，相反增高
            if (downTouchPoint2.y > moveTouchPoint2.y) {
                viewHeightOffset *= -1f;
            }

            viewWidth = ConversionUtils.MathFloat(oldViewWidth + viewWidthOffset);
            viewHeight = ConversionUtils.MathFloat(oldViewHeight + viewHeightOffset);

            //view 是否完全超出界限，如果是，不能再向超出方向拖动
            boolean isTwoRightAllOutsideWidth = editorLayoutRightPoint.x > 0 && customViewLeftPoint.x < editorLayoutLeftPoint.x && customViewRightPoint.x > editorLayoutLeftPoint.x;
            boolean isTwoLeftAllOutsideWidth = editorLayoutRightPoint.x < 0 && Math.abs(customViewLeftPoint.x) < Math.abs(editorLayoutRightPoint.x) && Math.abs(customViewRightPoint.x) > Math.abs(editorLayoutRightPoint.x);
            boolean isTwoAllOutSideWidth = isTwoRightAllOutsideWidth || isTwoLeftAllOutsideWidth;
            if (isTwoAllOutSideWidth) {
                viewWidth = Math.max(overLabelWidth, viewWidth);
            }
            viewWidth = Math.min(margWidth, viewWidth);

            //view 是否完全超出界限，如果是，不能再向超出方向拖动
            boolean isTwoBottomAllOutSideHeight = editorLayoutRightPoint.y > 0 && customViewLeftPoint.y < editorLayoutLeftPoint.y && customViewRightPoint.y > editorLayoutLeftPoint.y;
            boolean isTwoTopAllOutsideHeight = editorLayoutRightPoint.y < 0 && Math.abs(customViewLeftPoint.y) < Math.abs(editorLayoutRightPoint.y) && Math.abs(customViewRightPoint.y) > Math.abs(editorLayoutRightPoint.y);
            boolean isTwoAllOutSideHeight = isTwoBottomAllOutSideHeight || isTwoTopAllOutsideHeight;
            if (isTwoAllOutSideHeight) {
                viewHeight = Math.max(overLabelHeight, viewHeight);
            }
            viewHeight = Math.min(margHeight, viewHeight);
        }

        // Images and square codes keep their stored aspect. If the height hit the room limit the
        // width follows the height, otherwise the height follows the width. Example: ratio 2.0 and
        // width 120 give height 60.
        if(getCustomViewAttribute().getCustomViewType() == EditorEnum.CustomViewType.Image || (getCustomViewAttribute().getCustomViewType() == EditorEnum.CustomViewType.Code && (getCustomCodeAttribute().getCodeType() == EditorEnum.CodeType.QRCode || getCustomCodeAttribute().getCodeType() == EditorEnum.CodeType.DMCode))){
            if (viewHeight == margHeight) {
                viewWidth = ConversionUtils.MathFloat(viewHeight * getCustomImageAttribute().getImageOriginalProportion());
            } else {
                viewHeight = ConversionUtils.MathFloat(viewWidth / getCustomImageAttribute().getImageOriginalProportion());
            }
        }

        // Text takes the height the wrapped text needs at the new width.
        int textHeight = viewHeight;
        if(getCustomViewAttribute().getCustomViewType() == EditorEnum.CustomViewType.Text) {
            int[] spaceSizes = CommonUtils.getPaintMeasureTextSizeByMaxWidth(getCustomTextAttribute().getTextString(), getCustomTextAttribute().isShowTextByVertical(), getCustomTextAttribute().getTextPaint(), viewWidth);
            textHeight = spaceSizes[1];
        }
        // PDF codes take their height from the new width and the stored bitmap ratio.
        int codeHeight = getCustomViewAttribute().getCustomViewType() == EditorEnum.CustomViewType.Code && getCustomCodeAttribute().getCodeType() == EditorEnum.CodeType.PDFCode ? ConversionUtils.MathFloat(viewWidth / getCustomImageAttribute().getImageOriginalProportion()) : textHeight;

        // Minimum sizes per type come last, so they win over the drag.
        int[] viewWidthHeight = checkViewMinWidthHeight(viewWidth, codeHeight);

        // Shrinking a form stops at the minimum cell size.
        if (getCustomViewAttribute().getCustomViewType() == EditorEnum.CustomViewType.Form) {
            int formItemMinWidth = ConversionUtils.MathFloat(getCustomViewAttribute().getViewScaleMultiple() * 32.0f * 2);
            int formItemMinHeight = ConversionUtils.MathFloat(getCustomViewAttribute().getViewScaleMultiple() * 32.0f);

            int rowNumbers = getCustomFormAttribute().getRowNumbers();
            int columnNumbers = getCustomFormAttribute().getColumnNumbers();
            // Shrinking counts only the columns not yet at their minimum width. If none is left,
            // the width reverts to the stored width.
            if (touchMode == RIGHT && viewWidthHeight[0] < getCustomViewAttribute().getViewStartWidth()) {
                for (int colIndex = 0; colIndex < getCustomFormAttribute().getColumnNumbers(); colIndex++) {
                    CustomFormItemAttribute customFormItemAttribute = getCustomFormItemAttribute(colIndex, 0);
                    if (customFormItemAttribute.getWidth() <= formItemMinWidth) {
                        columnNumbers--;
                    }
                }
                if (columnNumbers == 0) {
                    columnNumbers = getCustomFormAttribute().getColumnNumbers();
                    viewWidthHeight[0] = getCustomViewAttribute().getViewStartWidth();
                }
            }
            if (touchMode == BOTTOM && viewWidthHeight[1] < getCustomViewAttribute().getViewStartHeight()) {
                for (int rowIndex = 0; rowIndex < getCustomFormAttribute().getRowNumbers(); rowIndex++) {
                    CustomFormItemAttribute customFormItemAttribute = getCustomFormItemAttribute(0, rowIndex);
                    if (customFormItemAttribute.getHeight() <= formItemMinHeight) {
                        rowNumbers--;
                    }
                }
                if (rowNumbers == 0) {
                    rowNumbers = getCustomFormAttribute().getRowNumbers();
                    viewWidthHeight[1] = getCustomViewAttribute().getViewStartHeight();
                }
            }

            //宽高向下截断为列数、行数的整数倍
            if (viewWidthHeight[0] % columnNumbers > 0) {
                // The size is trimmed down to a multiple of the row or column count.
                viewWidthHeight[0] = viewWidthHeight[0] - viewWidthHeight[0] % columnNumbers;
            }
            if (viewWidthHeight[1] % rowNumbers > 0) {
                viewWidthHeight[1] = viewWidthHeight[1] - viewWidthHeight[1] % rowNumbers;
            }

            int viewStartWidth = getCustomViewAttribute().getViewStartWidth();
            int viewStartHeight = getCustomViewAttribute().getViewStartHeight();

            int viewEndWidth = viewWidthHeight[0];
            int viewEndHeight = viewWidthHeight[1];

            // The size change is shared evenly: 300 to 270 over 3 columns gives -10 per column.
            int recommendFormItemWidthOffset = (viewEndWidth - viewStartWidth) / columnNumbers;
            int recommendFormItemHeightOffset = (viewEndHeight - viewStartHeight) / rowNumbers;

            CustomFormView customFormView = ((CustomFormView) getChildrenView());
            for (int rowIndex = 0; rowIndex < getCustomFormAttribute().getRowNumbers(); rowIndex++) {
                for (int columnIndex = 0; columnIndex < getCustomFormAttribute().getColumnNumbers(); columnIndex++) {

                    CustomFormViewItem customFormViewItem = customFormView.getCustomFormViewItem(columnIndex, rowIndex);
                    if(customFormViewItem != null){
                        CustomFormItemAttribute customFormItemAttribute = customFormViewItem.getCustomFormItemAttribute();

                        if (touchMode == RIGHT) {
                            // Each cell takes its share; when shrinking it stops at the minimum
                            // cell size.
                            int currentFormItemWidth = customFormItemAttribute.getWidth() + recommendFormItemWidthOffset;
                            if(recommendFormItemWidthOffset < 0){
                                currentFormItemWidth = Math.max(currentFormItemWidth, formItemMinWidth);
                            }
                            customFormViewItem.getCustomFormItemAttribute().setWidth(currentFormItemWidth, false);
                        }

                        if (touchMode == BOTTOM) {
                            int currentFormItemHeight = customFormItemAttribute.getHeight() + recommendFormItemHeightOffset;
                            if(recommendFormItemHeightOffset < 0){
                                currentFormItemHeight = Math.max(currentFormItemHeight, formItemMinHeight);
                            }
                            customFormViewItem.getCustomFormItemAttribute().setHeight(currentFormItemHeight, false);
                        }
                    }

                }
            }
        }

        // The new size keeps the current position and anchors the edge opposite the handle.
        setViewSize(viewWidthHeight[0], viewWidthHeight[1], true);

        // Code and form views rebuild their content at the new size.
        if (getCustomViewAttribute().getCustomViewType() == EditorEnum.CustomViewType.Code) {
            OnCodeAttributeChanged();
        }

        if (getCustomViewAttribute().getCustomViewType() == EditorEnum.CustomViewType.Form) {
            OnFormAttributeChanged();
        }

        // A selected mirror view gives its new size to every unselected view with the same mirror
        // id, and code partners regenerate their bitmap.
        if (!getCustomViewAttribute().getMirrorId().isEmpty() && getCustomViewAttribute().isMirrorSelected()) {
            for (int i = 0; i < editorLayout.getChildCount(); i++) {
                View view = editorLayout.getChildAt(i);
                if (view instanceof CustomView) {
                    CustomView customView = ((CustomView) view);

                    if (customView.getCustomViewAttribute().getMirrorId().equals(getCustomViewAttribute().getMirrorId()) && !customView.getCustomViewAttribute().isMirrorSelected()) {
                        customView.setViewSize(viewWidthHeight[0], viewWidthHeight[1], true);

                        if (customView.getCustomViewAttribute().getCustomViewType() == EditorEnum.CustomViewType.Code) {
                            customView.OnCodeAttributeChanged();
                        }
                    }
                }
            }
        }
    }

    /**
     * 取消其他自定义View的聚焦
     */
    private void setAllOtherCustomViewNoFocus() {
        // Clears the outline of every other view in the editor and cancels their pending single
        // taps.
        EditorLayout mEditorLayout = mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout();
        for (int i = 0; i < mEditorLayout.getChildCount(); i++) {
            View view = mEditorLayout.getChildAt(i);
            if (view instanceof CustomView) {//CustomView
                if (view != this) {//如果不是当前CustomView
                    CustomView customView = (CustomView) view;
                    // A pending single tap on another view is cancelled so it cannot toggle after
                    // this view took focus.
                    if (customView.getSingleTapRunnable() != null) {
                        customView.getSingleTapHandler().removeCallbacks(customView.getSingleTapRunnable());
                        customView.singleTapRunnable = null;
                    }
                    // Outlines are hidden only where shown.
                    if (customView.getCustomViewAttribute().isShowLine()) {
                        customView.getCustomViewAttribute().setShowLine(false);
                    }
                }
            }
        }
    }

    /**
     * 创建码图
     *
     * @param content   内容
     * @param maxWidth  最大宽度
     * @param maxHeight 最大高度
     * @param codeType  码图类型
     * @param level     纠错等级
     * @return 得到码图位图
     */
    private Bitmap createCodeBitmap(String content, int maxWidth, int maxHeight, EditorEnum.CodeType codeType, ErrorCorrectionLevel level) {
        // Any exception while building the bitmap is printed and gives null.
        try {
            Bitmap codeBitmap = null;
            // Empty content gives no bitmap.
            if (content == null || content.isEmpty()) {
                return null;
            }
            // One helper per call; setCodePaint configures it only for bar codes with readable
            // text.
            CreateCodeHelper qrCodeHelper = new CreateCodeHelper();

            if (codeType == EditorEnum.CodeType.QRCode) {
                // The helper's minimal QR width is stored, and zero or less gives no bitmap.
                int minWidth = qrCodeHelper.GetQRCodeMapMinWidth(content, level, BarcodeFormat.QR_CODE);
                getCustomCodeAttribute().setCodeMinWidth(minWidth);

                if (minWidth <= 0) {
                    return null;
                } else {
                    //判断是最小实际尺寸48的几倍
                    int maxZoom = Math.max(maxWidth + 1, minWidth) / minWidth;
                    // maxZoom is how many minimal widths fit in maxWidth + 1, at least one.
                    // Without free zoom it is raised until the code reaches 48. Example: maxWidth
                    // 30 and minWidth 25 give 31 / 25 = 1, and 25 < 48, so it becomes 2 and the
                    // code is 50.
                    if (maxZoom * minWidth < minQRCodeSize && !getCustomCodeAttribute().isFreeZoom()) {
                        while (maxZoom * minWidth < minQRCodeSize) {
                            maxZoom++;
                        }
                        // The pixel width becomes 48 × scale when raised, otherwise (maxWidth + 1)
                        // × scale.
                        maxWidth = ConversionUtils.MathFloat(minQRCodeSize * getCustomViewAttribute().getViewScaleMultiple());
                    } else {
                        maxWidth = ConversionUtils.MathFloat((maxWidth + 1) * getCustomViewAttribute().getViewScaleMultiple());
                    }
                    // The zoom factor is stored for other readers.
                    getCustomCodeAttribute().setCodeScaleMultiple(maxZoom);
                    if (!getCustomCodeAttribute().isFreeZoom()) {
                        // Without free zoom the code is built at a whole multiple and scaled to
                        // minWidth × maxZoom × scale, so every module keeps the same size.
                        // Printing uses the pixel width divided by the minimal width as the
                        // multiple.
                        float scaleMultiple = maxZoom * getCustomViewAttribute().getViewScaleMultiple();
                        int maxDiff = ConversionUtils.MathFloat(scaleMultiple);
                        codeBitmap = qrCodeHelper.CreateQRCodeByMultiple(content,
                                Math.max(getCustomViewAttribute().isPrinting() ? ConversionUtils.MathFloat(maxWidth / (float) minWidth) : maxDiff, 1),
                                getCustomCodeAttribute().isCodeAntiWhite(), level, BarcodeFormat.QR_CODE);
                        codeBitmap = Bitmap.createScaledBitmap(codeBitmap, ConversionUtils.MathFloat(minWidth * scaleMultiple), ConversionUtils.MathFloat(minWidth * scaleMultiple), false);
                    } else {
                        // Free zoom builds the code straight at the pixel width.
                        codeBitmap = qrCodeHelper.CreateQRCodeByPixels(content, maxWidth, getCustomCodeAttribute().isCodeAntiWhite(), getCustomCodeAttribute().isFreeZoom(), level, BarcodeFormat.QR_CODE);
                    }
                }
            }
            // Data Matrix follows exactly the QR steps with the DATA_MATRIX format.
            if (codeType == EditorEnum.CodeType.DMCode) {
                int minWidth = qrCodeHelper.GetQRCodeMapMinWidth(content, level, BarcodeFormat.DATA_MATRIX);
                getCustomCodeAttribute().setCodeMinWidth(minWidth);

                if (minWidth <= 0) {
                    return null;
                } else {
                    //判断是最小实际尺寸48的几倍
                    int maxZoom = Math.max(maxWidth + 1, minWidth) / minWidth;
                    if (maxZoom * minWidth < minQRCodeSize && !getCustomCodeAttribute().isFreeZoom()) {
                        while (maxZoom * minWidth < minQRCodeSize) {
                            maxZoom++;
                        }
                        maxWidth = ConversionUtils.MathFloat(minQRCodeSize * getCustomViewAttribute().getViewScaleMultiple());
                    } else {
                        maxWidth = ConversionUtils.MathFloat((maxWidth + 1) * getCustomViewAttribute().getViewScaleMultiple());
                    }
                    getCustomCodeAttribute().setCodeScaleMultiple(maxZoom);
                    if (!getCustomCodeAttribute().isFreeZoom()) {
                        float scaleMultiple = maxZoom * getCustomViewAttribute().getViewScaleMultiple();
                        int maxDiff = ConversionUtils.MathFloat(scaleMultiple);
                        codeBitmap = qrCodeHelper.CreateQRCodeByMultiple(content,
                                Math.max(getCustomViewAttribute().isPrinting() ? ConversionUtils.MathFloat(maxWidth / (float) minWidth) : maxDiff, 1),
                                getCustomCodeAttribute().isCodeAntiWhite(), level, BarcodeFormat.DATA_MATRIX);
                        codeBitmap = Bitmap.createScaledBitmap(codeBitmap, ConversionUtils.MathFloat(minWidth * scaleMultiple), ConversionUtils.MathFloat(minWidth * scaleMultiple), false);
                    } else {
                        codeBitmap = qrCodeHelper.CreateQRCodeByPixels(content, maxWidth, getCustomCodeAttribute().isCodeAntiWhite(), getCustomCodeAttribute().isFreeZoom(), level, BarcodeFormat.DATA_MATRIX);
                    }
                }
            }
            if (codeType == EditorEnum.CodeType.BarCode) {
                // A character outside printable ASCII (32 to 126), or a non-digit in an EAN-13 or
                // EAN-8 code on screen, replaces the stored content with digits: 12 for EAN-13, 7
                // for EAN-8 and 8 otherwise. Checking stops at the first bad character, and the
                // local content used below keeps the original value.
                for (int i = 0; i < content.length(); i++) {
                    char charAt = content.charAt(i);
                    if (charAt < 32 || charAt > 126 || ((getCustomCodeBarAttribute().getShowBarCodeFormatType() == CreateCodeHelper.ShowBarCodeFormatType.Ean13
                            || getCustomCodeBarAttribute().getShowBarCodeFormatType() == CreateCodeHelper.ShowBarCodeFormatType.Ean8)
                            && !CommonUtils.isNumeric(String.valueOf(charAt)) && !getCustomViewAttribute().isPrinting())) {
                        if (!getCustomViewAttribute().isPrinting()) {
                            if (getCustomCodeBarAttribute().getShowBarCodeFormatType() == CreateCodeHelper.ShowBarCodeFormatType.Ean13) {
                                getCustomCodeAttribute().setCodeString("123456789012");
                            } else if (getCustomCodeBarAttribute().getShowBarCodeFormatType() == CreateCodeHelper.ShowBarCodeFormatType.Ean8) {
                                getCustomCodeAttribute().setCodeString("1234567");
                            } else {
                                getCustomCodeAttribute().setCodeString("12345678");
                            }
                        }
                        break;
                    }
                }

                // specifyWidth stays 0 unless readable text is shown; then it is the width of the
                // content drawn with the scaled bar-code font.
                float specifyWidth = 0;
                FontSizeManager fontSizeManager = new FontSizeManager(mViewsEditorLayout.getViewsEditorLayoutAttribute().isInternationalEdition());
                if (getCustomCodeBarAttribute().getShowBarCodeStringType() != CreateCodeHelper.ShowBarCodeStringType.none) {
                    FontSizeManager.FontSizeParam fontSizeParam = fontSizeManager.getFontSizeParam(getCustomTextAttribute().getTextSizeName());
                    float textSize = ConversionUtils.getRawSize(mContext, 0, fontSizeParam.getPixels());
                    Paint paintText = new Paint();
                    paintText.setTextSize(textSize * mCustomAllAttributeManager.getCustomViewAttribute().getViewScaleMultiple());
                    paintText.setTextAlign(getCustomTextAttribute().getTextAlign());
                    paintText.setTypeface(getCustomTextAttribute().getTextPaint().getTypeface());
                    qrCodeHelper.setCodePaint(paintText);
                    specifyWidth = CommonUtils.getPaintMeasureTextSize(content, getCustomTextAttribute().isShowTextByVertical(), qrCodeHelper.getCodePaint(), true)[0];
                }
                // The minimal bar-code width is stored, and zero or less gives no bitmap.
                int minWidth = qrCodeHelper.GetBarCodeMapMinWidth(content, getCustomCodeBarAttribute().getShowBarCodeFormatType());
                getCustomCodeAttribute().setCodeMinWidth(minWidth);

                if (minWidth <= 0) {
                    return null;
                } else {
                    //判断是最小实际尺寸120的几倍
                    int maxZoom = Math.max(maxWidth + 1, minWidth) / minWidth;
                    // The same whole-multiple rule as QR codes, raised to at least 120 wide.
                    if (maxZoom * minWidth < minBarCodeWidth && !getCustomCodeAttribute().isFreeZoom()) {
                        while (maxZoom * minWidth < minBarCodeWidth) {
                            maxZoom++;
                        }
                        maxWidth = ConversionUtils.MathFloat(minBarCodeWidth * getCustomViewAttribute().getViewScaleMultiple());
                    } else {
                        maxWidth = ConversionUtils.MathFloat((maxWidth + 1) * getCustomViewAttribute().getViewScaleMultiple());
                    }
                    // Height is at least 72 before scaling.
                    maxHeight = ConversionUtils.MathFloat(Math.max(maxHeight, minBarCodeHeight) * getCustomViewAttribute().getViewScaleMultiple());
                    getCustomCodeAttribute().setCodeScaleMultiple(maxZoom);
                    if (!getCustomCodeAttribute().isFreeZoom()) {
                        float scaleMultiple = maxZoom * getCustomViewAttribute().getViewScaleMultiple();
                        int maxDiff = ConversionUtils.MathFloat(scaleMultiple);
                        // While printing, the multiple comes from the pixel width; on screen, from
                        // the rounded zoom × scale; never below 1.
                        int multiple = Math.max(getCustomViewAttribute().isPrinting() ? ConversionUtils.MathFloat(maxWidth / (float) minWidth) : maxDiff, 1);
                        // Printing draws bars and readable text separately. The bars get the
                        // height left after the text, the text is drawn again at the bar width if
                        // wider, then placed below for down and above otherwise.
                        if (getCustomViewAttribute().isPrinting()) {
                            Bitmap encodeBitmap = null;
                            if (getCustomCodeBarAttribute().getShowBarCodeStringType() != CreateCodeHelper.ShowBarCodeStringType.none) {
                                encodeBitmap = qrCodeHelper.createEncodeStringBitmap(this.getContext(), content, maxWidth,
                                        getCustomCodeBarAttribute().getShowBarCodeFormatType(), getCustomCodeBarAttribute().getShowBarCodeAlignType());
                            }
                            codeBitmap = qrCodeHelper.CreateBarCodeByMultiple(
                                    this.getContext(), content, multiple,
                                    maxHeight - (encodeBitmap != null ? encodeBitmap.getHeight() : 0),
                                    CreateCodeHelper.ShowBarCodeStringType.none, getCustomCodeAttribute().isCodeAntiWhite(),
                                    getCustomCodeBarAttribute().getShowBarCodeFormatType(), getCustomCodeBarAttribute().getShowBarCodeAlignType());
                            codeBitmap = Bitmap.createScaledBitmap(codeBitmap, ConversionUtils.MathFloat(minWidth * scaleMultiple),
                                    maxHeight - (encodeBitmap != null ? encodeBitmap.getHeight() : 0), false);
                            if (encodeBitmap != null) {
                                if (encodeBitmap.getWidth() > codeBitmap.getWidth()) {
                                    encodeBitmap = qrCodeHelper.createEncodeStringBitmap(this.getContext(), content, codeBitmap.getWidth(),
                                            getCustomCodeBarAttribute().getShowBarCodeFormatType(),
                                            getCustomCodeBarAttribute().getShowBarCodeAlignType());
                                }
                                if (getCustomCodeBarAttribute().getShowBarCodeStringType() == CreateCodeHelper.ShowBarCodeStringType.down) {
                                    codeBitmap = qrCodeHelper.mixtureBitmap(codeBitmap, encodeBitmap, new PointF(0, 0),
                                            new PointF((codeBitmap.getWidth() - encodeBitmap.getWidth()) / 2.0f, codeBitmap.getHeight()), getCustomCodeAttribute().isFreeZoom());
                                } else {
                                    codeBitmap = qrCodeHelper.mixtureBitmap(codeBitmap, encodeBitmap, new PointF(0, encodeBitmap.getHeight()),
                                            new PointF((codeBitmap.getWidth() - encodeBitmap.getWidth()) / 2.0f, 0), getCustomCodeAttribute().isFreeZoom());
                                }
                            }
                        } else {
                            // On screen the helper draws bars and text together, scaled to
                            // minWidth × zoom × scale by maxHeight.
                            codeBitmap = qrCodeHelper.CreateBarCodeByMultiple(this.getContext(), content, multiple, maxHeight,
                                    getCustomCodeBarAttribute().getShowBarCodeStringType(), getCustomCodeAttribute().isCodeAntiWhite(),
                                    getCustomCodeBarAttribute().getShowBarCodeFormatType(), getCustomCodeBarAttribute().getShowBarCodeAlignType());
                            codeBitmap = Bitmap.createScaledBitmap(codeBitmap, ConversionUtils.MathFloat(minWidth * scaleMultiple), maxHeight, true);
                        }
                    } else {
                        // Free zoom follows the same print and screen split, built straight at the
                        // pixel size.
                        if (getCustomViewAttribute().isPrinting()) {
                            Bitmap encodeBitmap = null;
                            if (getCustomCodeBarAttribute().getShowBarCodeStringType() != CreateCodeHelper.ShowBarCodeStringType.none) {
                                encodeBitmap = qrCodeHelper.createEncodeStringBitmap(this.getContext(), content, maxWidth,
                                        getCustomCodeBarAttribute().getShowBarCodeFormatType(),
                                        getCustomCodeBarAttribute().getShowBarCodeAlignType());
                            }
                            codeBitmap = qrCodeHelper.CreateBarCodeByPixels(this.getContext(), content, maxWidth,
                                    maxHeight - (encodeBitmap != null ? encodeBitmap.getHeight() : 0),
                                    CreateCodeHelper.ShowBarCodeStringType.none, getCustomCodeAttribute().isCodeAntiWhite(),
                                    getCustomCodeBarAttribute().getShowBarCodeFormatType(),
                                    getCustomCodeBarAttribute().getShowBarCodeAlignType(), getCustomCodeAttribute().isFreeZoom());
                            if (encodeBitmap != null) {
                                if (encodeBitmap.getWidth() > codeBitmap.getWidth()) {
                                    encodeBitmap = qrCodeHelper.createEncodeStringBitmap(this.getContext(), content, codeBitmap.getWidth(),
                                            getCustomCodeBarAttribute().getShowBarCodeFormatType(),
                                            getCustomCodeBarAttribute().getShowBarCodeAlignType());
                                }
                                if (getCustomCodeBarAttribute().getShowBarCodeStringType() == CreateCodeHelper.ShowBarCodeStringType.down) {
                                    codeBitmap = qrCodeHelper.mixtureBitmap(codeBitmap, encodeBitmap, new PointF(0, 0),
                                            new PointF((codeBitmap.getWidth() - encodeBitmap.getWidth()) / 2.0f, codeBitmap.getHeight()),
                                            getCustomCodeAttribute().isFreeZoom());
                                } else {
                                    codeBitmap = qrCodeHelper.mixtureBitmap(codeBitmap, encodeBitmap, new PointF(0, encodeBitmap.getHeight()),
                                            new PointF((codeBitmap.getWidth() - encodeBitmap.getWidth()) / 2.0f, 0),
                                            getCustomCodeAttribute().isFreeZoom());
                                }
                            }
                        } else {
                            codeBitmap = qrCodeHelper.CreateBarCodeByPixels(this.getContext(), content, maxWidth, maxHeight,
                                    getCustomCodeBarAttribute().getShowBarCodeStringType(), getCustomCodeAttribute().isCodeAntiWhite(),
                                    getCustomCodeBarAttribute().getShowBarCodeFormatType(),
                                    getCustomCodeBarAttribute().getShowBarCodeAlignType(), getCustomCodeAttribute().isFreeZoom());
                        }
                    }
                }

                // After a font size change on screen, the text counts as at its maximum only when
                // it is wider than the bars, the cached bitmap exists and the bitmap width did not
                // change; then the listener is told.
                if (!getCustomViewAttribute().isPrinting() && getCustomTextAttribute().isTextSizeChanged()) {
                    getCustomTextAttribute().setTextSizeChanged(false);
                    Bitmap cacheBitmapTemp = ((CustomCodeView) getChildrenView()).getViewCacheBitmap();
                    boolean bitmapChanged = false;
                    if (cacheBitmapTemp != null && cacheBitmapTemp.getWidth() != codeBitmap.getWidth()) {
                        bitmapChanged = true;
                    }
                    if (!(specifyWidth > codeBitmap.getWidth() && !bitmapChanged && cacheBitmapTemp != null)) {
                        getCustomCodeBarAttribute().setBarCodeMaxFontSize(false);
                    } else {
                        getCustomCodeBarAttribute().setBarCodeMaxFontSize(true);
                        if (mCustomAllAttributeManager.getICustomViewEventChangedListener() != null) {
                            mCustomAllAttributeManager.getICustomViewEventChangedListener().onBarCodeFontSizeMaxEvent(this);
                        }
                    }
                }
            }

            // PDF codes use the same zoom count without the minimum-size raise, and scale both the
            // width and height requests.
            if (codeType == EditorEnum.CodeType.PDFCode) {
                int minWidth = qrCodeHelper.GetPDFCodeMapMinWidth(content);
                getCustomCodeAttribute().setCodeMinWidth(minWidth);
                if (minWidth <= 0) {
                    return null;
                } else {
                    int maxZoom = Math.max(maxWidth + 1, minWidth) / minWidth;
                    getCustomCodeAttribute().setCodeScaleMultiple(maxZoom);
                    maxWidth = ConversionUtils.MathFloat((maxWidth + 1) * getCustomViewAttribute().getViewScaleMultiple());
                    maxHeight = ConversionUtils.MathFloat(maxHeight * getCustomViewAttribute().getViewScaleMultiple());
                    if (!getCustomCodeAttribute().isFreeZoom()) {
                        float scaleMultiple = maxZoom * getCustomViewAttribute().getViewScaleMultiple();
                        int maxDiff = ConversionUtils.MathFloat(scaleMultiple);
                        codeBitmap = qrCodeHelper.CreatePDFCodeByMultiple(content,
                                Math.max(getCustomViewAttribute().isPrinting() ? ConversionUtils.MathFloat(maxWidth / (float) minWidth) : maxDiff, 1),
                                getCustomCodeAttribute().isCodeAntiWhite());
                        // The scaled PDF bitmap keeps the aspect of the generated one: width
                        // minWidth × zoom × scale, height that divided by the aspect.
                        float aspect = codeBitmap.getWidth() / (float) codeBitmap.getHeight();
                        codeBitmap = Bitmap.createScaledBitmap(codeBitmap, ConversionUtils.MathFloat(minWidth * scaleMultiple), ConversionUtils.MathFloat(minWidth * scaleMultiple / aspect), false);
                    } else {
                        codeBitmap = qrCodeHelper.CreatePDFCodeByPixels(content, maxWidth, maxHeight, getCustomCodeAttribute().isCodeAntiWhite(), getCustomCodeAttribute().isFreeZoom());
                    }
                }
            }
            return codeBitmap;
        } catch (Exception e) {
            // Exceptions are printed to standard output and null is returned below.
            System.out.println("创建码图异常，原因：" + e.getMessage());
        }
        return null;
    }

    /**
     * 创建RFID图
     *
     * @param width  宽度
     * @param height 高度
     * @return 得到RFID位图，失败时为null
     */
    private Bitmap createRFIDBitmap(int width, int height) {
        try {
            float radius = 5;//边框的曲度
            // Border thickness is a twentieth of the shorter side: 400x200 gives 10.
            float borderThick = Math.min(height, width) / 20.0f;//边框的厚度
            // Drawn on a transparent ARGB_4444 bitmap of the requested size.
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);// 创建位图
            Canvas canvas = new Canvas(bitmap);// 创建画布

            float left = borderThick, top = borderThick;
            float paintCenterWidth = 0;//文字区域宽度
            float paintCenterHeight = 0;//文字区域高度
            Paint paint = new Paint();
            paint.setARGB(255, 205, 215, 226); // 设置灰色,为直线的颜色
            paint.setStrokeWidth(borderThick / 2); // 边框的粗细程度
            paint.setStyle(Paint.Style.STROKE);
            paint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL));
            paint.setTextSize(100);//设置粗大一点，方便后面压缩字体
            // 画四个边框
            for (int i = 0; i < 4; i++) {
                // Four nested rounded rectangles, each one thickness further in; the last sets the
                // inner area.
                RectF rRect = new RectF(left, top, width - left, height - top);// 设置个新的长方形
                canvas.drawRoundRect(rRect, radius, radius, paint);
                left = left + borderThick;
                top = top + borderThick;
                if (i == 3) {
                    paintCenterWidth = rRect.width();
                    paintCenterHeight = rRect.height();
                }
            }

            //计算文字区域，这里是0.95系数再减去两倍边框厚度
            float TextNeighborWidth = paintCenterWidth * 0.95f - borderThick * 2;
            // The text area is 95% of the inner area less two thicknesses on each axis.
            float TextNeighborHeight = paintCenterHeight * 0.95f - borderThick * 2;
            String mTextTemp = getCustomRfidAttribute().getRfidString();
            // Without text only the border is returned.
            if (mTextTemp == null || mTextTemp.isEmpty()) return bitmap;
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();//获取指定文本的规范
            List<String> list;
            float textVerticalCenter;
            float spacingHeightItem;
            // 逐步缩小字体直到所有行能放进文字区域，字体过小时截断最后一行
            while (true) {
                // Splits the text at the area width for the current font size.
                list = CommonUtils.autoSplit(mTextTemp, false, paint, TextNeighborWidth);//分割计算得到的真实尺寸
                float heightItem = TextNeighborHeight / list.size();//每行占用的高度
                // Baseline offset that centres one line's font box inside its share of the area
                // height.
                textVerticalCenter = heightItem / 2 + (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom;//行内基线的偏移
                spacingHeightItem = heightItem - textVerticalCenter;//两行文字之间的偏移
                // Line spacing never drops below 5.
                spacingHeightItem = spacingHeightItem < 5 ? 5 : spacingHeightItem;//最小值
                float totalTextHeight = textVerticalCenter * list.size() + spacingHeightItem * (list.size() - 1);//获取总共目前的文字高度
                // Too-tall text shrinks the font by one per pass, starting at 100.
                if (totalTextHeight > TextNeighborHeight) {//文字高度>文字区域高度
                    // Below 14 the loop stops and the last line gets "...", after losing one
                    // character first if it already fills the width. All lines are kept and drawn.
                    if (paint.getTextSize() < 14) {//文字字体大小<14
                        String lastText = list.get(list.size() - 1);//取最后的文字
                        list.remove(list.size() - 1);//删除最后一个
                        if (paint.measureText(lastText) < TextNeighborWidth) {//最后一个的宽度<左右宽度
                            lastText = lastText + "...";
                            list.add(lastText);
                        } else {//最后一个的宽度>=左右宽度
                            lastText = lastText.substring(0, lastText.length() - 1);
                            lastText = lastText + "...";
                            list.add(lastText);
                        }
                        break;
                    } else {//文字字体大小>=14
                        paint.setTextSize(paint.getTextSize() - 1);
                        fontMetrics = paint.getFontMetrics();
                        continue;
                    }
                } else break;//文字高度<=文字区域高度
            }
            //画文本开始
            paint.setStrokeWidth(1.5f); // 画笔粗细程度
            // Text is filled, not stroked like the border.
            paint.setStyle(Paint.Style.FILL);//设置画笔样式为 填充适用于rect和path
            // Lines start so the text block is centred vertically in the bitmap.
            float startHeight = (height - TextNeighborHeight) / 2 + textVerticalCenter;
            for (String item : list) {
                // Each line is centred horizontally, using at most the area width.
                float itemWidth = Math.min(TextNeighborWidth, paint.measureText(item));//文字宽度，不超过文字区域宽度
                canvas.drawText(item, (width - itemWidth) / 2, startHeight, paint);
                startHeight += textVerticalCenter + spacingHeightItem;
            }
            return bitmap;
        } catch (Exception e) {
            System.out.println("创建RFID图像失败，原因：" + e.getMessage());
            return null;
        }
    }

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
        // Every type keeps at least one full handle on each axis.
        int processViewMinHeight = getViewButtonHalfHeight() * 2;

        // Text keeps its widest single character and the full height of its current lines.
        if (getCustomViewAttribute().getCustomViewType() == EditorEnum.CustomViewType.Text) {
            Paint textPaint = getCustomTextAttribute().getTextPaint();
            float allCharLength = 0;
            for (int i = 0; i < getCustomTextAttribute().getTextString().length(); i++) {
                char textChar = getCustomTextAttribute().getTextString().charAt(i);
                allCharLength = Math.max(CommonUtils.getPaintMeasureFontSize(textChar, getCustomTextAttribute().isShowTextByVertical(), textPaint, i == 0)[0], allCharLength);
            }

            float textStringLength = CommonUtils.getPaintMeasureTextSize(
                    getCustomTextAttribute().getTextStringList(),
                    getCustomTextAttribute().isShowTextByVertical(),
                    textPaint, true)[1];

            processViewMinHeight = ConversionUtils.MathFloat(textStringLength);
            processViewMinWidth = Math.max(ConversionUtils.MathFloat(allCharLength), processViewMinWidth);

        }

        if (getCustomViewAttribute().getCustomViewType() == EditorEnum.CustomViewType.Image) {
            // Images keep their ratio from the floor: a wide image scales the width from the
            // height, a tall one the height from the width.
            if (getCustomImageAttribute().getImageOriginalProportion() > 1) {
                processViewMinWidth = ConversionUtils.MathFloat(processViewMinHeight * getCustomImageAttribute().getImageOriginalProportion());
            }
            if (getCustomImageAttribute().getImageOriginalProportion() > 0 && getCustomImageAttribute().getImageOriginalProportion() <= 1) {
                processViewMinHeight = ConversionUtils.MathFloat(processViewMinWidth / getCustomImageAttribute().getImageOriginalProportion());
            }
        }

        if (getCustomViewAttribute().getCustomViewType() == EditorEnum.CustomViewType.Line && getCustomLineAttribute().getLineType() == EditorEnum.LineType.Line) {
            // A straight line's minimum height is its scaled stroke.
            processViewMinHeight = ConversionUtils.MathFloat(getCustomLineAttribute().getLineWidth() * getCustomViewAttribute().getViewScaleMultiple());
            Log.i("LineView", "线条检查 minHeight:" + processViewMinHeight);
        }
        if (getCustomViewAttribute().getCustomViewType() == EditorEnum.CustomViewType.Code) {
            // Free-zoom bar codes only enforce a height of 72 × scale plus the half handle.
            if (getCustomCodeAttribute().isFreeZoom()) {
                if (getCustomCodeAttribute().getCodeType() == EditorEnum.CodeType.BarCode) {
                    processViewMinHeight = ConversionUtils.MathFloat(getMinBarCodeHeight() * getCustomViewAttribute().getViewScaleMultiple() + getViewButtonHalfHeight());
                }
            } else {
                // Fixed-zoom codes start from the minimal code width × scale, with the height from
                // the stored ratio.
                processViewMinWidth = ConversionUtils.MathFloat(getCustomCodeAttribute().getCodeMinWidth() * getCustomViewAttribute().getViewScaleMultiple());
                processViewMinHeight = ConversionUtils.MathFloat(processViewMinWidth / getCustomImageAttribute().getImageOriginalProportion());

                // Square codes below 48 are raised in whole minimal widths: 21 becomes 63 after
                // three steps.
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
                    // Bar codes below 120 are raised the same way, and their height becomes 72 ×
                    // scale.
                    if (processViewMinWidth < getMinBarCodeWidth() * getCustomViewAttribute().getViewScaleMultiple()) {
                        float barCodeMinWidth = 0;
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
            // Forms need rows × 32 × scale in height and columns × 64 × scale in width, capped at
            // the usable region.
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
        // The requested size is raised to the minimum on each axis separately.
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
            // With no rectangle yet there is nothing to test, and the flag keeps its old value.
            return;
        }

        //打印时不判断
        if (getCustomViewAttribute().isPrinting()) {
            // Printing never counts as over the label.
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
            // A box that fits the usable size and has its left or top within one unit of 0 counts
            // as inside even if contains() rejects it.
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
            // Hidden outlines draw nothing.
            return;
        }
        //画笔对象
        Paint mPaint = new Paint();

        //根据锁定状态和样式选择线条颜色
        if (getCustomViewAttribute().isLocked()) {
            //绘制锁定的按钮
            if (getCustomViewAttribute().isShowRightCenterButton()) {
                // A locked view shows the lock icon at the right-centre handle while that handle
                // is enabled.
                drawButtonBitmap(canvas, lockedButtonBitmap, viewRightCenterPoint);
            }
            mPaint.setARGB(255, 10, 151, 115);
        } else {
            // Locked views and the "main" style share one outline colour; other styles use
            // another.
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
        // The path joins the four rotated outline corners back to the first.
        strokePath.moveTo(dottedLinePoint1.x, dottedLinePoint1.y);
        strokePath.lineTo(dottedLinePoint2.x, dottedLinePoint2.y);
        strokePath.lineTo(dottedLinePoint3.x, dottedLinePoint3.y);
        strokePath.lineTo(dottedLinePoint4.x, dottedLinePoint4.y);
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
        // Nothing is drawn without a canvas.
        if (canvas == null) {
            return;
        }
        //只有显示线的话 隐藏了虚线这些就不要显示了
        if (!getCustomViewAttribute().isShowLine() || getChildrenView() == null) {
            // Handles show only with the outline and a child.
            return;
        }
        //绘制锁定的按钮
        if (getCustomViewAttribute().isShowRightTopButton() && getCustomViewAttribute().isLocked()) {
            // The top-right lock icon shows only when locked.
            drawButtonBitmap(canvas, lockedButtonBitmap, viewRightTopPoint);
        }

        //非锁定状态
        if (!getCustomViewAttribute().isLocked()) {
            //绘制View的右下、下中、右中控制按钮
            if (getCustomViewAttribute().isShowRightBottomButton()) {
                // Resize handles show only when unlocked, each one only while its flag is set.
                drawButtonBitmap(canvas, rightBottomButtonBitmap, viewRightBottomPoint);
            }
            if (getCustomViewAttribute().isShowBottomCenterButton()) {
                drawButtonBitmap(canvas, bottomCenterButtonBitmap, viewBottomCenterPoint);
            }
            if (getCustomViewAttribute().isShowRightCenterButton()) {
                drawButtonBitmap(canvas, rightCenterButtonBitmap, viewRightCenterPoint);
            }
        }

        // Only forms get divider handles.
        if (getCustomViewAttribute().getCustomViewType() != EditorEnum.CustomViewType.Form) {
            return;
        }

        //计算线条的宽度，控制点要偏移这些宽度
        int lineWidth = (int) Math.ceil(getCustomFormAttribute().getLineWidth() * getCustomViewAttribute().getViewScaleMultiple());

        // Row handles exist only when rows are not kept even. Each sits at the cumulative height
        // of the first column's cells, offset by the scaled border line width, and its point is
        // recorded for hit tests.
        if (!getCustomFormAttribute().isAverageRowHeight()) {
            int rowNumbers = getCustomFormAttribute().getRowNumbers();
            rowButtonPointArray = new Point[rowNumbers];
            int lineHeightValue = 0;
            for (int i = 0; i < rowNumbers; i++) {
                CustomFormItemAttribute customFormItemAttribute = getCustomAllAttributeManager().getCustomFormItemAttribute(0, i);
                if(customFormItemAttribute == null) continue;
                lineHeightValue += customFormItemAttribute.getHeight();
                // Example: half handle 20, line width 2, a first row 32 high and an icon 10 high
                // put the first row handle at (42, 2 + 32 + 20 - 5) = (42, 49).
                Point drawPoint = new Point(getViewButtonHalfWidth() * 2 + lineWidth, lineWidth + lineHeightValue + getViewButtonHalfHeight() - formItemRowButtonBitmap.getHeight() / 2);
                drawButtonBitmap(canvas, formItemRowButtonBitmap, drawPoint);
                rowButtonPointArray[i] = drawPoint;
            }
        }

        // Column handles follow the same scheme along the first row's widths.
        if (!getCustomFormAttribute().isAverageColumnWidth()) {
            int columnNumbers = getCustomFormAttribute().getColumnNumbers();
            columnButtonPointArray = new Point[columnNumbers];
            int lineWidthValue = 0;
            for (int i = 0; i < columnNumbers; i++) {
                CustomFormItemAttribute customFormItemAttribute = getCustomAllAttributeManager().getCustomFormItemAttribute(i, 0);
                if(customFormItemAttribute == null) continue;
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
        // A missing canvas, bitmap or point skips the icon.
        if (canvas == null || bitmap == null || point == null) {
            return;
        }
        // save and restore keep this rotation out of later drawing.
        canvas.save();
        canvas.setDensity(240);
        //旋转canvas,按点中心旋转
        canvas.rotate(getCustomViewAttribute().getViewDegree(), point.x, point.y);
        // The canvas is turned about the point by the view degree, so the icon follows the
        // rotation, and the bitmap is drawn with the point at its centre.
        canvas.drawBitmap(bitmap, point.x - getViewButtonHalfWidth(), point.y - getViewButtonHalfHeight(), mPaint);


        canvas.restore();
    }

    public void setCopyView(boolean copyView) {
        // Marks the view so the next attribute callback takes its copy branch.
        isCopyView = copyView;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Taking events while a mode is set keeps handle drags away from the child.
        return touchMode != NONE;
    }

    /***--------------------------------get/set方法----------------------------------*/

    public CustomAllAttributeManager getCustomAllAttributeManager() {
        return mCustomAllAttributeManager;
    }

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
        return initBarCodeHeight;
    }

    public int getInitBarCodeWidth() {
        return initBarCodeWidth;
    }

    public int getInitFormItemHeight() {
        return initFormItemHeight;
    }

    public int getInitPDFCodeHeight() {
        return initPDFCodeHeight;
    }

    public int getInitPDFCodeWidth() {
        return initPDFCodeWidth;
    }

    public int getInitQRCodeSize() {
        return initQRCodeSize;
    }

    public int getMinBarCodeHeight() {
        return minBarCodeHeight;
    }

    public int getMinBarCodeWidth() {
        return minBarCodeWidth;
    }

    public int getMinQRCodeSize() {
        return minQRCodeSize;
    }

    public int getMoveOffsetX() {
        // The drag step stays until the setter changes it.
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
        // Non-null only between the first tap-up and its single-tap timeout.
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
        // Returns the live matrix, which saveViewMatrix overwrites in place.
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
        // Lets the editor set a mode before a gesture reaches onTouchEvent.
        this.touchMode = touchMode;
    }
}
