package com.ixvodor.views_editor_layout.views.child_view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.LinearLayout;
import com.ixvodor.views_editor_layout.ViewsEditorLayout;
import com.ixvodor.views_editor_layout.ViewsEditorLayoutAttribute;
import com.ixvodor.views_editor_layout.enums.EditorEnum;
import com.ixvodor.views_editor_layout.interfaces.ICustomViewPropertyChangedListener;
import com.ixvodor.views_editor_layout.layouts.EditorLayout;
import com.ixvodor.views_editor_layout.utils.ConversionUtils;
import com.ixvodor.views_editor_layout.views.child_view.grid_view.CustomFormView;
import com.ixvodor.views_editor_layout.views.child_view.grid_view.CustomFormViewItem;
import com.ixvodor.views_editor_layout.views.child_view.rfid_view.CustomRfidView;
import java.util.List;

/**
 * 自定义View控件类
 */
public class CustomView extends LinearLayout implements ICustomViewPropertyChangedListener {
    /********************************************************   Start View Parameter  ********************************************************/

    /**
     * Attribute Parameter
     */
    private Context mContext;
    /**
     * Custom Attribute
     */
    private CustomAllAttributeManager mCustomAllAttributeManager;
    /**
     * Parent View Object
     */
    private ViewsEditorLayout mViewsEditorLayout;

    /**
     * View Size Parameter
     */
    private int viewRectMaxWidth = 0, viewRectMaxHeight = 0;
    private int viewMaxOffsetX = 0, viewMaxOffsetY = 0;

    /**
     * Move And Resize Parameters
     */
    private int moveOffsetX = 0, moveOffsetY = 0;
    private int touchMode = 0;

    /**
     * Other Parameter
     */
    private int printTextOffset = 0;

    /**
     * Other Parameters
     */
    private boolean hasMovingHandleButton = false;

    private boolean isDispatchTouch = false;

    private boolean isCopyView, isInitView;

    /**
     * Touch Parameters
     */
    private Runnable singleTapRunnable;
    private Handler singleTapHandler;

    /********************************************************   End initializing View Parameter  ********************************************************/

