package com.ixvodor.views_editor_layout.views.child_view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.View;
import android.widget.LinearLayout;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.ixvodor.views_editor_layout.ViewsEditorLayout;
import com.ixvodor.views_editor_layout.enums.EditorEnum;
import com.ixvodor.views_editor_layout.interfaces.ICustomViewPropertyChangedListener;
import com.ixvodor.views_editor_layout.layouts.EditorLayout;
import com.ixvodor.views_editor_layout.utils.CommonUtils;
import com.ixvodor.views_editor_layout.utils.ConversionUtils;
import com.ixvodor.views_editor_layout.utils.CreateCodeHelper;
import com.ixvodor.views_editor_layout.utils.FontSizeManager;
import com.ixvodor.views_editor_layout.views.child_view.code_view.CustomCodeView;
import java.util.List;

public class CustomView extends LinearLayout implements ICustomViewPropertyChangedListener {
    private Context mContext;
    private ViewsEditorLayout mViewsEditorLayout;
    //所有的属性信息，
    private CustomAllAttributeManager mCustomAllAttributeManager;

    /**
     * 取消其他自定义View的聚焦
     */
    private void setAllOtherCustomViewNoFocus() {
        // Only sibling CustomViews in the editor layout are touched: their pending single-tap
        // callbacks are cancelled and their outline is hidden.
        EditorLayout mEditorLayout = mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout();
        for (int i = 0; i < mEditorLayout.getChildCount(); i++) {
            View view = mEditorLayout.getChildAt(i);
            if (view instanceof CustomView) {//CustomView
                if (view != this) {//如果不是当前CustomView
                    CustomView customView = (CustomView) view;
                    if (customView.getSingleTapRunnable() != null) {
                        customView.getSingleTapHandler().removeCallbacks(customView.getSingleTapRunnable());
                    }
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
        try {
            Bitmap codeBitmap = null;
            if (content == null || content.isEmpty()) {
                return null;
            }
            CreateCodeHelper qrCodeHelper = new CreateCodeHelper();

            if (codeType == EditorEnum.CodeType.QRCode) {
                int minWidth = qrCodeHelper.GetQRCodeMapMinWidth(content, level, BarcodeFormat.QR_CODE);
                getCustomCodeAttribute().setCodeMinWidth(minWidth);

                // A non-positive minimum width returns null, which also keeps the integer division
                // below from dividing by zero. maxZoom is how many whole times minWidth fits into
                // maxWidth + 1, never below 1: maxWidth 99 and minWidth 21 give 100 / 21 = 4.
                if (minWidth <= 0) {
                    return null;
                } else {
                    //判断是最小实际尺寸48的几倍
                    int maxZoom = Math.max(maxWidth + 1, minWidth) / minWidth;
                    // Unless free zoom is on, the zoom is raised until the code spans at least 48
                    // units. With minWidth 21 and zoom 2 (42 < 48) it becomes 3 (63), and maxWidth
                    // is set to 48 times the view scale rather than to 63.
                    if (maxZoom * minWidth < 48 && !getCustomCodeAttribute().isFreeZoom()) {
                        while (maxZoom * minWidth < 48) {
                            maxZoom++;
                        }
                        maxWidth = ConversionUtils.MathFloat(48 * getCustomViewAttribute().getViewScaleMultiple());
                    } else {
                        maxWidth = ConversionUtils.MathFloat((maxWidth + 1) * getCustomViewAttribute().getViewScaleMultiple());
                    }
                    getCustomCodeAttribute().setCodeScaleMultiple(maxZoom);
                    if (!getCustomCodeAttribute().isFreeZoom()) {
                        float scaleMultiple = maxZoom * getCustomViewAttribute().getViewScaleMultiple();
                        int maxDiff = ConversionUtils.MathFloat(scaleMultiple);
                        // When printing, the module multiple comes from the scaled maxWidth over
                        // minWidth; otherwise it is the rounded zoom times view scale. Both are
                        // clamped to at least 1 so generation never asks for zero-sized modules.
                        codeBitmap = qrCodeHelper.CreateQRCodeByMultiple(content,
                                Math.max(getCustomViewAttribute().isPrinting() ? ConversionUtils.MathFloat(maxWidth / (float) minWidth) : maxDiff, 1),
                                getCustomCodeAttribute().isCodeAntiWhite(), level, BarcodeFormat.QR_CODE);
                        // The result is resized to a square of minWidth times scaleMultiple
                        // without filtering, so module edges stay hard. For minWidth 21, zoom 3
                        // and view scale 1.5 the side is about 94.
                        codeBitmap = Bitmap.createScaledBitmap(codeBitmap, ConversionUtils.MathFloat(minWidth * scaleMultiple), ConversionUtils.MathFloat(minWidth * scaleMultiple), false);
                    } else {
                        codeBitmap = qrCodeHelper.CreateQRCodeByPixels(content, maxWidth, getCustomCodeAttribute().isCodeAntiWhite(), getCustomCodeAttribute().isFreeZoom(), level, BarcodeFormat.QR_CODE);
                    }
                }
            }
            // Mirrors the QR branch with the Data Matrix format. codeType holds one value, so only
            // one of these branches runs.
            if (codeType == EditorEnum.CodeType.DMCode) {
                int minWidth = qrCodeHelper.GetQRCodeMapMinWidth(content, level, BarcodeFormat.DATA_MATRIX);
                getCustomCodeAttribute().setCodeMinWidth(minWidth);

                if (minWidth <= 0) {
                    return null;
                } else {
                    //判断是最小实际尺寸48的几倍
                    int maxZoom = Math.max(maxWidth + 1, minWidth) / minWidth;
                    if (maxZoom * minWidth < 48 && !getCustomCodeAttribute().isFreeZoom()) {
                        while (maxZoom * minWidth < 48) {
                            maxZoom++;
                        }
                        maxWidth = ConversionUtils.MathFloat(48 * getCustomViewAttribute().getViewScaleMultiple());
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
                for (int i = 0; i < content.length(); i++) {
                    char charAt = content.charAt(i);
                    // Any character outside printable ASCII 32 to 126, or a non-digit for EAN-13
                    // or EAN-8 outside printing, replaces the stored code string with sample
                    // digits and stops the scan at the first offending character. The local
                    // content is left as passed, so this call still encodes it. While printing
                    // nothing is replaced.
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

                // Stays 0 when no readable text is shown, so the max-font check below can never
                // trigger.
                float specifyWidth = 0;
                FontSizeManager fontSizeManager = new FontSizeManager(mViewsEditorLayout.getViewsEditorLayoutAttribute().isInternationalEdition());
                if (getCustomCodeBarAttribute().getShowBarCodeStringType() != CreateCodeHelper.ShowBarCodeStringType.none) {
                    FontSizeManager.FontSizeParam fontSizeParam = fontSizeManager.getFontSizeParam(getCustomTextAttribute().getTextSizeName());
                    float textSize = ConversionUtils.getRawSize(mContext, 0, fontSizeParam.getPixels());
                    Paint paintText = new Paint();
                    // Text is measured at the selected font size times the view scale, matching
                    // the scaled bitmap it is compared with.
                    paintText.setTextSize(textSize * mCustomAllAttributeManager.getCustomViewAttribute().getViewScaleMultiple());
                    paintText.setTextAlign(getCustomTextAttribute().getTextAlign());
                    paintText.setTypeface(getCustomTextAttribute().getTextPaint().getTypeface());
                    qrCodeHelper.setCodePaint(paintText);
                    specifyWidth = CommonUtils.getPaintMeasureTextSize(content, getCustomTextAttribute().isShowTextByVertical(), qrCodeHelper.getCodePaint(), true)[0];
                }
                int minWidth = qrCodeHelper.GetBarCodeMapMinWidth(content, getCustomCodeBarAttribute().getShowBarCodeFormatType());
                getCustomCodeAttribute().setCodeMinWidth(minWidth);

                if (minWidth <= 0) {
                    return null;
                } else {
                    //判断是最小实际尺寸120的几倍
                    int maxZoom = Math.max(maxWidth + 1, minWidth) / minWidth;
                    // Barcodes use a minimum span of 120 units instead of the 48 used for
                    // two-dimensional codes.
                    if (maxZoom * minWidth < 120 && !getCustomCodeAttribute().isFreeZoom()) {
                        while (maxZoom * minWidth < 120) {
                            maxZoom++;
                        }
                        maxWidth = ConversionUtils.MathFloat(120 * getCustomViewAttribute().getViewScaleMultiple());
                    } else {
                        maxWidth = ConversionUtils.MathFloat((maxWidth + 1) * getCustomViewAttribute().getViewScaleMultiple());
                    }
                    // Height has a floor of 72 before scaling: maxHeight 50 with view scale 2
                    // gives 144.
                    maxHeight = ConversionUtils.MathFloat(Math.max(maxHeight, 72) * getCustomViewAttribute().getViewScaleMultiple());
                    getCustomCodeAttribute().setCodeScaleMultiple(maxZoom);
                    if (!getCustomCodeAttribute().isFreeZoom()) {
                        float scaleMultiple = maxZoom * getCustomViewAttribute().getViewScaleMultiple();
                        int maxDiff = ConversionUtils.MathFloat(scaleMultiple);
                        int multiple = Math.max(getCustomViewAttribute().isPrinting() ? ConversionUtils.MathFloat(maxWidth / (float) minWidth) : maxDiff, 1);
                        // When printing, the readable text is rendered on its own at maxWidth and
                        // the bars are drawn without text at maxHeight minus the text height, so
                        // bars and text together fill maxHeight.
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
                                // Text wider than the bars is rendered again at the bar width
                                // before the two bitmaps are combined.
                                if (encodeBitmap.getWidth() > codeBitmap.getWidth()) {
                                    encodeBitmap = qrCodeHelper.createEncodeStringBitmap(this.getContext(), content, codeBitmap.getWidth(),
                                            getCustomCodeBarAttribute().getShowBarCodeFormatType(),
                                            getCustomCodeBarAttribute().getShowBarCodeAlignType());
                                }
                                // With text below, the bars stay at the origin and the text is
                                // centred under them. Otherwise the text is centred on top and the
                                // bars are shifted down by its height.
                                if (getCustomCodeBarAttribute().getShowBarCodeStringType() == CreateCodeHelper.ShowBarCodeStringType.down) {
                                    codeBitmap = qrCodeHelper.mixtureBitmap(codeBitmap, encodeBitmap, new PointF(0, 0),
                                            new PointF((codeBitmap.getWidth() - encodeBitmap.getWidth()) / 2.0f, codeBitmap.getHeight()), getCustomCodeAttribute().isFreeZoom());
                                } else {
                                    codeBitmap = qrCodeHelper.mixtureBitmap(codeBitmap, encodeBitmap, new PointF(0, encodeBitmap.getHeight()),
                                            new PointF((codeBitmap.getWidth() - encodeBitmap.getWidth()) / 2.0f, 0), getCustomCodeAttribute().isFreeZoom());
                                }
                            }
                        } else {
                            // In preview the helper draws the text itself, and the scaled copy is
                            // filtered, unlike the printing path.
                            codeBitmap = qrCodeHelper.CreateBarCodeByMultiple(this.getContext(), content, multiple, maxHeight,
                                    getCustomCodeBarAttribute().getShowBarCodeStringType(), getCustomCodeAttribute().isCodeAntiWhite(),
                                    getCustomCodeBarAttribute().getShowBarCodeFormatType(), getCustomCodeBarAttribute().getShowBarCodeAlignType());
                            codeBitmap = Bitmap.createScaledBitmap(codeBitmap, ConversionUtils.MathFloat(minWidth * scaleMultiple), maxHeight, true);
                        }
                    } else {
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

                // Runs once per font size change in preview, because the flag is cleared first.
                if (!getCustomViewAttribute().isPrinting() && getCustomTextAttribute().isTextSizeChanged()) {
                    getCustomTextAttribute().setTextSizeChanged(false);
                    // The child view must be a CustomCodeView here, or the cast throws and the
                    // method returns null.
                    Bitmap cacheBitmapTemp = ((CustomCodeView) getChildrenView()).getViewCacheBitmap();
                    boolean bitmapChanged = false;
                    if (cacheBitmapTemp != null && cacheBitmapTemp.getWidth() != codeBitmap.getWidth()) {
                        bitmapChanged = true;
                    }
                    // The max-font flag is set only when the measured text is wider than the new
                    // bitmap, a cached bitmap exists, and the cached width equals the new width.
                    // The listener is then told, and in every other case the flag is cleared.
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

            if (codeType == EditorEnum.CodeType.PDFCode) {
                int minWidth = qrCodeHelper.GetPDFCodeMapMinWidth(content);
                getCustomCodeAttribute().setCodeMinWidth(minWidth);
                if (minWidth <= 0) {
                    return null;
                } else {
                    // PDF codes have no minimum span. The zoom is computed from maxWidth before it
                    // is scaled by the view multiple.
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
                        // The PDF bitmap is not square, so its aspect is kept. A 200 by 50 bitmap
                        // (aspect 4) resized to width 300 gets height 75.
                        float aspect = codeBitmap.getWidth() / (float) codeBitmap.getHeight();
                        codeBitmap = Bitmap.createScaledBitmap(codeBitmap, ConversionUtils.MathFloat(minWidth * scaleMultiple), ConversionUtils.MathFloat(minWidth * scaleMultiple / aspect), false);
                    } else {
                        codeBitmap = qrCodeHelper.CreatePDFCodeByPixels(content, maxWidth, maxHeight, getCustomCodeAttribute().isCodeAntiWhite(), getCustomCodeAttribute().isFreeZoom());
                    }
                }
            }
            // Null when codeType matches none of the branches.
            return codeBitmap;
        } catch (Exception e) {
            // Any exception from the helpers or from a null intermediate bitmap is logged, and
            // null is returned.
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
            // Border thickness is a twentieth of the shorter side: 200 by 100 gives 5.
            float borderThick = Math.min(height, width) / 20.0f;//边框的厚度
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
            // The search starts at size 100 and goes down one step per pass, so a long text can
            // take many passes.
            paint.setTextSize(100);//设置粗大一点，方便后面压缩字体
            // 画四个边框
            for (int i = 0; i < 4; i++) {
                // Four nested rounded frames, each inset by one more border thickness and stroked
                // at half that thickness.
                RectF rRect = new RectF(left, top, width - left, height - top);// 设置个新的长方形
                canvas.drawRoundRect(rRect, radius, radius, paint);
                left = left + borderThick;
                top = top + borderThick;
                // The innermost frame is inset by four thicknesses. For 200 by 100 with thickness
                // 5 it spans 20 to 180 by 20 to 80, giving 160 by 60. The text area is then 160 ×
                // 0.95 − 10 = 142 wide and 60 × 0.95 − 10 = 47 high.
                if (i == 3) {
                    paintCenterWidth = rRect.width();
                    paintCenterHeight = rRect.height();
                }
            }

            //计算文字区域，这里是0.95系数再减去两倍边框厚度
            float TextNeighborWidth = paintCenterWidth * 0.95f - borderThick * 2;
            float TextNeighborHeight = paintCenterHeight * 0.95f - borderThick * 2;
            String mTextTemp = getCustomRfidAttribute().getRfidString();
            // Empty RFID text yields the frame alone.
            if (mTextTemp == null || mTextTemp.isEmpty()) return bitmap;
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();//获取指定文本的规范
            List<String> list;
            float textVerticalCenter;
            float spacingHeightItem;
            // 逐步缩小字体直到所有行能放进文字区域，字体过小时截断最后一行
            while (true) {
                list = CommonUtils.autoSplit(mTextTemp, false, paint, TextNeighborWidth);//分割计算得到的真实尺寸
                float heightItem = TextNeighborHeight / list.size();//每行占用的高度
                // Offset that places the baseline so the glyph box is centred within one row.
                textVerticalCenter = heightItem / 2 + (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom;//行内基线的偏移
                spacingHeightItem = heightItem - textVerticalCenter;//两行文字之间的偏移
                spacingHeightItem = spacingHeightItem < 5 ? 5 : spacingHeightItem;//最小值
                float totalTextHeight = textVerticalCenter * list.size() + spacingHeightItem * (list.size() - 1);//获取总共目前的文字高度
                if (totalTextHeight > TextNeighborHeight) {//文字高度>文字区域高度
                    // Shrinking stops once the size is below 14. If the lines still do not fit,
                    // every line is kept and only the last one gets an ellipsis, losing one
                    // character when it already fills the width.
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
                        // The metrics must be refreshed after each size change because the next
                        // pass derives the baseline offset from them.
                        fontMetrics = paint.getFontMetrics();
                        continue;
                    }
                } else break;//文字高度<=文字区域高度
            }
            //画文本开始
            paint.setStrokeWidth(1.5f); // 画笔粗细程度
            paint.setStyle(Paint.Style.FILL);//设置画笔样式为 填充适用于rect和path
            // The first baseline is the top of the vertically centred text area plus the in-row
            // offset.
            float startHeight = (height - TextNeighborHeight) / 2 + textVerticalCenter;
            for (String item : list) {
                // Lines are centred on a width clamped to the text area, so a wider line starts at
                // the area's left edge.
                float itemWidth = Math.min(TextNeighborWidth, paint.measureText(item));//文字宽度，不超过文字区域宽度
                canvas.drawText(item, (width - itemWidth) / 2, startHeight, paint);
                startHeight += textVerticalCenter + spacingHeightItem;
            }
            return bitmap;
        } catch (Exception e) {
            System.out.println("创建RFID图像失败，原因：" + e.getMessage());
            // Failure returns null, for example when createBitmap rejects a non-positive width or
            // height.
            return null;
        }
    }
}
