package com.ixvodor.views_editor_layout.views.child_view;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.Log;
import android.widget.LinearLayout;
import com.ixvodor.views_editor_layout.ViewsEditorLayout;
import com.ixvodor.views_editor_layout.enums.EditorEnum;
import com.ixvodor.views_editor_layout.interfaces.ICustomViewPropertyChangedListener;
import com.ixvodor.views_editor_layout.utils.BitmapHelper;
import com.ixvodor.views_editor_layout.utils.ConversionUtils;
import com.ixvodor.views_editor_layout.utils.FontSizeManager;
import com.ixvodor.views_editor_layout.utils.LanguageUtils;
import com.ixvodor.views_editor_layout.views.child_view.code_view.CustomCodeView;
import com.ixvodor.views_editor_layout.views.child_view.image_view.CustomImageView;

/**
 * Layout hosting one child view that resizes and positions itself when image, line or code
 * attributes change. The callbacks are synchronized on this instance, so only one of them at a
 * time reads and clears the one-shot flags isInitView and isCopyView.
 */
public class CustomView extends LinearLayout implements ICustomViewPropertyChangedListener {

    private CustomAllAttributeManager mCustomAllAttributeManager;

    /**
     * 所依附的位置设置布局
     */
    private ViewsEditorLayout mViewsEditorLayout;

    /**
     * 触摸模式
     */
    private int touchMode;

    /**
     * 当前首次初始化 View
     */
    private boolean isInitView;

    /**
     * 当前是拷贝 View
     */
    private boolean isCopyView;

    /**
     * 该view包裹view最大宽度
     */
    private int viewRectMaxWidth;

    /**
     * 该view包裹view最大高度
     */
    private int viewRectMaxHeight;

    /**
     * 针对图片属性变化而变化
     */
    @Override
    public synchronized void OnImageAttributeChanged() {
        if (getChildrenView() == null) return;

        // 图片字符串
        final String imageHexString = getCustomImageAttribute().getImageBitmapHexString();
        if (imageHexString == null || imageHexString.isEmpty()) return;

        int currWidth, currHeight;
        // 当前图片宽高比
        int[] wh = BitmapHelper.getBitmapWidthHeightByHexString(imageHexString);
        // Width over height of the encoded image, e.g. 300x150 gives 2.0. It is stored as the
        // original proportion and drives every height derived below.
        float whr = (float) wh[0] / wh[1]; // 图片宽高比
        getCustomImageAttribute().setImageOriginalProportion(whr); // 重置原图片比例

        boolean isCopy = false;
        // The copy flag is consumed by the first callback after a copy. That callback passes false
        // as the last argument of setViewSize; later callbacks pass true.
        if (isCopyView) {
            isCopyView = false;
            isCopy = true;
        }
        currWidth = getCustomViewAttribute().getViewStartWidth();
        // Keeps the current start width and derives the height from the ratio, e.g. width 200 with
        // ratio 2.0 gives height 100.
        currHeight = ConversionUtils.MathFloat((float) currWidth / whr);

        if (isInitView) {
            isInitView = false;
            setLeft(0);
            setTop(0);
            // 初始化起始宽高
            int width = 48;
            int height = 48;
            // The shorter side stays 48 and the longer side follows the ratio: ratio 2.0 gives
            // 96x48, ratio 0.5 gives 48x96. Both are then multiplied by the view scale.
            if (whr > 1) {
                width = ConversionUtils.MathFloat(48 * whr);
            } else {
                height = ConversionUtils.MathFloat(48 / whr);
            }
            // 获取当前宽高
            currWidth = ConversionUtils.MathFloat(width * getCustomViewAttribute().getViewScaleMultiple());
            currHeight = ConversionUtils.MathFloat(height * getCustomViewAttribute().getViewScaleMultiple());
            // The frame extends half a button beyond the content on each side, so the content
            // centre is offset by that half size.
            float viewCenterPointX = (float) currWidth / 2 + getViewButtonHalfWidth();
            float viewCenterPointY = (float) currHeight / 2 + getViewButtonHalfHeight();
            // 获取最新的点，如果为透明模板，则返回判定当前点是否在透明区域，如果不区域，则返回到透明区域的中心，重新坐标；
            PointF viewNewCenterPoint = mViewsEditorLayout.getFocusViewCenterPointByModelTransparent(new PointF(viewCenterPointX, viewCenterPointY));
            // 比较新的点和原来的点，如果坐标发声变化，则更新
            if (viewNewCenterPoint.x != viewCenterPointX || viewNewCenterPoint.y != viewCenterPointY) {
                // Shifts the frame by how far the layout moved the centre. The adjusted centre is
                // stored either way.
                setLeft(ConversionUtils.MathFloat(viewNewCenterPoint.x - viewCenterPointX));
                setTop(ConversionUtils.MathFloat(viewNewCenterPoint.y - viewCenterPointY));
            }
            getCustomViewAttribute().setViewCenterPoint(new float[]{viewNewCenterPoint.x, viewNewCenterPoint.y});
        }

        // Decoding happens after positioning. If it fails, the flags are already cleared and the
        // centre stored, but no size is applied.
        final Bitmap imageBitmap = BitmapHelper.HexString2Bitmap(imageHexString);
        if (imageBitmap == null) return;
        ((CustomImageView) getChildrenView()).setViewCacheBitmap(imageBitmap);
        setViewSize(currWidth, currHeight, !isCopy);
    }