    @Override
    public synchronized void OnRfidAttributeChanged() {
        if (getChildrenView() == null) return;
        // The data source check fires before the RFID string test, so it runs even when no bitmap
        // is built.
        if (mCustomAllAttributeManager.getICustomViewEventChangedListener() != null && getCustomViewAttribute().isDataSourceView())
            mCustomAllAttributeManager.getICustomViewEventChangedListener().onCheckDataSourceViewEvent(CustomView.this);
        int scaleWidth, scaleHeight, scaleLeft, scaleTop;
        String rfidCodeString = getCustomRfidAttribute().getRfidString();
        if (rfidCodeString == null || rfidCodeString.isEmpty()) return;
        //获取当前标签尺寸
        EditorLayout editorLayout = mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout();
        scaleWidth = editorLayout.getWidth();
        scaleHeight = editorLayout.getHeight();
        ViewsEditorLayoutAttribute viewsEditorLayoutAttribute = mViewsEditorLayout.getViewsEditorLayoutAttribute();
        // Modes 0 and 2 take the transparent margin off the width; any other mode takes it off the
        // height. In cases 1 and 2 the size shrinks by one margin and the image is offset by half
        // of it. In case 3 it shrinks by two margins and is offset by one. For example, a margin
        // of 10 at scale 2 gives 20 less and an offset of 10 in case 1, or 40 less and an offset
        // of 20 in case 3.
        if (viewsEditorLayoutAttribute.getModelDirect() != 0 && viewsEditorLayoutAttribute.getModelDirect() != 2) {
            switch (viewsEditorLayoutAttribute.getModelHasTransparent()) {
                case 1:
                case 2:
                    // The compound assignment silently narrows the float result back to int, so
                    // fractional margins are truncated.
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
        // If the bitmap can't be made, the image, layout and stored sizes all keep their previous
        // values.
        if (rfidBitmap == null || rfidBitmap.isRecycled()) return;
        ((CustomRfidView) getChildrenView()).setImageBitmap(rfidBitmap);

        setViewLayout(scaleLeft, scaleTop, scaleWidth, scaleHeight);
        // The stored center is local to the RFID area, e.g. 200x100 gives (100, 50).
        getCustomViewAttribute().setViewCenterPoint(new float[]{(float) scaleWidth / 2, (float) scaleHeight / 2});
        getCustomViewAttribute().setViewStartWidth(scaleWidth, false);
        getCustomViewAttribute().setViewStartHeight(scaleHeight, false);
    }

    @Override
    public synchronized void OnViewTypeChanged() {
        // Sets which resize handles each type shows. Barcodes, non-straight lines and forms also
        // get the bottom handle, and RFID gets none.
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
        EditorEnum.CustomViewType customViewType = getCustomViewAttribute().getCustomViewType();
        // Only text and code views react to a data source change. Other types are ignored.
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
        // When switching to single choice, only the first selected item keeps its selection. An
        // empty or one-item list changes nothing.
        if (isMultipleChoice) return;
        List<CustomFormViewItem> customFormViewItems = ((CustomFormView) getChildrenView()).getCustomFormViewItemSelectedList();
        for (int i = 0; i < customFormViewItems.size(); i++) {
            if (i == 0) continue;
            customFormViewItems.get(i).getCustomFormItemAttribute().setSelected(false, true);
        }
    }

    /********************************************************      Getter And Setter      *******************************************************/

    public int getViewButtonHalfWidth() {
        // The button half size scales with screen density using integer division, e.g. 480 dpi
        // gives 26.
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
        // A view built without an attribute manager is a fresh view. One built with a manager is
        // treated as a copy.
        this.isInitView = customAllAttributeManager == null;
        this.isCopyView = !this.isInitView;
        this.touchPoint = new PointF();
        this.startMovePoint = new PointF();
        this.endMovePoint = new PointF();
        // Bound to the main looper so the delayed single tap runs on the UI thread.
        singleTapHandler = new Handler(Looper.getMainLooper());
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
        // Skips the label check and size save when the size did not actually change.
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
        // Runs only when the bounds changed, so the center and location are not recomputed on
        // every layout pass.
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
     * Runs on every draw pass, so the children are refreshed and the start size re-saved each
     * frame.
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
        super.dispatchDraw(canvas);
        // Overlays are drawn after the children so they sit on top. They are hidden while printing
        // and for RFID views.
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
        ViewParent viewParent = getParent();
        // Walks up the ancestors to the nearest editor layout, replacing any layout passed to the
        // constructor. With none found, the child view is not initialized.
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
        // Every added child is forced to fill this view, so the content size follows this view's
        // size.
        LinearLayout.LayoutParams params = ((LinearLayout.LayoutParams) child.getLayoutParams());
        params.width = LinearLayout.LayoutParams.MATCH_PARENT;
        params.height = LinearLayout.LayoutParams.MATCH_PARENT;
        child.setLayoutParams(params);
    }

    /******************************************************      Touch Parameter      *******************************************************/

    private PointF touchPoint;
    private PointF startMovePoint;
    private PointF endMovePoint;

    /**
     * 重写触摸事件处理函数
     * 可实现自定义控件拖动和调整大小
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //touchMode为0时不处理触摸
        if (touchMode == 0) return false;
        // Stops the parent from intercepting the drag. It is released again on up or cancel.
        if (mViewsEditorLayout != null)
            mViewsEditorLayout.requestDisallowInterceptTouchEvent(true);
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                //判断是否为调整大小的按钮操作（touchMode 1~3）
                boolean isHandleMoved = touchMode == 1
                        || touchMode == 2
                        || touchMode == 3;
                touchMode = 0;
                // When the pointer moved beyond the threshold, the gesture ends a drag. Otherwise
                // it is treated as a tap.
                if (hasMovingHandleButton) {
                    hasMovingHandleButton = false;
                    if (isHandleMoved) {
                        getCustomViewAttribute().setHasMovedHandleButton(true);
                        if (getCustomViewAttribute().getCustomViewType() == EditorEnum.CustomViewType.Code)
                            OnCodeAttributeChanged();
                    }
                    if (mCustomAllAttributeManager.getICustomViewEventChangedListener() != null) {
                        mCustomAllAttributeManager.getICustomViewEventChangedListener().onViewHandleMovedEvent(CustomView.this);
                    }
                } else {
                    // The tap point is shifted from view-local to parent coordinates using the
                    // content's left and top.
                    touchPoint.x += (float) getChildrenViewLeft(false);
                    touchPoint.y += (float) getChildrenViewTop(false);
                    // A second tap before the 400 ms timer fires cancels the pending single tap
                    // and is reported as a double tap. Otherwise the single tap fires after 400
                    // ms.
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
                        // This 400 ms delay is also the double tap window.
                        singleTapHandler.postDelayed(singleTapRunnable, 400);
                    }
                }
                if (mViewsEditorLayout != null)
                    mViewsEditorLayout.requestDisallowInterceptTouchEvent(false);
                performClick();
                break;
            }
            case MotionEvent.ACTION_DOWN: {
                // Raw screen coordinates are divided by the layout scale, so deltas are in
                // unscaled layout units. At scale 2, a 10 px finger move becomes 5.
                startMovePoint.set(event.getRawX() / mViewsEditorLayout.getViewsEditorLayoutAttribute().getScaleLayout().getViewsLayoutScale(), event.getRawY() / mViewsEditorLayout.getViewsEditorLayoutAttribute().getScaleLayout().getViewsLayoutScale());
                touchPoint.set(event.getX(), event.getY());
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                endMovePoint.set(event.getRawX() / mViewsEditorLayout.getViewsEditorLayoutAttribute().getScaleLayout().getViewsLayoutScale(), event.getRawY() / mViewsEditorLayout.getViewsEditorLayoutAttribute().getScaleLayout().getViewsLayoutScale());
                float moveOffsetX = endMovePoint.x - startMovePoint.x;
                float moveOffsetY = endMovePoint.y - startMovePoint.y;
                // Moves of 1 unit or less on both axes count as jitter. They don't mark a handle
                // drag, so a touch that stays within this threshold is still handled as a tap.
                if (Math.abs(moveOffsetX) > 1 || Math.abs(moveOffsetY) > 1) {
                    hasMovingHandleButton = true;
                    if (touchMode == 1
                            || touchMode == 2
                            || touchMode == 3) {
                        setSettingParam(new PointF[]{startMovePoint, endMovePoint});
                    }
                    if (touchMode == 5
                            || touchMode == 4) {
                        setFormSettingParam(new PointF[]{startMovePoint, endMovePoint});
                    }
                }
                // The start point advances on every move event, so each handler gets only the
                // delta since the previous event and sub-threshold jitter is not accumulated.
                startMovePoint.set(endMovePoint.x, endMovePoint.y);
                break;
            }
        }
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
        float centerPointX = getCustomViewAttribute().getViewCenterPoint()[0] + offsetX;
        float centerPointY = getCustomViewAttribute().getViewCenterPoint()[1] + offsetY;

        // The label check runs after the edges shift so the clamping below uses the new over-label
        // state.
        setLeft((int) (ConversionUtils.MathFloat(getLeft() + offsetX)));
        setTop((int) (ConversionUtils.MathFloat(getTop() + offsetY)));

        checkViewIsOverLabelSize();
        // Clamping applies only in single selection mode and only while the view is inside the
        // label. A view already over the label is moved without limits.
        if (!mViewsEditorLayout.getViewsEditorLayoutAttribute().isMultiple() && !getCustomViewAttribute().isOverLabelSize()) {
            // The center must stay at least half the content size from the origin. For example, a
            // usable width of 300 and a content width of 100 allow centers from 50 to 250. Forms
            // add half the scaled line width on each side so the border stays inside.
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

        setViewLocation(new PointF(centerPointX, centerPointY));
    }

    /**
     * 移动单个自定义控件（常用于点选移动）
     */
    public void moveViewByCenterPoint(PointF newCenterPoint) {
        // Turns an absolute target into an offset, so the same clamping as dragging applies.
        float distanceX = newCenterPoint.x - getCustomViewAttribute().getViewCenterPoint()[0];
        float distanceY = newCenterPoint.y - getCustomViewAttribute().getViewCenterPoint()[1];
        moveViewByCenterOffset(distanceX, distanceY);
    }

    /**
     * 获取自定义View的区域
     */
    public RectF getViewRectF() {
        int left = getChildrenViewLeft(false);
        int top = getChildrenViewTop(false);
        // The rectangle is in parent coordinates and uses the content size, not this view's full
        // size.
        return new RectF(left, top, left + viewRectMaxWidth, top + viewRectMaxHeight);
    }

    /**
     * 获取自定义子控件左侧位置
     */
    public int getChildrenViewLeft(boolean isOrigin) {
        // The content is centered inside this view. A width of 120 with a content width of 100
        // puts it 10 in. With isOrigin true, the result is relative to this view instead of the
        // parent.
        return (isOrigin ? 0 : getLeft()) + ConversionUtils.MathFloat(((float) getWidth() - (float) viewRectMaxWidth) / 2);
    }

    /**
     * 获取自定义子控件顶部位置
     */
    public int getChildrenViewTop(boolean isOrigin) {
        return (isOrigin ? 0 : getTop()) + ConversionUtils.MathFloat(((float) getHeight() - (float) viewRectMaxHeight) / 2);
    }
}
