/*
 * Hosts a scrollable, zoomable label editor. The constructor builds a ScaleLayout holding a
 * template image view, an element layer sized to that image and a caption, and stores each in a
 * shared ViewsEditorLayoutAttribute that later methods read back. setBackgroundModelImage decodes
 * a template from a hex string, fits it to the visible area, posts the view changes to the main
 * thread and records the template details on the calling thread. When the image view reports a new
 * scale through OnImageMeasureChangeEvent, each CustomView child whose scale differs is resized
 * and recentred. doDrawPrintBitmap renders clones of those children at printer DPI onto a print
 * canvas, and doCheckDraggingCenterPoint limits a drag offset to the element layer.
 */
package com.ixvodor.views_editor_layout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixvodor.views_editor_layout.enums.EditorEnum;
import com.ixvodor.views_editor_layout.layouts.EditorLayout;
import com.ixvodor.views_editor_layout.layouts.ScaleLayout;
import com.ixvodor.views_editor_layout.manager.OperateStepsManager;
import com.ixvodor.views_editor_layout.utils.BitmapHelper;
import com.ixvodor.views_editor_layout.utils.CommonUtils;
import com.ixvodor.views_editor_layout.utils.ConversionUtils;
import com.ixvodor.views_editor_layout.views.child_view.CustomView;
import com.ixvodor.views_editor_layout.views.child_view.grid_view.CustomFormItemAttribute;
import com.ixvodor.views_editor_layout.views.child_view.grid_view.CustomFormView;
import com.ixvodor.views_editor_layout.views.child_view.grid_view.CustomFormViewItem;
import com.ixvodor.views_editor_layout.views.custom_image_view.ImageViewCustom;

import java.util.List;
import java.util.Objects;

/**
 * 可拖拽、可缩放的视图编辑布局 - 主布局
 */
public class ViewsEditorLayout extends ScrollView implements ImageViewCustom.ICustomImageViewPropertyChangedListener {
    // 是否正在加载模板
    private boolean isLoadingTemplate=false;
    // region 属性 & 事件

    private Context mContext;
    /**
     * Shared state for the whole editor: references to the scale layout, template image view,
     * element layer and caption, plus the current template details and scale multiple. It is
     * created in initAttributes, which must run before initViews stores the view references into
     * it.
     */
    private ViewsEditorLayoutAttribute mViewsEditorLayoutAttribute;
    /**
     * Created once in initAttributes and only handed out through getOperateStepsManager. No method
     * in this class records steps into it.
     */
    private OperateStepsManager mOperateStepsManager;
    /**
     * Outermost child of this scroll view. Its current zoom, read through getViewsLayoutScale,
     * decides in onInterceptTouchEvent whether this view may intercept touches for scrolling.
     */
    private ScaleLayout mScaleLayout;

    //endregion

    // region 初始化
    // 构造函数
    public ViewsEditorLayout(Context context) {
        // Delegates down the chain so the attribute object and child views are built on every
        // construction path.
        this(context, null);
    }

    public ViewsEditorLayout(Context context, AttributeSet attrs) {
        // A default style of 0 is passed on to the constructor that builds state and children.
        this(context, attrs, 0);
    }

    public ViewsEditorLayout(Context context, AttributeSet attrs, int defStyle) {
        // The ScrollView superclass is set up first because initAttributes calls ScrollView
        // setters on this instance.
        super(context, attrs, defStyle);
        // Kept because initViews and both print routines construct new views with this context
        // after the constructor has returned.
        mContext = context;
        // Order matters: initViews writes each created view into mViewsEditorLayoutAttribute, so
        // the attribute object must already exist.
        initAttributes();// 初始化默认属性
        initViews(); // 初始化子控件
    }