    /**
     * 针对线属性变化而变化
     */
    @Override
    public synchronized void OnLineAttributeChanged() {
        if (getChildrenView() == null) return;

        boolean isCopy = false;
        if (isCopyView) {
            isCopyView = false;
            isCopy = true;
        }
        int currWidth = getCustomViewAttribute().getViewStartWidth();
        int currHeight = getCustomViewAttribute().getViewStartHeight();

        if (isInitView) {
            isInitView = false;
            setLeft(0);
            setTop(0);
            // A plain line starts 200 wide, and its height is set below from the line width. Other
            // line types start at a quarter of the usable region, e.g. 800x400 gives 200x100.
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

        if (getCustomLineAttribute().getLineType() == EditorEnum.LineType.Line) {
            currHeight = ConversionUtils.MathFloat(getCustomLineAttribute().getLineWidth() * getCustomViewAttribute().getViewScaleMultiple());
            Log.i("LineView", "Do function OnLineAttributeChanged currHeight:" + currHeight);
            Log.i("LineView", "Do function OnLineAttributeChanged currWidth:" + currWidth);
        }

        // Resizes only when the size differs from the start size or while printing. Otherwise it
        // resizes, with false, only while both max rect values are still zero.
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

        if (mCustomAllAttributeManager.getICustomViewEventChangedListener() != null && getCustomViewAttribute().isDataSourceView()) {
            mCustomAllAttributeManager.getICustomViewEventChangedListener().onCheckDataSourceViewEvent(this);
        }

        final Bitmap codeBitmap;
        String codeString = getCustomCodeAttribute().getCodeString();
        // An empty code string falls back to the hint so that a bitmap is still generated.
        // Data-source views later hide it by checking the raw code string.
        if (codeString == null || codeString.isEmpty()) codeString = getCustomCodeAttribute().getHintString();

        int currWidth, currHeight;
        boolean isCopy = false, isInit = false, isHandle = false;
        if (isCopyView) {
            isCopyView = false;
            isCopy = true;
        }

        if (isInitView) {
            isInitView = false;
            isInit = true;
            setLeft(0);
            setTop(0);
            // 首次显示正方形
            if (getCustomCodeAttribute().getCodeType() == EditorEnum.CodeType.QRCode || getCustomCodeAttribute().getCodeType() == EditorEnum.CodeType.DMCode) {
                // The square side is at most 160 and at most the max width or height divided by
                // the scale, e.g. max 240 at scale 2 gives 120.
                currWidth = currHeight = Math.min(Math.min(160, (int) (checkViewMaxWidth() / getCustomViewAttribute().getViewScaleMultiple())), Math.min(160, (int) (checkViewMaxHeight() / getCustomViewAttribute().getViewScaleMultiple())));
            } else {
                currWidth = 160;
                currHeight = 48;
                if (getCustomCodeAttribute().getCodeType() == EditorEnum.CodeType.BarCode) {
                    // 条形码
                    FontSizeManager fontSizeManager = new FontSizeManager(mViewsEditorLayout.getViewsEditorLayoutAttribute().isInternationalEdition());
                    FontSizeManager.FontSizeParam fontSizeParam = fontSizeManager.getFontSizeParam(LanguageUtils.isChineseLanguage() && !mViewsEditorLayout.getViewsEditorLayoutAttribute().isInternationalEdition() ? 8.0f : 22.0f);
                    getCustomTextAttribute().setTextSize(fontSizeParam.getSize(), false);
                    getCustomTextAttribute().setTextSizeName(fontSizeParam.getName(), false);
                    getCustomTextAttribute().setTextAlign(Paint.Align.CENTER, false);
                    // Barcodes get extra height together with a centred text size chosen by
                    // language and edition. Those setters are called with false.
                    currHeight = 72;
                }
                if (getCustomCodeAttribute().getCodeType() == EditorEnum.CodeType.PDFCode) {
                    currWidth = 120;
                    // PDF codes start at 120x24, a 5:1 ratio.
                    currHeight = currWidth / 5;
                }
            }
            // Code sizes here are unscaled, unlike the image and line paths, so the scale is
            // applied inside the centre calculation.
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
            // Converts the scaled start size back to unscaled units. The block at the end
            // multiplies it back.
            currWidth = ConversionUtils.MathFloat(getCustomViewAttribute().getViewStartWidth() / getCustomViewAttribute().getViewScaleMultiple());
            currHeight = ConversionUtils.MathFloat(getCustomViewAttribute().getViewStartHeight() / getCustomViewAttribute().getViewScaleMultiple());
        }

        codeBitmap = createCodeBitmap(codeString, currWidth, currHeight, getCustomCodeAttribute().getCodeType(), getCustomCodeAttribute().getErrorCorrectionLevel());

        if (codeBitmap == null) {
            ((CustomCodeView) getChildrenView()).setViewCacheBitmap(null);
            return;
        }
        int codeWidth = codeBitmap.getWidth();
        int codeHeight = codeBitmap.getHeight();

        // 该view在editorLayout中的边界
        if (isInit && !getCustomViewAttribute().isPrinting()) {
            int maxWidth = checkViewMaxWidth() + getViewButtonHalfWidth() * 2;
            int maxHeight = checkViewMaxHeight() + getViewButtonHalfHeight() * 2;
            int newWidth = ConversionUtils.MathFloat(codeWidth + getViewButtonHalfWidth() * 2);
            int newHeight = ConversionUtils.MathFloat(codeHeight + getViewButtonHalfHeight() * 2);
            // If the bitmap plus buttons overflows the maximum, the frame is moved left or up by
            // the overflow, but not past the transparent-area origin less half a button. For
            // example, max 500 and new 560 gives -60.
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
            if (mCustomAllAttributeManager.getICustomViewEventChangedListener() != null) {
                mCustomAllAttributeManager.getICustomViewEventChangedListener().onCodeMapSizeMultipleChangedEvent(this, codeWidth);
            }
        }

        Bitmap newBitmap = codeBitmap;
        // 数据源视图且码内容为空时不显示码图
        if (getCustomViewAttribute().isDataSourceView()) {
            String string = getCustomCodeAttribute().getCodeString();
            if (string == null || string.isEmpty()) newBitmap = null;
        }
        customCodeView.setViewCacheBitmap(newBitmap);

        // 码图宽高比
        float codeProportion = (float) codeWidth / codeHeight;
        getCustomImageAttribute().setImageOriginalProportion(codeProportion);

        // With touchMode 0 and not printing, the bitmap's own pixel size is used and the scaling
        // below is skipped.
        if (touchMode == 0 && !getCustomViewAttribute().isPrinting()) {
            invalidate();
            currWidth = codeWidth;
            currHeight = codeHeight;
            isHandle = true;
        }

        if (getCustomCodeAttribute().getCodeType() == EditorEnum.CodeType.PDFCode) {
            // PDF height is rederived from the width and the bitmap ratio.
            currHeight = ConversionUtils.MathFloat(currWidth / codeProportion);
        }
        if (getCustomCodeAttribute().getCodeType() == EditorEnum.CodeType.QRCode || getCustomCodeAttribute().getCodeType() == EditorEnum.CodeType.DMCode) {
            // QR and DM codes are forced square using the smaller side.
            currWidth = Math.min(currWidth, currHeight);
            currHeight = currWidth;
        }

        if (!isHandle) {
            // Free zoom truncates with an int cast. Otherwise the value goes through
            // ConversionUtils.MathFloat, as elsewhere.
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

}