    /** 拦截触摸事件做判断 */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // 单指触控且未缩放时才由滚动视图处理，否则不拦截
        if (ev.getPointerCount() <= 1 && mScaleLayout.getViewsLayoutScale() == 1) {
            // The zoom test is an exact float comparison, so a zoom of 1.0001 already counts as
            // zoomed and the else branch applies.
            return super.onInterceptTouchEvent(ev);
        } else {
            // Returning false leaves the gesture with the children, so a pinch or a drag on a
            // zoomed template reaches them instead of being taken for scrolling.
            return false;
        }
    }

    // 初始化默认属性
    private void initAttributes() {
        // 视图编辑布局参数
        mViewsEditorLayoutAttribute = new ViewsEditorLayoutAttribute();
        // 操作步骤管理器
        mOperateStepsManager = new OperateStepsManager();

        // Fill viewport stretches the single child to at least this view's height, so the content
        // is laid out across the whole visible area even when it is shorter.
        setFillViewport(true);
        // Lets descendants draw past the child bounds of this view instead of being clipped; the
        // scale layout and element layer clear the same flag below.
        setClipChildren(false);
        // 仅在内容可滚动时显示越界效果，滚动条覆盖在内容之上
        setOverScrollMode(View.OVER_SCROLL_IF_CONTENT_SCROLLS);
        // Scroll bars are drawn over the content inside the padding, so they take no layout width
        // away from the template area.
        setScrollBarStyle(ViewGroup.SCROLLBARS_INSIDE_OVERLAY);
    }

    // 初始化子控件
    private void initViews() {
        // Builds the tree ScrollView, then ScaleLayout, then one RelativeLayout whose three
        // children are the template image, the element layer stacked over it and the caption under
        // it.
        mScaleLayout = new ScaleLayout(mContext);
        // 宽度填充父窗口，高度自适应
        FrameLayout.LayoutParams scaleParams =
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mScaleLayout.setLayoutParams(scaleParams);
        mScaleLayout.setPadding(0, 0, 0, 0);
        // 滑动禁止显示发光效果
        mScaleLayout.setOverScrollMode(OVER_SCROLL_NEVER);
        // 禁止显示滚动条
        mScaleLayout.setScrollBarStyle(ViewGroup.SCROLLBARS_INSIDE_OVERLAY);
        mScaleLayout.setHorizontalScrollBarEnabled(false);
        mScaleLayout.setVerticalScrollBarEnabled(false);
        mScaleLayout.setClipChildren(false);
        mScaleLayout.setId(CommonUtils.generateViewId());
        // The background colour fills the scale layout, so it shows around the image margins and
        // behind the caption.
        mScaleLayout.setBackgroundColor(getResources().getColor(R.color.main_background));
        // 存缓存
        mViewsEditorLayoutAttribute.setScaleLayout(mScaleLayout);
        // 添加到主布局内
        ViewsEditorLayout.this.addView(mScaleLayout);

        // 内容前景后景 布局
        RelativeLayout contentLayout = new RelativeLayout(mContext);
        // Wrap-content on both axes: the block is only as large as the image with its margins plus
        // the caption, and it is added as the scale layout's content.
        RelativeLayout.LayoutParams contentParams =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentLayout.setLayoutParams(contentParams);
        contentLayout.setId(CommonUtils.generateViewId());
        mScaleLayout.addView(contentLayout);

        // 图片显示框
        ImageViewCustom imageViewCustom = new ImageViewCustom(mContext);
        RelativeLayout.LayoutParams imageViewParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Centred with equal 12 dp margins on all sides. setBackgroundModelImage subtracts exactly
        // these margins when it works out how much room the template may take.
        imageViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        imageViewParams.setMargins(
                ConversionUtils.MathFloat(ConversionUtils.dp2px(mContext, 12)),
                ConversionUtils.MathFloat(ConversionUtils.dp2px(mContext, 12)),
                ConversionUtils.MathFloat(ConversionUtils.dp2px(mContext, 12)),
                ConversionUtils.MathFloat(ConversionUtils.dp2px(mContext, 12)));
        imageViewCustom.setLayoutParams(imageViewParams);
        // Adjusted bounds with FIT_CENTER keep the bitmap's aspect ratio; setBackgroundModelImage
        // later sets an explicit width and height that already match that ratio.
        imageViewCustom.setAdjustViewBounds(true);
        imageViewCustom.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Registers this layout as the listener whose OnImageMeasureChangeEvent below rescales the
        // element views to the template's displayed scale.
        imageViewCustom.setICustomImageViewPropertyChangedListener(this);
        // The id has to be set before the element layer and caption add rules, because each
        // addRule call reads imageViewCustom.getId() at that moment.
        imageViewCustom.setId(CommonUtils.generateViewId());
        // 存缓存
        mViewsEditorLayoutAttribute.setImageViewCustom(imageViewCustom);
        // 添加到图片画框
        contentLayout.addView(imageViewCustom);

        // 元素显示框
        EditorLayout editorLayout = new EditorLayout(mContext);
        RelativeLayout.LayoutParams editorLayoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Aligning all four edges to the image view makes the element layer cover exactly the
        // displayed template, so element coordinates are relative to the template image, not to
        // the scroll view.
        editorLayoutParams.addRule(RelativeLayout.ALIGN_LEFT, imageViewCustom.getId());
        editorLayoutParams.addRule(RelativeLayout.ALIGN_TOP, imageViewCustom.getId());
        editorLayoutParams.addRule(RelativeLayout.ALIGN_RIGHT, imageViewCustom.getId());
        editorLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, imageViewCustom.getId());
        editorLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        editorLayout.setLayoutParams(editorLayoutParams);
        // With clipping off, an element that extends past the template edge is still drawn outside
        // this layer's bounds.
        editorLayout.setClipChildren(false);
        editorLayout.setId(CommonUtils.generateViewId());
        // 存缓存
        mViewsEditorLayoutAttribute.setEditorLayout(editorLayout);
        // 添加到元素编辑器
        contentLayout.addView(editorLayout);

        // 模板名称
        TextView modelNameView = new TextView(mContext);
        RelativeLayout.LayoutParams modelNameParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Placed under the image view, so the caption moves down or up with the template height
        // set in setBackgroundModelImage.
        modelNameParams.addRule(RelativeLayout.BELOW, imageViewCustom.getId());
        modelNameParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        modelNameView.setLayoutParams(modelNameParams);
        modelNameView.setPadding(0,
                ConversionUtils.MathFloat(ConversionUtils.dp2px(mContext, 12)),
                0, 0);
        modelNameView.setGravity(Gravity.CENTER);
        modelNameView.setTextColor(getResources().getColor(R.color.ixvodor__color_bababa));
        modelNameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        // At construction this shows the stored name without a prefix; setBackgroundModelImage
        // replaces it with the resource prefix string followed by the template name.
        modelNameView.setText(mViewsEditorLayoutAttribute.getModelImageName());
        modelNameView.setId(CommonUtils.generateViewId());
        // 存缓存
        mViewsEditorLayoutAttribute.setImageNameView(modelNameView);
        // 添加到布局
        contentLayout.addView(modelNameView);

    }

    //endregion

    // region 属性改变监听

    /**
     * 设置模板背景
     * @param modelId 模板Id
     * @param name 模板名称
     * @param type 模板类型
     * @param imageStream 模板图像数据流（HexString）
     * @param direct 模板走纸方向
     * @param ddfLength DDF模板的长度
     * @param hasTransparent 模板是否有透明区域
     * @param transparentWidth 模板透明区域宽度
     * @param printBackground 打印背景模式
     * @param imageUrl 模板图片服务器位置
     */
    public synchronized void setBackgroundModelImage(String modelId,
                                                     String name,
                                                     String saveName,
                                                     String type,
                                                     String imageStream,
                                                     int direct, int ddfLength,
                                                     int hasTransparent, int transparentWidth,
                                                     int printBackground,
                                                     String imageUrl,
                                                     Runnable callBack,
                                                     Runnable errorCallBack) {
        // Decoding, the unchanged check and the size fit run on the calling thread inside this
        // synchronized method. Only the view changes are posted to the main looper, and the posted
        // code does not take this lock.
        try {
            // The empty-string test skips the decode call for blank input, so both null and empty
            // reach the error branch below.
            Bitmap templateBitmap = imageStream != null && !imageStream.isEmpty() ?
                    BitmapHelper.HexString2Bitmap(imageStream) : null;
            // A null or empty stream, or one that does not decode, runs errorCallBack. callBack
            // does not run and no attribute changes.
            if (templateBitmap == null) { // 错误
                if (errorCallBack != null) errorCallBack.run();
                return;
            }
            // 模板无改变
            if (mViewsEditorLayoutAttribute.getModelImageStream().equals(imageStream) && (
                    (ddfLength > 0) ?
                            ddfLength == mViewsEditorLayoutAttribute.getLabelWidth() :
                            templateBitmap.getWidth() == mViewsEditorLayoutAttribute.getLabelWidth())
                    &&  templateBitmap.getHeight() == mViewsEditorLayoutAttribute.getLabelHeight()) { return; }

            // Reaching here means the stream, width or height differs from the stored template. An
            // unchanged template returns above without running either callback. LabelWidth is
            // saved as the final width below so that this comparison matches on the next call.
            int newRealImageWidth = templateBitmap.getWidth(); // 模板宽度
            // Height is final because the posted Runnable reads it; width stays mutable since a
            // DDF length can replace it.
            final int newRealImageHeight = templateBitmap.getHeight(); // 模板高度
            // Sides of 0 or 1 pixel are rejected, so both sides must be at least 2 pixels. A 1×500
            // strip runs errorCallBack and leaves every attribute as it was.
            if (newRealImageWidth <= 1 || newRealImageHeight <= 1) { // 模板不合法
                if (errorCallBack != null) errorCallBack.run();
                return;
            }
            // 根据打印背景情况、图片固有属性情况，处理模板图片
            if (printBackground != 1 && ddfLength > 0) {
                // When printBackground is not 1 and a DDF length is given, only the width is
                // resampled with filtering, height unchanged. For example, a 400×200 image with
                // ddfLength 600 becomes 600×200, and 600 is what LabelWidth stores. With
                // printBackground 1 the image keeps its own decoded width even for a DDF template.
                templateBitmap =  Bitmap.createScaledBitmap(
                        templateBitmap, ddfLength, newRealImageHeight, true);
                newRealImageWidth = ddfLength;
            }

            // 先获取主布局大小
            RelativeLayout.LayoutParams templateParams = (RelativeLayout.LayoutParams)
                    mViewsEditorLayoutAttribute.getImageViewCustom().getLayoutParams();
            // Available width is this scroll view's width minus the scale layout padding and the
            // image view's left and right margins. With a 1080-pixel view and 36-pixel margins it
            // is 1080 - 72 = 1008.
            int parentViewWidth = ViewsEditorLayout.this.getWidth()
                    - mViewsEditorLayoutAttribute.getScaleLayout().getPaddingLeft()
                    - mViewsEditorLayoutAttribute.getScaleLayout().getPaddingRight()
                    - templateParams.leftMargin
                    - templateParams.rightMargin;

            // Height uses this view's own height, not the content's, so the template is fitted to
            // the visible viewport rather than to the scrolled content.
            int parentViewHeight = ViewsEditorLayout.this.getHeight()
                    - mViewsEditorLayoutAttribute.getScaleLayout().getPaddingTop()
                    - mViewsEditorLayoutAttribute.getScaleLayout().getPaddingBottom()
                    - templateParams.topMargin
                    - templateParams.bottomMargin;
            // Exactly zero room on either axis ends the call through errorCallBack before any
            // attribute changes.
            if (parentViewWidth == 0 || parentViewHeight == 0) {
                if (errorCallBack != null) errorCallBack.run();
                return;
            }

            // 然后计算模板图片实际使用的宽度、高度
            if ((float) newRealImageWidth / newRealImageHeight >= (float) parentViewWidth / parentViewHeight) {
                // 宽度填充满、高度自适应
                parentViewHeight = ConversionUtils.MathFloat(parentViewWidth *
                        (float) newRealImageHeight / (float) newRealImageWidth);
            } else { // 否则，高度填充满、宽度自适应
                // Images narrower than the area (by ratio) fill the height. For example, 300×600 in
                // 1000×1600 gives width 1600 * 300 / 600 = 800. Others took the branch above:
                // 800×400 in 1000×1600 gives height 1000 * 400 / 800 = 500. Either fits the area.
                parentViewWidth = ConversionUtils.MathFloat(parentViewHeight *
                        (float) newRealImageWidth / (float) newRealImageHeight);
            }

            // 赋值、刷新
            Handler handler_image = new Handler(Looper.getMainLooper());
            // Copies into final locals so the posted Runnable captures the fitted size computed
            // now.
            final int newParentViewWidth = parentViewWidth,
                    newParentViewHeight = parentViewHeight;
            final Bitmap newTemplateBitmap = templateBitmap; // 真实模板
            final int newTemplateWidth = newRealImageWidth;
            final Runnable successRunnable = callBack;
            // The image view's size, bitmap and completion callback are applied together on the
            // main thread, and the zoom is reset to 1 so the new template starts unscaled.
            // callBack is not run here; it is only stored on the image view through setCallBack.
            handler_image.post(new Runnable() {
                @Override
                public void run() {
                    RelativeLayout.LayoutParams templateParams = (RelativeLayout.LayoutParams)
                            mViewsEditorLayoutAttribute.getImageViewCustom().getLayoutParams();
                    // Explicit pixel sizes replace the wrap-content size from initViews; the
                    // element layer follows because its four edges are aligned to this view.
                    templateParams.width = newParentViewWidth;
                    templateParams.height = newParentViewHeight;
                    mViewsEditorLayoutAttribute.getImageViewCustom().setLayoutParams(templateParams);

                    // The real template width and height travel beside the bitmap; for a stretched
                    // DDF template the width passed is ddfLength.
                    mViewsEditorLayoutAttribute.getImageViewCustom().setImageBitmap(
                            newTemplateBitmap,
                            newTemplateWidth,
                            newRealImageHeight);
                    mViewsEditorLayoutAttribute.getImageViewCustom().setCallBack(successRunnable);
                    mViewsEditorLayoutAttribute.getScaleLayout().setViewsLayoutScale(1);
                }
            });

            // 更新属性
            mViewsEditorLayoutAttribute.setModelId(modelId);
            // Attributes are updated on the calling thread right after posting. When this runs on
            // the main thread, the new values are readable before the posted view update has run.
            mViewsEditorLayoutAttribute.setModelImageName(name);
            mViewsEditorLayoutAttribute.setSaveName(saveName);

            // The caption change is a second post to the same looper; posts run in order, so the
            // image update always runs before the caption update.
            Handler handler_name = new Handler(Looper.getMainLooper());
            handler_name.post(new Runnable() {@Override public void run() {
                // The caption is the resource prefix followed by the raw name; a null name would
                // be appended as the text null by string concatenation.
                String modelName = getResources().getString(R.string.ixvodor__template_name_tips) + name;
                mViewsEditorLayoutAttribute.getImageNameView().setText(modelName);
            }});

            mViewsEditorLayoutAttribute.setModelType(type);
            // The stored hex stream is what the next call compares in its unchanged check.
            mViewsEditorLayoutAttribute.setModelImageStream(imageStream);
            mViewsEditorLayoutAttribute.setModelDirect(direct);
            // Stored as a 1 or 0 flag from ddfLength alone; printBackground does not affect it.
            mViewsEditorLayoutAttribute.setModelIsDDF(ddfLength > 0 ? 1 : 0);
            mViewsEditorLayoutAttribute.setPrintModelBackground(printBackground);
            mViewsEditorLayoutAttribute.setModelImageUrl(imageUrl);
            mViewsEditorLayoutAttribute.setLabelWidth(newRealImageWidth);
            mViewsEditorLayoutAttribute.setLabelHeight(newRealImageHeight);

            // These two values feed getFocusViewCenterPointByModelTransparent, which shifts a
            // focus point by the transparent width times the scale multiple.
            mViewsEditorLayoutAttribute.setModelHasTransparent(hasTransparent);
            mViewsEditorLayoutAttribute.setModelTransparentWidth(transparentWidth);

            // A ddfLength of 0 or less leaves any default DDF length from an earlier template in
            // place.
            if (ddfLength > 0)
                mViewsEditorLayoutAttribute.setDefaultDDFLength(ddfLength);
        } catch (Exception e) {
            // Exceptions run errorCallBack, and attributes set before the failure stay
            // changed.
            System.out.println("设置模板失败，原因：" + e.getMessage());
            if (errorCallBack != null) errorCallBack.run();
        }
    }

    /**
     * 设置模板背景
     * @param modelId 模板Id
     * @param name 模板名称
     * @param type 模板类型
     * @param modelImageStream 模板图像数据流（HexString）
     * @param direct 模板走纸方向
     * @param ddfLength DDF模板的长度
     * @param hasTransparent 模板是否有透明区域
     * @param transparentWidth 模板透明区域宽度
     * @param printBackground 打印背景模式
     * @param imageUrl 模板图片服务器位置
     */
    public synchronized void setBackgroundModelImage(String modelId,
                                                     String name,
                                                     String type,
                                                     String modelImageStream,
                                                     int direct, int ddfLength,
                                                     int hasTransparent, int transparentWidth,
                                                     int printBackground,
                                                     String imageUrl,
                                                     Runnable callBack,
                                                     Runnable errorCallBack) {
        // Same flow as the overload that takes saveName, except that the stored save name is left
        // as it was. Both are synchronized instance methods, so calls to either overload on one
        // layout never overlap.
        try {
            Bitmap templateBitmap = modelImageStream != null && !modelImageStream.isEmpty() ?
                    BitmapHelper.HexString2Bitmap(modelImageStream) : null;
            // Null, empty or undecodable input goes to errorCallBack; callBack is not run on this
            // path and no attribute changes.
            if (templateBitmap == null) { // 错误
                if (errorCallBack != null) errorCallBack.run();
                return;
            }
            // 模板无改变
            if (mViewsEditorLayoutAttribute.getModelImageStream().equals(modelImageStream) && (
                    (ddfLength > 0) ?
                            ddfLength == mViewsEditorLayoutAttribute.getLabelWidth() :
                            templateBitmap.getWidth() == mViewsEditorLayoutAttribute.getLabelWidth())
                    &&  templateBitmap.getHeight() == mViewsEditorLayoutAttribute.getLabelHeight()) { return; }

            // The unchanged check above returns with neither callback run. For a DDF template it
            // compares ddfLength, not the decoded width, with the stored LabelWidth.
            int newRealImageWidth = templateBitmap.getWidth(); // 模板宽度
            final int newRealImageHeight = templateBitmap.getHeight(); // 模板高度
            // Sides of 0 or 1 pixel fail through errorCallBack before any attribute or view
            // changes.
            if (newRealImageWidth <= 1 || newRealImageHeight <= 1) { // 模板不合法
                if (errorCallBack != null) errorCallBack.run();
                return;
            }
            // 根据打印背景情况、图片固有属性情况，处理模板图片
            if (printBackground != 1 && ddfLength > 0) {
                // Only the width is resampled: a 300×100 template with ddfLength 450 and
                // printBackground 0 becomes 450×100.
                templateBitmap =  Bitmap.createScaledBitmap(
                        templateBitmap, ddfLength, newRealImageHeight, true);
                newRealImageWidth = ddfLength;
            }

            // 先获取主布局大小
            RelativeLayout.LayoutParams templateParams = (RelativeLayout.LayoutParams)
                    mViewsEditorLayoutAttribute.getImageViewCustom().getLayoutParams();
            // The scale layout padding is 0 as set in initViews, so in effect only the image
            // view's left and right margins are subtracted from this view's width.
            int parentViewWidth = ViewsEditorLayout.this.getWidth()
                    - mViewsEditorLayoutAttribute.getScaleLayout().getPaddingLeft()
                    - mViewsEditorLayoutAttribute.getScaleLayout().getPaddingRight()
                    - templateParams.leftMargin
                    - templateParams.rightMargin;

            int parentViewHeight = ViewsEditorLayout.this.getHeight()
                    - mViewsEditorLayoutAttribute.getScaleLayout().getPaddingTop()
                    - mViewsEditorLayoutAttribute.getScaleLayout().getPaddingBottom()
                    - templateParams.topMargin
                    - templateParams.bottomMargin;
            // Zero room on either axis ends the call through errorCallBack, with the attributes
            // left as they were.
            if (parentViewWidth == 0 || parentViewHeight == 0) {
                if (errorCallBack != null) errorCallBack.run();
                return;
            }

            // 然后计算模板图片实际使用的宽度、高度
            if ((float) newRealImageWidth / newRealImageHeight >= (float) parentViewWidth / parentViewHeight) {
                // 宽度填充满、高度自适应
                parentViewHeight = ConversionUtils.MathFloat(parentViewWidth *
                        (float) newRealImageHeight / (float) newRealImageWidth);
            } else { // 否则，高度填充满、宽度自适应
                // Height-fill branch: for a 200×400 image in a 900×1200 area, 200/400 = 0.5 is
                // below 900/1200 = 0.75, so width becomes 1200 × 200 / 400 = 600 and height stays
                // 1200.
                parentViewWidth = ConversionUtils.MathFloat(parentViewHeight *
                        (float) newRealImageWidth / (float) newRealImageHeight);
            }

            // 赋值、刷新
            Handler handler_image = new Handler(Looper.getMainLooper());
            // Final copies for the posted Runnable, taken after the fit so it applies the fitted
            // size.
            final int newParentViewWidth = parentViewWidth,
                    newParentViewHeight = parentViewHeight;
            final Bitmap newTemplateBitmap = templateBitmap; // 真实模板
            final int newTemplateWidth = newRealImageWidth;
            final Runnable successRunnable = callBack;
            // Posting keeps the view changes on the main thread whichever thread calls this
            // method.
            handler_image.post(new Runnable() {
                @Override
                public void run() {
                    RelativeLayout.LayoutParams templateParams = (RelativeLayout.LayoutParams)
                            mViewsEditorLayoutAttribute.getImageViewCustom().getLayoutParams();
                    templateParams.width = newParentViewWidth;
                    templateParams.height = newParentViewHeight;
                    mViewsEditorLayoutAttribute.getImageViewCustom().setLayoutParams(templateParams);

                    mViewsEditorLayoutAttribute.getImageViewCustom().setImageBitmap(
                            newTemplateBitmap,
                            newTemplateWidth,
                            newRealImageHeight);
                    // The success callback is handed to the image view instead of being run here.
                    mViewsEditorLayoutAttribute.getImageViewCustom().setCallBack(successRunnable);
                    // Zoom is reset to 1 for every new template, which also lets
                    // onInterceptTouchEvent return single-finger drags to scrolling.
                    mViewsEditorLayoutAttribute.getScaleLayout().setViewsLayoutScale(1);
                }
            });

            // 更新属性
            mViewsEditorLayoutAttribute.setModelId(modelId);
            // This overload sets the name but not the save name.
            mViewsEditorLayoutAttribute.setModelImageName(name);

            Handler handler_name = new Handler(Looper.getMainLooper());
            handler_name.post(new Runnable() {@Override public void run() {
                // Prefix from resources plus the name, set on the main thread after the image
                // update posted before it.
                String modelName = getResources().getString(R.string.ixvodor__template_name_tips) + name;
                mViewsEditorLayoutAttribute.getImageNameView().setText(modelName);
            }});

            mViewsEditorLayoutAttribute.setModelType(type);
            // The stored stream is what the next call compares in its unchanged check.
            mViewsEditorLayoutAttribute.setModelImageStream(modelImageStream);
            mViewsEditorLayoutAttribute.setModelDirect(direct);
            mViewsEditorLayoutAttribute.setModelIsDDF(ddfLength > 0 ? 1 : 0);
            mViewsEditorLayoutAttribute.setPrintModelBackground(printBackground);
            mViewsEditorLayoutAttribute.setModelImageUrl(imageUrl);
            // LabelWidth and LabelHeight hold the final template pixel size after any DDF stretch,
            // and are what the unchanged check compares next time.
            mViewsEditorLayoutAttribute.setLabelWidth(newRealImageWidth);
            mViewsEditorLayoutAttribute.setLabelHeight(newRealImageHeight);

            mViewsEditorLayoutAttribute.setModelHasTransparent(hasTransparent);
            mViewsEditorLayoutAttribute.setModelTransparentWidth(transparentWidth);

            // Only a positive ddfLength overwrites the default DDF length.
            if (ddfLength > 0)
                mViewsEditorLayoutAttribute.setDefaultDDFLength(ddfLength);
        } catch (Exception e) {
            System.out.println("设置模板失败，原因：" + e.getMessage());
            // An exception, for instance from the layout params cast, still runs errorCallBack;
            // setters already done are not rolled back.
            if (errorCallBack != null) errorCallBack.run();
        }
    }

    // 根据模块透明属性，调整视图聚焦时的居中点
    public PointF getFocusViewCenterPointByModelTransparent(PointF centerPoint) {
        // 进行缩放后，还需要处理模板开头透明和结尾透明的问题
        switch (mViewsEditorLayoutAttribute.getModelDirect()) {
            // Directions 0 and 2 shift the point along x and directions 1 and 3 along y; any other
            // direction returns it unchanged. The shift is the stored transparent width times the
            // current scale multiple, so a width of 16 at scale 2.5 moves the point by 40.
            case 0: {
                // For direction 0 the shift applies when the transparent flag is 1 or 3; a flag of
                // 0 or 2 leaves x as it is.
                if (mViewsEditorLayoutAttribute.getModelHasTransparent() == 1 ||
                        mViewsEditorLayoutAttribute.getModelHasTransparent() == 3) {
                    centerPoint.x += mViewsEditorLayoutAttribute.getModelTransparentWidth() *
                            mViewsEditorLayoutAttribute.getScaleMultiple();
                }
                break;
            }
            case 2: {
                // Direction 2 uses flags 2 or 3, the other pair from direction 0.
                if (mViewsEditorLayoutAttribute.getModelHasTransparent() == 2 ||
                        mViewsEditorLayoutAttribute.getModelHasTransparent() == 3) {
                    centerPoint.x += mViewsEditorLayoutAttribute.getModelTransparentWidth() *
                            mViewsEditorLayoutAttribute.getScaleMultiple();
                }
                break;
            }
            case 3: {
                // Direction 3 uses flags 1 or 3, like direction 0, but moves y.
                if (mViewsEditorLayoutAttribute.getModelHasTransparent() == 1 ||
                        mViewsEditorLayoutAttribute.getModelHasTransparent() == 3) {
                    centerPoint.y += mViewsEditorLayoutAttribute.getModelTransparentWidth() *
                            mViewsEditorLayoutAttribute.getScaleMultiple();
                }
                break;
            }
            case 1: {
                // Direction 1 uses flags 2 or 3, like direction 2, but moves y.
                if (mViewsEditorLayoutAttribute.getModelHasTransparent() == 2 ||
                        mViewsEditorLayoutAttribute.getModelHasTransparent() == 3) {
                    centerPoint.y += mViewsEditorLayoutAttribute.getModelTransparentWidth() *
                            mViewsEditorLayoutAttribute.getScaleMultiple();
                }
                break;
            }
            default: { break; }
        }
        // The passed PointF is modified in place and the same object is returned, so the caller's
        // point changes too.
        return centerPoint;
    }

    // 滚动至指定视图位置
    public void ScrollToViewPosition(final CustomView view) {
        // A null view is ignored without scheduling anything.
        if (view == null) return;
        // 延时后滚动到该视图顶部
        final Handler handler = new Handler(Looper.getMainLooper());
        // Runs 500 ms later on the main looper, so the view's top is read at that time, not when
        // this method is called.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // x is this scroll view's own position in its parent, turned into an int by
                // MathFloat; a ScrollView scrolls only vertically.
                int viewX = ConversionUtils.MathFloat(ViewsEditorLayout.this.getX());
                // getTop is relative to the view's parent, the element layer, so the target y is
                // the view's offset inside that layer.
                int viewY = view.getTop();

                // 滑动到指定位置
                ViewsEditorLayout.this.smoothScrollTo(viewX, viewY);
            }
        }, 500);
    }

    /**
     * 执行绘制打印预览位图
     * @param printCanvas 需要打印的位图画板
     * @param viewsEditorStatus 视图编辑器状态参数
     */
    public void doDrawPrintBitmap(Canvas printCanvas, ViewsEditorStatus viewsEditorStatus) {
        // Each CustomView child is rendered as a clone: the clone, not the on-screen view, is
        // resized and drawn. Screen lengths are converted by dividing by the view's scale multiple
        // and multiplying by the printer DPI, so 200 pixels at scale 5 and DPI 8 becomes 200 / 5 ×
        // 8 = 320. Any exception ends the pass with processSuccess false, even if some views were
        // already drawn onto printCanvas.
        try {
            // 设置绘图过滤
            PaintFlagsDrawFilter pfd_non_antialias = new PaintFlagsDrawFilter(0,
                    Paint.FILTER_BITMAP_FLAG);
            // This filter clears no paint flags and adds FILTER_BITMAP_FLAG to every draw on the
            // print canvas.
            printCanvas.setDrawFilter(pfd_non_antialias);

            // Reset first so a manager from an earlier pass does not survive. Each RFID clone
            // below overwrites it, so afterwards it holds the last RFID view in child order, or
            // null when there is none.
            viewsEditorStatus.setCustomRFIDAllAttributeManager(null);
            // 主界面显示编辑器
            EditorLayout editorLayout = mViewsEditorLayoutAttribute.getEditorLayout();

            // 根据标签尺寸(mm)、打印机DPI
            // 创建符合标准的图像，在画板中画出来，放上去

            // 遍历所有视图，重新分配打印比例、大小、坐标
            for (int i = 0; i < editorLayout.getChildCount(); i++) {
                // Children are visited in child order, which is also drawing order onto
                // printCanvas, so later children paint over earlier ones where they overlap.
                View view = editorLayout.getChildAt(i);

                if (view instanceof CustomView) {
                    // ①：先获取当前视图 缩放比例、大小、坐标、真实内容大小
                    CustomView editView = (CustomView) view;
                    // editViewScale is the on-screen scale; dividing by it and multiplying by the
                    // printer DPI maps screen pixels to print pixels for this view.
                    float editViewScale = editView.getCustomViewAttribute().getViewScaleMultiple();
                    // This is the on-screen content size converted to print units. It is kept for
                    // the right/bottom anchoring below, before the clone's own size is
                    // recomputed.
                    int textRectWidth_mm = ConversionUtils.MathFloat(((float) editView.getViewRectMaxWidth() / editViewScale) * viewsEditorStatus.getPrinterHorizontalDPI());
                    int textRectHeight_mm = ConversionUtils.MathFloat(((float) editView.getViewRectMaxHeight() / editViewScale) * viewsEditorStatus.getPrinterHorizontalDPI());

                    // ②：然后克隆当前视图，并缩放、坐标转移
                    CustomView customView_Clone = new CustomView(mContext, this, editView.doCloneAllAttribute());
                    // The RFID manager is recorded before any data-source check, so it is set even
                    // when this view is skipped further down.
                    if (customView_Clone.getCustomViewAttribute().getCustomViewType() == EditorEnum.CustomViewType.RFID) {
                        viewsEditorStatus.setCustomRFIDAllAttributeManager(customView_Clone.getCustomAllAttributeManager());
                    }
                    customView_Clone.getCustomViewAttribute().setPrinting(true);
                    // The clone's scale multiple becomes the printer DPI, so the attribute-changed
                    // calls below lay it out at print size.
                    customView_Clone.getCustomViewAttribute().setViewScaleMultiple(viewsEditorStatus.getPrinterHorizontalDPI(), false);
                    // Start width and height use the on-screen scale: a 150×60 view at scale 3
                    // with DPI 12 becomes 600×240.
                    int newViewWidth = ConversionUtils.MathFloat(((float) customView_Clone.getCustomViewAttribute().getViewStartWidth() / editViewScale) * viewsEditorStatus.getPrinterHorizontalDPI());
                    int newViewHeight = ConversionUtils.MathFloat(((float) customView_Clone.getCustomViewAttribute().getViewStartHeight() / editViewScale) * viewsEditorStatus.getPrinterHorizontalDPI());
                    customView_Clone.getCustomViewAttribute().setViewStartWidth(newViewWidth, false);
                    customView_Clone.getCustomViewAttribute().setViewStartHeight(newViewHeight, false);
                    // ③：给不能响应OnSizeChanged执行的视图，设置字体属性
                    Typeface originFont = editView.getCustomTextAttribute().getTextPaint().getTypeface();
                    // The typeface is copied from the on-screen view's text paint onto the clone.
                    customView_Clone.getCustomTextAttribute().setTextTypeface(originFont);
                    // ③：设置数据数值
                    if (customView_Clone.getCustomViewAttribute().isDataSourceView() &&
                            customView_Clone.getCustomViewAttribute().getCustomViewType() != EditorEnum.CustomViewType.Form) {
                        // Form views are excluded here and filled per item below. A Text, Code or
                        // RFID view takes the single looked-up value; a null or empty value skips
                        // the whole view with continue, so it is not printed at all.
                        String dataSourceValue = viewsEditorStatus.getDataSourceValue(
                                customView_Clone.getCustomViewDataSourceAttribute().getDataSourcePath(),
                                customView_Clone.getCustomViewDataSourceAttribute().getDataSourceStartNum(),
                                customView_Clone.getCustomViewDataSourceAttribute().getDataSourceColNum(),
                                customView_Clone.getCustomViewDataSourceAttribute().isDataSourceHasTitle(),
                                customView_Clone.getCustomViewDataSourceAttribute().getDataSourceSheetNum());
                        if (dataSourceValue != null && !dataSourceValue.isEmpty()) {
                            if (customView_Clone.getCustomViewAttribute().getCustomViewType() == EditorEnum.CustomViewType.Text) {
                                customView_Clone.getCustomTextAttribute().setTextString(dataSourceValue);
                            }
                            if (customView_Clone.getCustomViewAttribute().getCustomViewType() == EditorEnum.CustomViewType.Code) {
                                customView_Clone.getCustomCodeAttribute().setCodeString(dataSourceValue);
                            }
                            if (customView_Clone.getCustomViewAttribute().getCustomViewType() == EditorEnum.CustomViewType.RFID) {
                                customView_Clone.getCustomRfidAttribute().setRfidString(dataSourceValue);
                            }
                        } else continue;
                    }
                    // 表单所有项更新
                    if (customView_Clone.getCustomViewAttribute().isDataSourceView() &&
                            customView_Clone.getCustomViewAttribute().getCustomViewType() == EditorEnum.CustomViewType.Form) {
                        // Items are read from the on-screen form's child view, and the looked-up
                        // values are written into the clone's item attributes at the same column
                        // and row.
                        CustomFormView originFormView = (CustomFormView) editView.getChildrenView();
                        for (int row = 0; row < originFormView.getRowCount(); row++) {
                            for (int col = 0; col < originFormView.getColumnCount(); col++) {
                                // Item lookups take column then row, while the loops run rows
                                // outside and columns inside.
                                CustomFormViewItem formViewItem = originFormView.getCustomFormViewItem(col, row);
                                // Only items with a non-empty source path are filled, and each is
                                // set even when the looked-up value is null or empty, unlike the
                                // single-value case above which skips the view.
                                if (!formViewItem.getCustomViewDataSourceAttribute().getDataSourcePath().isEmpty()) {
                                    String dataSourceValue = viewsEditorStatus.
                                            getDataSourceValue(formViewItem.getCustomViewDataSourceAttribute().getDataSourcePath(),
                                                    formViewItem.getCustomViewDataSourceAttribute().getDataSourceStartNum(),
                                                    formViewItem.getCustomViewDataSourceAttribute().getDataSourceColNum(),
                                                    formViewItem.getCustomViewDataSourceAttribute().isDataSourceHasTitle(),
                                                    formViewItem.getCustomViewDataSourceAttribute().getDataSourceSheetNum());
                                    CustomFormItemAttribute customFormItemAttr =
                                            customView_Clone.getCustomFormItemAttribute(col, row);
                                    customFormItemAttr.setText(dataSourceValue);
                                }
                            }
                        }
                    }

                    // 流水号更新
                    if (!Objects.equals(customView_Clone.getCustomTextWaterAttribute().getSValue(), "")
                            && !Objects.equals(customView_Clone.getCustomTextWaterAttribute().getEValue(), "") ) {
                        // This branch runs when both SValue and EValue differ from the empty
                        // string; Objects.equals treats a null value as different from it, so null
                        // also passes this test.
                        Log.d("PrintLog","流水号打印");
                        String dataSourceValue = viewsEditorStatus.getWaterValue(
                                customView_Clone.getCustomTextWaterAttribute().getSValue(),
                                customView_Clone.getCustomTextWaterAttribute().getEValue(),
                                customView_Clone.getCustomTextWaterAttribute().getPrefix(),
                                customView_Clone.getCustomTextWaterAttribute().getSuffix()
                        );
                        // The result replaces the text only for Text views; a null or empty result
                        // skips the view whatever its type.
                        if (dataSourceValue != null && !dataSourceValue.isEmpty()) {
                            if (customView_Clone.getCustomViewAttribute().getCustomViewType() == EditorEnum.CustomViewType.Text) {
                                Log.d("PrintLog","content = "+dataSourceValue);
                                customView_Clone.getCustomTextAttribute().setTextString(dataSourceValue);
                            }
                        } else continue;
                    }

                    // RFID views are never drawn. Their clone only supplies the attribute manager
                    // set above.
                    if (customView_Clone.getCustomViewAttribute().getCustomViewType() != EditorEnum.CustomViewType.RFID) {
                        // ③：设置布局、图像尺寸
                        customView_Clone.initChildView();
                        // The clone is measured at print size plus a half-button margin on every
                        // side: content 600 wide with a half-button width of 20 gives an exact
                        // width of 640.
                        int customViewWidthSpec = View.MeasureSpec.makeMeasureSpec(
                                newViewWidth + customView_Clone.getViewButtonHalfWidth() * 2,
                                View.MeasureSpec.EXACTLY);
                        int customViewHeightSpec = View.MeasureSpec.makeMeasureSpec(
                                newViewHeight + customView_Clone.getViewButtonHalfHeight() * 2,
                                View.MeasureSpec.EXACTLY);

                        // Position is the converted content corner minus the half-button margin,
                        // so the content itself lands on the converted coordinate. Content left 30
                        // at scale 3 and DPI 12 gives 120, and with a half-button width of 20 the
                        // view's left is 100.
                        int customViewLeft = ConversionUtils.MathFloat((customView_Clone.getCustomViewAttribute().getViewContentLeft() / editViewScale) * viewsEditorStatus.getPrinterHorizontalDPI() - (float) customView_Clone.getViewButtonHalfWidth());
                        int customViewTop = ConversionUtils.MathFloat((customView_Clone.getCustomViewAttribute().getViewContentTop() / editViewScale) * viewsEditorStatus.getPrinterHorizontalDPI() - (float) customView_Clone.getViewButtonHalfHeight());

                        // 重新设置尺寸、坐标
                        customView_Clone.measure(customViewWidthSpec, customViewHeightSpec);
                        // Measuring and laying out the detached clone gives it real bounds, which
                        // draw below depends on.
                        customView_Clone.layout(customViewLeft,
                                customViewTop,
                                customViewLeft + customView_Clone.getMeasuredWidth(),
                                customViewTop + customView_Clone.getMeasuredHeight());
                        // 按打印比例设置表格项大小
                        if(customView_Clone.getCustomViewAttribute().getCustomViewType() == EditorEnum.CustomViewType.Form){
                            // lineWidth here is half the form line width in print pixels: a line
                            // width of 0.5 at DPI 8 gives 0.5 × 8 / 2 = 2.
                            float lineWidth = customView_Clone.getCustomFormAttribute().getLineWidth()
                                    * viewsEditorStatus.getPrinterHorizontalDPI() / 2;

                            int columnNumbers = customView_Clone.getCustomFormAttribute().getColumnNumbers();
                            int rowNumbers = customView_Clone.getCustomFormAttribute().getRowNumbers();

                            for(int row = 0;row < rowNumbers;row++){
                                for(int col = 0;col < columnNumbers;col++){
                                    CustomFormItemAttribute customFormItemAttribute = customView_Clone.getCustomAllAttributeManager().getCustomFormItemAttribute(col,row);
                                    if(customFormItemAttribute == null) continue;

                                    // 设置表格项宽高
                                    float borderOffset_X = lineWidth / columnNumbers;
                                    // Each item loses a share of that half line width, at least
                                    // half a pixel. With lineWidth 2 over 5 columns the share is
                                    // 0.4, raised to 0.5, so an item 100 wide at scale 5 and DPI 8
                                    // becomes 100 / 5 × 8 - 0.5 = 159.5 before MathFloat turns it
                                    // into an int.
                                    borderOffset_X = Math.max(borderOffset_X,0.5f);
                                    newViewWidth = ConversionUtils.MathFloat((float) customFormItemAttribute.getWidth() / editViewScale * viewsEditorStatus.getPrinterHorizontalDPI() - borderOffset_X);

                                    float borderOffset_Y = lineWidth / rowNumbers;
                                    borderOffset_Y = Math.max(borderOffset_Y,0.5f);
                                    newViewHeight = ConversionUtils.MathFloat((float) customFormItemAttribute.getHeight() / editViewScale * viewsEditorStatus.getPrinterHorizontalDPI() - borderOffset_Y);

                                    customFormItemAttribute.setWidth(newViewWidth,false);
                                    customFormItemAttribute.setHeight(newViewHeight,false);

                                    // 设置表格项字体格式
                                    CustomFormItemAttribute originFormViewAttribute = editView.getCustomAllAttributeManager().getCustomFormItemAttribute(col,row);
                                    // Each item's font comes from the on-screen form's item at the
                                    // same position, when that item exists.
                                    if(originFormViewAttribute != null){
                                        customFormItemAttribute.setTextTypeface(originFormViewAttribute.getTextPaint().getTypeface());
                                    }
                                }
                            }
                            // Called once, after every item has its print size.
                            customView_Clone.OnFormAttributeChanged();
                        }
                        // At most one of these refresh calls matches each view; RFID never gets
                        // here and a Form was refreshed just above.
                        if(customView_Clone.getCustomViewAttribute().getCustomViewType() == EditorEnum.CustomViewType.Text){
                            customView_Clone.OnTextAttributeChanged();
                        }
                        if(customView_Clone.getCustomViewAttribute().getCustomViewType() == EditorEnum.CustomViewType.Line){
                            customView_Clone.OnLineAttributeChanged();
                        }
                        if(customView_Clone.getCustomViewAttribute().getCustomViewType() == EditorEnum.CustomViewType.Image){
                            customView_Clone.OnImageAttributeChanged();
                        }

                        if(customView_Clone.getCustomViewAttribute().getCustomViewType() == EditorEnum.CustomViewType.Code){
                            customView_Clone.OnCodeAttributeChanged();
                        }
                        // ④、获取按钮顶点、真实内容大小、缩放后坐标
                        // 获取按钮顶点大小
                        int originContentWidth = customView_Clone.getViewRectMaxWidth();
                        int originContentHeight = customView_Clone.getViewRectMaxHeight();
                        // 创建视图；绘制到Bitmap上
                        View customView_Clone_Child_View = customView_Clone.getChildrenView();

                        // The child view gets the same outer size as the bitmap below, content
                        // plus two half-buttons per axis.
                        customView_Clone_Child_View.measure(
                                View.MeasureSpec.makeMeasureSpec(originContentWidth + customView_Clone.getViewButtonHalfWidth() * 2, View.MeasureSpec.EXACTLY),
                                View.MeasureSpec.makeMeasureSpec(originContentHeight + customView_Clone.getViewButtonHalfHeight() * 2, View.MeasureSpec.EXACTLY));
                        customView_Clone_Child_View.layout(0, 0, customView_Clone_Child_View.getMeasuredWidth(), customView_Clone_Child_View.getMeasuredHeight());


                        // ARGB_8888 keeps an alpha channel, so areas the element does not paint
                        // stay transparent when it is drawn onto printCanvas.
                        Bitmap view_clone_bitmap = Bitmap.createBitmap(
                                originContentWidth + customView_Clone.getViewButtonHalfWidth() * 2,
                                originContentHeight + customView_Clone.getViewButtonHalfHeight() * 2, Bitmap.Config.ARGB_8888);
                        Canvas view_clone_canvas = new Canvas(view_clone_bitmap);
                        view_clone_canvas.setDrawFilter(pfd_non_antialias);
                        // draw renders the clone and its child into this bitmap using the bounds
                        // set by layout above.
                        customView_Clone.draw(view_clone_canvas);
                        // 视图顶点坐标，可能需要微调，才能去除部分比较细的标线（比如，右边一个像素、下边一个像素）
                        int cropX = customView_Clone.getViewButtonHalfWidth();
                        // The crop starts at the half-button margin and spans half-button plus
                        // content, so it ends at the bitmap's right and bottom edges: with a
                        // half-button of 20 and content 600 it runs from 20 to 640.
                        int cropY = customView_Clone.getViewButtonHalfHeight();
                        // 表格外框线宽/2，避免被裁剪
                        if (customView_Clone.getCustomViewAttribute().getCustomViewType() == EditorEnum.CustomViewType.Form) {
                            // For forms the crop starts half a line width earlier so the outer
                            // border is kept. A line of 0.3 at DPI 8 gives a rounded shift of 1,
                            // so the crop starts at 19. cropX and cropY must stay 0 or
                            // more. A negative value makes Bitmap.createBitmap throw, and the
                            // catch below turns that into a failed pass.
                            cropX = cropX -
                                    ConversionUtils.MathFloat(customView_Clone.getCustomFormAttribute().getLineWidth()
                                            * viewsEditorStatus.getPrinterHorizontalDPI() / 2f);
                            cropY = cropY -
                                    ConversionUtils.MathFloat(customView_Clone.getCustomFormAttribute().getLineWidth()
                                            * viewsEditorStatus.getPrinterHorizontalDPI() / 2f);
                        }

                        // 获取位图子区域
                        Bitmap ChildBitmap = Bitmap.createBitmap(
                                view_clone_bitmap,
                                cropX,
                                cropY,
                                customView_Clone.getViewButtonHalfWidth() + originContentWidth,
                                customView_Clone.getViewButtonHalfHeight() + originContentHeight);

                        // ⑤、根据缩放后坐标、内容大小，将新Bitmap画到Canvas上
                        // 注意全程都应该是mm单位（毫米）
                        Paint paint = new Paint();
                        // Anti-aliasing and dithering are off, so pixels are copied onto the print
                        // canvas without smoothing or added noise.
                        paint.setAntiAlias(false);
                        paint.setDither(false);

                        // The draw position uses the float conversion of the content corner, not
                        // the int layout position computed earlier.
                        float drawLeft = customView_Clone.getCustomViewAttribute().getViewContentLeft() / editViewScale * viewsEditorStatus.getPrinterHorizontalDPI();
                        float drawTop = customView_Clone.getCustomViewAttribute().getViewContentTop() / editViewScale * viewsEditorStatus.getPrinterHorizontalDPI();
                        // These check values are the converted right and bottom edges from the
                        // on-screen content size measured before cloning.
                        int rightCheckValue = ConversionUtils.MathFloat(drawLeft + textRectWidth_mm),
                                bottomCheckValue = ConversionUtils.MathFloat(drawTop + textRectHeight_mm);
                        // When the left-top point lies right of the right-bottom point, the bitmap
                        // is anchored by its right edge: drawLeft 40 with an on-screen width
                        // converting to 160 gives 200, and a 150-wide bitmap then starts at 50.
                        // The same rule applies on y, and both points must be non-null for either
                        // adjustment.
                        if (customView_Clone.getViewLeftTopPoint() != null && customView_Clone.getViewRightBottomPoint() != null) {
                            drawLeft = customView_Clone.getViewLeftTopPoint().x > customView_Clone.getViewRightBottomPoint().x ?
                                    rightCheckValue - originContentWidth : drawLeft;
                            drawTop = customView_Clone.getViewLeftTopPoint().y > customView_Clone.getViewRightBottomPoint().y ?
                                    bottomCheckValue - originContentHeight : drawTop;
                        }
                        printCanvas.drawBitmap(ChildBitmap, drawLeft, drawTop, paint);
                        // The cropped bitmap is recycled once drawn, since printCanvas has already
                        // drawn its pixels.
                        if (!ChildBitmap.isRecycled()) ChildBitmap.recycle();
                        // OverLabelSize only moves from false to true here: once a drawn view
                        // reports true, later views cannot clear it, and it is not reset at the
                        // start of the pass.
                        if (!viewsEditorStatus.isOverLabelSize()) {
                            viewsEditorStatus.setOverLabelSize(customView_Clone.getCustomViewAttribute().isOverLabelSize());
                        }
                    }
                }
            }
            // Success is set only after every child was handled; skipped views count as handled.
            viewsEditorStatus.setProcessSuccess(true);
        } catch (Exception ex) {
            System.out.println("创建打印预览失败，原因：" + ex.getMessage());
            // Any exception, whether from a cast, a null or an invalid bitmap size, marks the pass
            // failed; whatever was drawn on printCanvas stays.
            viewsEditorStatus.setProcessSuccess(false);
        }
    }

    /**
     * 执行绘制打印预览位图
     * @param printCanvas 需要打印的位图画板
     * @param viewsEditorStatus 视图编辑器状态参数
     */
    public void doDrawPrintBitmap(Canvas printCanvas, ViewsEditorStatus viewsEditorStatus, int label) {
        // This differs from the two-argument overload in three ways. Form views also take the
        // single-value data-source path and are skipped when it yields nothing. Form items are not
        // refreshed from their own sources. The half-line crop shift below also applies to Line
        // views.
        try {
            // 设置绘图过滤
            PaintFlagsDrawFilter pfd_non_antialias = new PaintFlagsDrawFilter(0,
                    Paint.FILTER_BITMAP_FLAG);
            // Same filter and same per-view steps as the two-argument overload; the remarks below
            // note how this copy computes its values.
            printCanvas.setDrawFilter(pfd_non_antialias);

            // Cleared at the start; the last RFID clone in child order remains in the status
            // afterwards.
            viewsEditorStatus.setCustomRFIDAllAttributeManager(null);
            // 主界面显示编辑器
            EditorLayout editorLayout = mViewsEditorLayoutAttribute.getEditorLayout();

            // 根据标签尺寸(mm)、打印机DPI
            // 创建符合标准的图像，在画板中画出来，放上去

            // 遍历所有视图，重新分配打印比例、大小、坐标
            for (int i = 0; i < editorLayout.getChildCount(); i++) {
                View view = editorLayout.getChildAt(i);

                if (view instanceof CustomView) {
                    // ①：先获取当前视图 缩放比例、大小、坐标、真实内容大小
                    CustomView editView = (CustomView) view;
                    float editViewScale = editView.getCustomViewAttribute().getViewScaleMultiple();
                    // Screen-to-print conversion: a 90-pixel content width at scale 1.5 and DPI 8
                    // becomes 90 / 1.5 × 8 = 480, later used to anchor a flipped view's right
                    // edge.
                    int textRectWidth_mm = ConversionUtils.MathFloat(((float) editView.getViewRectMaxWidth() / editViewScale) * viewsEditorStatus.getPrinterHorizontalDPI());
                    int textRectHeight_mm = ConversionUtils.MathFloat(((float) editView.getViewRectMaxHeight() / editViewScale) * viewsEditorStatus.getPrinterHorizontalDPI());

                    // ②：然后克隆当前视图，并缩放、坐标转移
                    CustomView customView_Clone = new CustomView(mContext, this, editView.doCloneAllAttribute());
                    // Recorded before the data-source check, so it is set even if this view is
                    // skipped later.
                    if (customView_Clone.getCustomViewAttribute().getCustomViewType() == EditorEnum.CustomViewType.RFID) {
                        viewsEditorStatus.setCustomRFIDAllAttributeManager(customView_Clone.getCustomAllAttributeManager());
                    }
                    customView_Clone.getCustomViewAttribute().setPrinting(true);
                    // From this point the clone measures in print pixels, with the DPI as its
                    // scale multiple.
                    customView_Clone.getCustomViewAttribute().setViewScaleMultiple(viewsEditorStatus.getPrinterHorizontalDPI(), false);
                    int newViewWidth = ConversionUtils.MathFloat(((float) customView_Clone.getCustomViewAttribute().getViewStartWidth() / editViewScale) * viewsEditorStatus.getPrinterHorizontalDPI());
                    int newViewHeight = ConversionUtils.MathFloat(((float) customView_Clone.getCustomViewAttribute().getViewStartHeight() / editViewScale) * viewsEditorStatus.getPrinterHorizontalDPI());
                    customView_Clone.getCustomViewAttribute().setViewStartWidth(newViewWidth, false);
                    customView_Clone.getCustomViewAttribute().setViewStartHeight(newViewHeight, false);
                    // ③：给不能响应OnSizeChanged执行的视图，设置字体属性
                    Typeface originFont = editView.getCustomTextAttribute().getTextPaint().getTypeface();
                    customView_Clone.getCustomTextAttribute().setTextTypeface(originFont);
                    // ③：设置数据数值
                    if (customView_Clone.getCustomViewAttribute().isDataSourceView()) {
                        // Every data-source view, a Form included, takes one looked-up value here.
                        // A null or empty result skips the view, and a Form with a value gets
                        // nothing written because no branch below matches its type.
                        String dataSourceValue = viewsEditorStatus.getDataSourceValue(
                                customView_Clone.getCustomViewDataSourceAttribute().getDataSourcePath(),
                                customView_Clone.getCustomViewDataSourceAttribute().getDataSourceStartNum(),
                                customView_Clone.getCustomViewDataSourceAttribute().getDataSourceColNum(),
                                customView_Clone.getCustomViewDataSourceAttribute().isDataSourceHasTitle(),
                                customView_Clone.getCustomViewDataSourceAttribute().getDataSourceSheetNum());
                        if (dataSourceValue != null && !dataSourceValue.isEmpty()) {
                            if (customView_Clone.getCustomViewAttribute().getCustomViewType() == EditorEnum.CustomViewType.Text) {
                                customView_Clone.getCustomTextAttribute().setTextString(dataSourceValue);
                            }
                            if (customView_Clone.getCustomViewAttribute().getCustomViewType() == EditorEnum.CustomViewType.Code) {
                                customView_Clone.getCustomCodeAttribute().setCodeString(dataSourceValue);
                            }
                            if (customView_Clone.getCustomViewAttribute().getCustomViewType() == EditorEnum.CustomViewType.RFID) {
                                customView_Clone.getCustomRfidAttribute().setRfidString(dataSourceValue);
                            }
                        } else continue;
                    }

                    // 流水号更新
                    if (!Objects.equals(customView_Clone.getCustomTextWaterAttribute().getSValue(), "")
                            && !Objects.equals(customView_Clone.getCustomTextWaterAttribute().getEValue(), "")) {
                        // Both water values must differ from the empty string; only Text views
                        // take the result, and an empty result skips the view.
                        String dataSourceValue = viewsEditorStatus.getWaterValue(
                                customView_Clone.getCustomTextWaterAttribute().getSValue(),
                                customView_Clone.getCustomTextWaterAttribute().getEValue(),
                                customView_Clone.getCustomTextWaterAttribute().getPrefix(),
                                customView_Clone.getCustomTextWaterAttribute().getSuffix()
                        );
                        if (dataSourceValue != null && !dataSourceValue.isEmpty()) {
                            if (customView_Clone.getCustomViewAttribute().getCustomViewType() == EditorEnum.CustomViewType.Text) {
                                customView_Clone.getCustomTextAttribute().setTextString(dataSourceValue);
                            }
                        } else continue;
                    }

                    // RFID clones are not measured or drawn in this overload either.
                    if (customView_Clone.getCustomViewAttribute().getCustomViewType() != EditorEnum.CustomViewType.RFID) {
                        // ③：设置布局、图像尺寸
                        customView_Clone.initChildView();
                        // Outer size is the print size plus a half-button on each side.
                        int customViewWidthSpec = View.MeasureSpec.makeMeasureSpec(
                                newViewWidth + customView_Clone.getViewButtonHalfWidth() * 2,
                                View.MeasureSpec.EXACTLY);
                        int customViewHeightSpec = View.MeasureSpec.makeMeasureSpec(
                                newViewHeight + customView_Clone.getViewButtonHalfHeight() * 2,
                                View.MeasureSpec.EXACTLY);

                        // Layout position is the converted content corner minus the half-button,
                        // so the content sits on the converted coordinate.
                        int customViewLeft = ConversionUtils.MathFloat((customView_Clone.getCustomViewAttribute().getViewContentLeft() / editViewScale) * viewsEditorStatus.getPrinterHorizontalDPI() - (float) customView_Clone.getViewButtonHalfWidth());
                        int customViewTop = ConversionUtils.MathFloat((customView_Clone.getCustomViewAttribute().getViewContentTop() / editViewScale) * viewsEditorStatus.getPrinterHorizontalDPI() - (float) customView_Clone.getViewButtonHalfHeight());

                        // 重新设置尺寸、坐标
                        customView_Clone.measure(customViewWidthSpec, customViewHeightSpec);
                        customView_Clone.layout(customViewLeft,
                                customViewTop,
                                customViewLeft + customView_Clone.getMeasuredWidth(),
                                customViewTop + customView_Clone.getMeasuredHeight());
                        // 按打印比例设置表格项大小
                        if (customView_Clone.getCustomViewAttribute().getCustomViewType() == EditorEnum.CustomViewType.Form) {
                            // Half the form line width in print pixels, split per column and per
                            // row below with a floor of half a pixel.
                            float lineWidth = customView_Clone.getCustomFormAttribute().getLineWidth()
                                    * viewsEditorStatus.getPrinterHorizontalDPI() / 2;

                            int columnNumbers = customView_Clone.getCustomFormAttribute().getColumnNumbers();
                            int rowNumbers = customView_Clone.getCustomFormAttribute().getRowNumbers();

                            for (int row = 0; row < rowNumbers; row++) {
                                for (int col = 0; col < columnNumbers; col++) {
                                    CustomFormItemAttribute customFormItemAttribute = customView_Clone.getCustomAllAttributeManager().getCustomFormItemAttribute(col, row);
                                    if (customFormItemAttribute == null) continue;

                                    // 设置表格项宽高
                                    float borderOffset_X = lineWidth / columnNumbers;
                                    borderOffset_X = Math.max(borderOffset_X, 0.5f);
                                    // With lineWidth 1.2 over 2 columns the share is 0.6, so an
                                    // item 80 wide at scale 4 and DPI 8 becomes 80 / 4 × 8 - 0.6 =
                                    // 159.4 before MathFloat.
                                    newViewWidth = ConversionUtils.MathFloat((float) customFormItemAttribute.getWidth() / editViewScale * viewsEditorStatus.getPrinterHorizontalDPI() - borderOffset_X);

                                    float borderOffset_Y = lineWidth / rowNumbers;
                                    borderOffset_Y = Math.max(borderOffset_Y, 0.5f);
                                    newViewHeight = ConversionUtils.MathFloat((float) customFormItemAttribute.getHeight() / editViewScale * viewsEditorStatus.getPrinterHorizontalDPI() - borderOffset_Y);

                                    customFormItemAttribute.setWidth(newViewWidth, false);
                                    customFormItemAttribute.setHeight(newViewHeight, false);

                                    // 设置表格项字体格式
                                    CustomFormItemAttribute originFormViewAttribute = editView.getCustomAllAttributeManager().getCustomFormItemAttribute(col, row);
                                    if (originFormViewAttribute != null) {
                                        customFormItemAttribute.setTextTypeface(originFormViewAttribute.getTextPaint().getTypeface());
                                    }
                                }
                            }
                            // One refresh after every item has its print size.
                            customView_Clone.OnFormAttributeChanged();
                        }
                        if (customView_Clone.getCustomViewAttribute().getCustomViewType() == EditorEnum.CustomViewType.Text) {
                            customView_Clone.OnTextAttributeChanged();
                        }
                        if (customView_Clone.getCustomViewAttribute().getCustomViewType() == EditorEnum.CustomViewType.Line) {
                            customView_Clone.OnLineAttributeChanged();
                        }
                        if (customView_Clone.getCustomViewAttribute().getCustomViewType() == EditorEnum.CustomViewType.Image) {
                            customView_Clone.OnImageAttributeChanged();
                        }

                        if (customView_Clone.getCustomViewAttribute().getCustomViewType() == EditorEnum.CustomViewType.Code) {
                            customView_Clone.OnCodeAttributeChanged();
                        }
                        // ④、获取按钮顶点、真实内容大小、缩放后坐标
                        // 获取按钮顶点大小
                        int originContentWidth = customView_Clone.getViewRectMaxWidth();
                        // Content size after the refresh calls, in print pixels.
                        int originContentHeight = customView_Clone.getViewRectMaxHeight();
                        // 创建视图；绘制到Bitmap上
                        View customView_Clone_Child_View = customView_Clone.getChildrenView();

                        customView_Clone_Child_View.measure(
                                View.MeasureSpec.makeMeasureSpec(originContentWidth + customView_Clone.getViewButtonHalfWidth() * 2, View.MeasureSpec.EXACTLY),
                                View.MeasureSpec.makeMeasureSpec(originContentHeight + customView_Clone.getViewButtonHalfHeight() * 2, View.MeasureSpec.EXACTLY));
                        customView_Clone_Child_View.layout(0, 0, customView_Clone_Child_View.getMeasuredWidth(), customView_Clone_Child_View.getMeasuredHeight());


                        // The bitmap is content plus a half-button margin on each side, matching
                        // the measure specs above.
                        Bitmap view_clone_bitmap = Bitmap.createBitmap(
                                originContentWidth + customView_Clone.getViewButtonHalfWidth() * 2,
                                originContentHeight + customView_Clone.getViewButtonHalfHeight() * 2, Bitmap.Config.ARGB_8888);
                        Canvas view_clone_canvas = new Canvas(view_clone_bitmap);
                        view_clone_canvas.setDrawFilter(pfd_non_antialias);
                        customView_Clone.draw(view_clone_canvas);
                        // 视图顶点坐标，可能需要微调，才能去除部分比较细的标线（比如，右边一个像素、下边一个像素）
                        int cropX = customView_Clone.getViewButtonHalfWidth();
                        int cropY = customView_Clone.getViewButtonHalfHeight();
                        // Form and Line views move the crop start back by half the line width read
                        // from the form attribute, in print pixels; the crop size stays the same,
                        // and cropX and cropY must not drop below 0.
                        if (customView_Clone.getCustomViewAttribute().getCustomViewType() == EditorEnum.CustomViewType.Form
                                || customView_Clone.getCustomViewAttribute().getCustomViewType() == EditorEnum.CustomViewType.Line) {
                            cropX = cropX -
                                    ConversionUtils.MathFloat(customView_Clone.getCustomFormAttribute().getLineWidth()
                                            * viewsEditorStatus.getPrinterHorizontalDPI() / 2f);
                            cropY = cropY -
                                    ConversionUtils.MathFloat(customView_Clone.getCustomFormAttribute().getLineWidth()
                                            * viewsEditorStatus.getPrinterHorizontalDPI() / 2f);
                            Log.i("LineView","ViewsEditorLayout 防止绘线时，线宽/2被裁剪");
                        }
                        //因为画出标线，要避免标线被裁剪看不见，所以只能后裁剪

                        // 获取位图子区域
                        Bitmap ChildBitmap = Bitmap.createBitmap(
                                view_clone_bitmap,
                                cropX,
                                cropY,
                                customView_Clone.getViewButtonHalfWidth() + originContentWidth,
                                customView_Clone.getViewButtonHalfHeight() + originContentHeight);

                        // ⑤、根据缩放后坐标、内容大小，将新Bitmap画到Canvas上
                        // 注意全程都应该是mm单位（毫米）
                        Paint paint = new Paint();
                        paint.setAntiAlias(false);
                        paint.setDither(false);

                        // Float conversion of the content corner, replaced below by the right or
                        // bottom anchor when the view's corner points are reversed.
                        float drawLeft = customView_Clone.getCustomViewAttribute().getViewContentLeft() / editViewScale * viewsEditorStatus.getPrinterHorizontalDPI();
                        float drawTop = customView_Clone.getCustomViewAttribute().getViewContentTop() / editViewScale * viewsEditorStatus.getPrinterHorizontalDPI();
                        int rightCheckValue = ConversionUtils.MathFloat(drawLeft + textRectWidth_mm),
                                bottomCheckValue = ConversionUtils.MathFloat(drawTop + textRectHeight_mm);
                        if (customView_Clone.getViewLeftTopPoint() != null && customView_Clone.getViewRightBottomPoint() != null) {
                            drawLeft = customView_Clone.getViewLeftTopPoint().x > customView_Clone.getViewRightBottomPoint().x ?
                                    rightCheckValue - originContentWidth : drawLeft;
                            drawTop = customView_Clone.getViewLeftTopPoint().y > customView_Clone.getViewRightBottomPoint().y ?
                                    bottomCheckValue - originContentHeight : drawTop;
                        }
                        // Drawn in child order, so later children cover earlier ones on
                        // printCanvas.
                        printCanvas.drawBitmap(ChildBitmap, drawLeft, drawTop, paint);
                        if (!ChildBitmap.isRecycled()) ChildBitmap.recycle();
                        // A true OverLabelSize is never cleared here.
                        if (!viewsEditorStatus.isOverLabelSize()) {
                            viewsEditorStatus.setOverLabelSize(customView_Clone.getCustomViewAttribute().isOverLabelSize());
                        }

                    }
                }
            }
            // Reached only when no child raised an exception.
            viewsEditorStatus.setProcessSuccess(true);
        } catch (Exception ex) {
            System.out.println("创建打印预览失败，原因：" + ex.getMessage());
            // The pass is marked failed on any exception; what was already drawn stays on the
            // canvas.
            viewsEditorStatus.setProcessSuccess(false);
        }
    }

    /**
     * 检查拖动情况
     */
    public Point doCheckDraggingCenterPoint(int x, int y) {
        // 根据所有可见控件的视图坐标，生成中心聚焦矩形，计算拖动后是否越界：
        // 若越界，则坐标在坐标轴上，居中处理
        // 若不越界，正常按触摸移动处理
        EditorLayout editorLayout = mViewsEditorLayoutAttribute.getEditorLayout();

        // index counts the views that pass the filter, and the temp values keep the half-button
        // sizes of the last such view, which the second stage below still uses.
        int left = 0,
                top = 0,
                right = 0,
                bottom = 0,
                temp_left = 0,
                temp_top = 0,
                temp_right = 0,
                temp_bottom = 0,
                index = 0,
                factor = 0;
        for (int i = 0; i < editorLayout.getChildCount(); i++) {
            View view = editorLayout.getChildAt(i);
            if (view instanceof CustomView) {
                CustomView customView = (CustomView) view;
                // A view is counted when isShowLine is true, it is not locked, and it has no
                // mirror id or its mirror is selected.
                if (customView.getCustomViewAttribute().isShowLine()
                        && !customView.getCustomViewAttribute().isLocked()
                        && (customView.getCustomViewAttribute().getMirrorId().isEmpty() ||
                        customView.getCustomViewAttribute().isMirrorSelected())) {
                    temp_left = customView.getViewButtonHalfWidth();
                    temp_top = customView.getViewButtonHalfHeight();
                    temp_right = customView.getViewButtonHalfWidth();
                    temp_bottom = customView.getViewButtonHalfHeight();
                    // 防止外框线宽/2，被裁剪掉
                    if (customView.getCustomViewAttribute().getCustomViewType() == EditorEnum.CustomViewType.Form) {
                        // Forms widen the box by half their on-screen line width: a line width of
                        // 0.4 at scale 5 gives 0.4 × 5 / 2 = 1 pixel after MathFloat.
                        factor = ConversionUtils.MathFloat((customView.getCustomFormAttribute().getLineWidth() * customView.getCustomViewAttribute().getViewScaleMultiple()) / 2);
                    } else {
                        factor = 0;
                    }
                    // The first counted view sets the box and later ones only widen it. With no
                    // counted view the box stays at 0,0,0,0, so a negative offset becomes 0 and a
                    // positive x is capped at the layer width.
                    if (index == 0) {
                        // Each edge is the view's layout edge moved inward by the half-button
                        // margin, then outward by the form factor.
                        left = customView.getLeft() + temp_left - factor;
                        top = customView.getTop() + temp_top - factor;
                        right = customView.getRight() - temp_right + factor;
                        bottom = customView.getBottom() - temp_bottom + factor;
                    } else {
                        left = Math.min(left, customView.getLeft() + temp_left - factor);
                        top = Math.min(top, customView.getTop() + temp_top - factor);
                        right = Math.max(right, customView.getRight() - temp_right + factor);
                        bottom = Math.max(bottom, customView.getBottom() - temp_bottom + factor);
                    }
                    index++;
                }
            }
        }

        // The box is in the element layer's coordinates, the same space as the layer width and
        // height compared below.
        Rect rectangleFrame = new Rect(left, top, right, bottom);
        // 计算居中点
        // 首先，计算能拖动的极限位置
        int borderThreshold = 0;
        // 左侧越界
        if (rectangleFrame.left <= borderThreshold && x < 0) x = 0;
        // 右侧越界
        if (rectangleFrame.right >= editorLayout.getWidth() && x > 0) x = 0;
        // 顶部越界
        if (rectangleFrame.top <= borderThreshold && y < 0) y = 0;
        // 底部越界
        if (rectangleFrame.bottom >= editorLayout.getHeight() && y > 0) y = 0;

        // 若没有上下左右越界，则表示，用户可以越过xy轴居中的点，表示能拖动到正常双指缩放的位置
        if (x < 0 && x < -rectangleFrame.left) x = -rectangleFrame.left;
        // Moves are clamped so the box stays inside the layer: with layer width 1000, box right
        // 950 and x 80, x becomes 50; with box left 30 and x -100, the line above makes x -30.
        if (x > 0 && x > editorLayout.getWidth() - rectangleFrame.right) x = editorLayout.getWidth() - rectangleFrame.right;
        if (y < 0 && y < -rectangleFrame.top) y = -rectangleFrame.top;
        // Same rule on y: with layer height 800, box bottom 780 and y 50, y becomes 20.
        if (y > 0 && y > editorLayout.getHeight() - rectangleFrame.bottom) y = editorLayout.getHeight() - rectangleFrame.bottom;

        // 其次，用户还可以自由拖动最终的位置是多少
        if (x != 0 && y != 0) {
            // 新的中点位置= 当前矩阵中心点 + 位移量
            int borderThreshold_focus_x = rectangleFrame.left + rectangleFrame.width() / 2 + x,
                    borderThreshold_focus_y = rectangleFrame.top + rectangleFrame.height() / 2 + y;
            // The second stage runs only when both offsets are non-zero, and compares the moved
            // box centre with half the box size less the last counted view's half-button width.
            if (borderThreshold_focus_x < rectangleFrame.width() / 2 - temp_left)
                x = rectangleFrame.width() / 2 - temp_left - rectangleFrame.left - rectangleFrame.width() / 2;
            if (borderThreshold_focus_y < rectangleFrame.height() / 2 - temp_top)
                y = rectangleFrame.height() / 2 - temp_top - rectangleFrame.top - rectangleFrame.height() / 2;

            // The upper limit here is larger by that half-button width than the limit applied in
            // the first stage.
            if (x > 0 && x > editorLayout.getWidth() - rectangleFrame.right + temp_left) x = editorLayout.getWidth() - rectangleFrame.right + temp_left;
            if (y > 0 && y > editorLayout.getHeight() - rectangleFrame.bottom + temp_top) y = editorLayout.getHeight() - rectangleFrame.bottom + temp_top;
        }
        // The result is an allowed offset, not a position; 0 on an axis means no movement along
        // it.
        return new Point(x, y);
    }

    //endregion

    // region 图片属性改变回调

    /**
     * 图片测量改变事件
     * @param scale 器件的缩放比例
     * @param callBack 继续执行的回调方法
     */
    @Override
    public void OnImageMeasureChangeEvent(float scale, Runnable callBack) {
        // 当前缩放倍率不等倍数
        boolean onlyChangeImage = true;
        // onlyChangeImage stays true only when neither the stored scale nor any element's scale
        // differs from the new one, and then callBack is skipped.
        if (mViewsEditorLayoutAttribute.getScaleMultiple() != scale)
            onlyChangeImage = false;
        // Stored before the loop, so getFocusViewCenterPointByModelTransparent already uses the
        // new scale multiple.
        mViewsEditorLayoutAttribute.setScaleMultiple(scale);
        // 同时检查是否有已存在内容
        // 主界面显示编辑器
        EditorLayout editorLayout = mViewsEditorLayoutAttribute.getEditorLayout();
        for (int i = 0; i < editorLayout.getChildCount(); i++) {
            View view = editorLayout.getChildAt(i);
            if (view instanceof CustomView) {
                CustomView customView = (CustomView) view;
                // 缩放发生改变，则重新设置  视图大小、坐标
                float editViewScale = customView.getCustomViewAttribute().getViewScaleMultiple();
                // Views already at this scale, by exact float comparison, are left untouched, so a
                // repeated call with the same scale changes nothing.
                if (scale != editViewScale) {
                    onlyChangeImage = false;
                    // 重新按比例设置宽度、高度、坐标
                    float multiple = scale / editViewScale;
                    // 重新设置大小
                    int newViewWidth = ConversionUtils.MathFloat(customView.getCustomViewAttribute().getViewStartWidth() * multiple);
                    // Sizes scale by the ratio of new to old scale: going from scale 2 to 3 the
                    // multiple is 1.5, so a 120×40 view becomes 180×60.
                    int newViewHeight = ConversionUtils.MathFloat(customView.getCustomViewAttribute().getViewStartHeight() * multiple);

                    // 直线保持原有高度
                    if (customView.getCustomViewAttribute().getCustomViewType() == EditorEnum.CustomViewType.Line
                    && customView.getCustomLineAttribute().getLineType() == EditorEnum.LineType.Line) {
                        // A Line view of line type Line keeps its stored height, so only its
                        // length scales.
                        newViewHeight = customView.getCustomViewAttribute().getViewStartHeight();
                    }

                    // 限制最大宽度、高度
                    int maxWidth = customView.checkViewMaxWidth();
                    int maxHeight = customView.checkViewMaxHeight();
                    // A cap above 0 limits the new size, while 0 or less means no cap; a width cap
                    // of 150 turns the 180 above into 150.
                    if (maxWidth > 0) newViewWidth = Math.min(newViewWidth, maxWidth);
                    if (maxHeight > 0) newViewHeight = Math.min(newViewHeight, maxHeight);
                    // 设置大小
                    customView.getCustomViewAttribute().setViewStartWidth(newViewWidth, false);
                    customView.getCustomViewAttribute().setViewStartHeight(newViewHeight, false);

                    // 按比例缩放中心点
                    float centerXRatio = customView.getCustomViewAttribute().getViewCenterPoint()[0] * multiple;
                    // The centre scales with the same multiple: (100, 40) becomes (150, 60) at
                    // 1.5.
                    float centerYRatio = customView.getCustomViewAttribute().getViewCenterPoint()[1] * multiple;
                    customView.getCustomViewAttribute().setViewCenterPoint(new float[]{centerXRatio, centerYRatio});

                    // Form cells scale with the same multiple, and a merged cell also scales each
                    // attribute in its merged list.
                    if(customView.getCustomViewAttribute().getCustomViewType() == EditorEnum.CustomViewType.Form) {
                        for(int row = 0;row < customView.getCustomFormAttribute().getRowNumbers();row++){
                            for(int col = 0;col < customView.getCustomFormAttribute().getColumnNumbers();col++){
                                CustomFormItemAttribute customFormItemAttribute = customView.getCustomFormItemAttribute(col,row);
                                if(customFormItemAttribute != null)
                                {
                                    int itemWidth = ConversionUtils.MathFloat(customFormItemAttribute.getWidth() * multiple);
                                    int itemHeight = ConversionUtils.MathFloat(customFormItemAttribute.getHeight() * multiple);

                                    customFormItemAttribute.setWidth(itemWidth,false);
                                    customFormItemAttribute.setHeight(itemHeight,false);

                                    if(customFormItemAttribute.isMergedFormViewItem()) {
                                        CustomFormItemAttribute[] temp_attr_list = customFormItemAttribute.getFormItemAttributeList();
                                        for(CustomFormItemAttribute temp_attr : temp_attr_list) {
                                            int temp_itemWidth = ConversionUtils.MathFloat(temp_attr.getWidth() * multiple);
                                            int temp_itemHeight = ConversionUtils.MathFloat(temp_attr.getHeight() * multiple);
                                            temp_attr.setWidth(temp_itemWidth,false);
                                            temp_attr.setHeight(temp_itemHeight,false);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // 移动至新大小、坐标
                    // RFID标签 不能改变坐标
                    if (customView.getCustomViewAttribute().getCustomViewType() != EditorEnum.CustomViewType.RFID)
                        customView.moveViewByCenterPoint(new PointF(centerXRatio, centerYRatio));
                    // 保存当前倍率
                    customView.getCustomViewAttribute().setViewScaleMultiple(scale, true);
                    // The new scale is saved only after resizing and moving, then postInvalidate
                    // requests a redraw, a call that may be made from any thread.
                    customView.postInvalidate();
                }
            }
        }
        // callBack runs only when a scale actually changed; a call that changes nothing returns
        // without it.
        if (onlyChangeImage) return;
        // A null callBack is allowed and simply skipped.
        if (callBack != null) callBack.run();
    }

    //endregion

    // region Getter & Setter

    // 操步骤管理器
    public OperateStepsManager getOperateStepsManager() { return mOperateStepsManager; }
    // 视图编辑布局参数
    public ViewsEditorLayoutAttribute getViewsEditorLayoutAttribute() { return mViewsEditorLayoutAttribute; }
    //endregion

    //region isLoadingTemplate
    public boolean isLoadingTemplate() {
        // Set and read only through this pair; nothing in this class checks the flag itself.
        return isLoadingTemplate;
    }

    public void setLoadingTemplate(boolean loadingTemplate) {
        isLoadingTemplate = loadingTemplate;
    }
    //endregion
}
