/*
 * Renders one-dimensional barcodes, QR-style two-dimensional codes and PDF417 symbols into Android
 * bitmaps through the ZXing MultiFormatWriter. The Create*ByMultiple and Create*ByPixels methods
 * first encode at a requested size of zero to learn the symbol's natural size, derive a target
 * size from a multiple or a pixel request, then encode again and optionally rescale. The private
 * create*Bitmap methods turn the bit matrix into black pixels on a transparent ARGB_4444 bitmap
 * and crop it to the bounds of the set bits (a square for QR). For barcodes, a text strip drawn
 * with the shared codePaint is stacked above or below the bars by mixtureBitmap, which recycles
 * both of its inputs. Encoding failures are printed to standard output and returned as null rather
 * than thrown.
 */
package com.ixvodor.views_editor_layout.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.datamatrix.encoder.SymbolShapeHint;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

/**
 * 创建条形码、二维码、PDF417码
 */
public class CreateCodeHelper {

    /**
     * Shared, lazily built paint for the human-readable barcode text; createEncodeStringBitmap
     * changes its X scale and, for a while, its alignment, so this one instance carries state from
     * call to call.
     */
    private Paint codePaint = null;

    /**
     * 条形码文字显示位置
     */
    public enum ShowBarCodeStringType {
        /**
         * 上
         */
        up(0),
        /**
         * 下
         */
        down(1),
        /**
         * 无
         */
        none(2);

        /**
         * Numeric code matching the 0/1/2 convention in the parameter docs; the methods in this
         * class compare the enum constants directly, not this value.
         */
        private final int value;

        ShowBarCodeStringType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * 编码对齐
     */
    public enum ShowBarCodeAlignType {
        /**
         * 居中
         */
        center(0),
        /**
         * 平铺
         */
        tile(1);

        private final int value;

        ShowBarCodeAlignType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * 显示条形码格式，Ean13，Ean8：只能输入数字，长度不足12或7位时后面补0，超出则截断，再加校验位。CODE128，CODE39，CODE93：编码前后没有特殊规则
     */
    public enum ShowBarCodeFormatType {
        /**
         * Code128
         */
        Code128(0),

        /**
         * Code39
         */
        Code39(1),

        /**
         * Code93
         */
        Code93(2),

        /**
         * Ean13(标准码)：只能输入数字，不足12位时后面补0，超出则截断，再加校验位
         */
        Ean13(3),

        /**
         * Ean8(短码)：只能输入数字，不足7位时后面补0，超出则截断，再加校验位
         */
        Ean8(4);

        private final int value;

        ShowBarCodeFormatType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Builds the paint on first use and then returns the same instance: centred alignment, a text
     * size of 14.108 pixels (PX units pass through applyDimension unchanged), and anti-aliasing
     * and dithering off so glyph edges are not blended.
     */
    public Paint getCodePaint() {
        if (codePaint == null) {
            codePaint = new Paint();
            codePaint.setStrokeWidth(2F);
            codePaint.setTextAlign(Paint.Align.CENTER);

            float textSize = getRawSize(TypedValue.COMPLEX_UNIT_PX, 14.108F);
            codePaint.setTextSize(textSize);
            codePaint.setAntiAlias(false);
            codePaint.setDither(false);
        }
        return codePaint;
    }

    /**
     * 获取二维码图像最小宽度
     *
     * @param content           二维码内容
     * @param correctionLevel   错误校正级别<
     * @param mormatType        编码格式<
     * @return 最小宽度
     */
    public int GetQRCodeMapMinWidth(String content, ErrorCorrectionLevel correctionLevel, BarcodeFormat mormatType) {
        // Encodes with a requested size of zero so the writer returns its natural symbol, then
        // reads the cropped width; a null bitmap, for example on empty content or an encoder
        // failure, yields 0.
        Bitmap bitmap = createQRCodeBitmap(content, 0, false, correctionLevel, mormatType);
        if (bitmap == null) return 0;
        int minWidth = bitmap.getWidth();
        // The probe bitmap is needed only for its size, so it is recycled at once to free its
        // pixel memory.
        if (!bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return minWidth;
    }

    /**
     * 获取PDF码图像最小宽度
     *
     * @param content           PDF码内容
     * @return 最小宽度
     */
    public int GetPDFCodeMapMinWidth(String content) {
        // Same probe as the QR version, using the PDF417 encoder at 0 x 0 with no inversion.
        Bitmap bitmap = createPDFCodeBitmap(content, 0, 0, false);
        if (bitmap == null) return 0;
        int minWidth = bitmap.getWidth();
        if (!bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return minWidth;
    }

    /**
     * 获取条形码图像最小宽度
     *
     * @param content           条形码内容
     * @param formatType        条形码格式<
     * @return 最小宽度
     */
    public int GetBarCodeMapMinWidth(String content, ShowBarCodeFormatType formatType) {
        // The probe goes through the same EAN padding, truncation and check-digit rules as
        // createBarCodeBitmap, so the width reflects the content actually encoded.
        Bitmap bitmap = createBarCodeBitmap(content, 0, 0, false, formatType);
        if (bitmap == null) return 0;
        int minWidth = bitmap.getWidth();
        if (!bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return minWidth;
    }

    /**
     * 按倍数生成二维码
     * @param multiple          倍数，不大于1时按最小宽度生成<
     * @param correctionLevel   错误校正级别<
     * @param mormatType        编码格式<
     * @return 位图
     */
    public Bitmap CreateQRCodeByMultiple(String content, int multiple, boolean isWrap, ErrorCorrectionLevel correctionLevel, BarcodeFormat mormatType) {
        try {
            if (content == null || content.isEmpty()) return null; //如果编码内容为空或null

            // First pass at size zero gives the natural width that the multiple scales; when
            // multiple is 1 or less this probe bitmap is returned as it is, so in that case the
            // bars are drawn black on transparent whatever isWrap says.
            Bitmap bitmap = createQRCodeBitmap(content, 0, false, correctionLevel, mormatType);
            if (bitmap == null) return null;
            int minWidth = bitmap.getWidth();

            // Example: a natural width of 25 with multiple 4 requests a 100 x 100 encode, which
            // createQRCodeBitmap then crops to the set bits.
            if (multiple > 1) {
                //生成二维码
                bitmap = createQRCodeBitmap(content, minWidth * multiple, isWrap, correctionLevel, mormatType);
            }
            return bitmap;
        } catch (Exception ex) {
            System.out.println("生成二维码失败，原因：" + ex.getMessage());
            return null;
        }
    }

    /**
     * 按图片宽度生成二维码
     * @param minPixels         不小于此值<
     * @param correctionLevel   错误校正级别<
     * @param mormatType        编码格式<
     * @return 位图
     */
    public Bitmap CreateQRCodeByPixels(String content, int minPixels, boolean isWrap, boolean isValueWidth,  ErrorCorrectionLevel correctionLevel, BarcodeFormat mormatType) {
        if (content == null || content.isEmpty()) return null; //如果编码内容为空或null

        try {
            Bitmap bitmap = createQRCodeBitmap(content, 0, false, correctionLevel, mormatType);
            if (bitmap == null) return null;
            int minWidth = bitmap.getWidth();

            // When isValueWidth is false the request is only a lower bound and the natural width
            // wins if larger; when true, minPixels is the exact side length applied by the scaling
            // step below.
            int showWidth = !isValueWidth ? Math.max(minPixels, minWidth) : minPixels, showHeight = showWidth;

            // The multiple is minPixels / minWidth rounded half up through BigDecimal: with a
            // natural width of 25, a request of 100 gives 4 and an encode at 100, while 60 gives
            // 2.4, rounded to 2, and an encode at 50.
            float f = (float) minPixels / minWidth;
            int multiple = Integer.parseInt(new BigDecimal(String.valueOf(f)).setScale(0, BigDecimal.ROUND_HALF_UP).toString());

            // The inner max with 1 keeps a request below half the natural width, whose ratio
            // rounds to 0, from asking for size 0; the outer max compares with the probe width,
            // which equals minWidth here.
            int pixels = Math.max(minWidth * Math.max(multiple, 1), bitmap.getWidth());

            //生成二维码
            bitmap = createQRCodeBitmap(content, pixels, isWrap, correctionLevel, mormatType);
            // A null second encode ends the call here; otherwise, with isValueWidth, the square is
            // stretched to exactly minPixels per side without filtering, so modules stay
            // hard-edged but can come out unequal in width.
            if (bitmap == null) return null;

            //如次调整图像大小
            if (isValueWidth) {
                //按照指定宽度调整
                bitmap = Bitmap.createScaledBitmap(bitmap, showWidth, showHeight, false);
            }
            return bitmap;
        } catch (Exception ex) {
            System.out.println("生成二维码失败，原因：" + ex.getMessage());
            return null;
        }
    }

    /**
     * 按倍数生成条形码图像
     *
     * @param fontHeight        图像最小高度(含编码内容)<
     * @param stringType        条码编码内容显示位置定义(为0时,编码内容显示在一维码上方, 为1时,编码内容显示在一维码下方, 为2时, 不显示编码内容)<<
     * @param bIsBlack          条码背景色及条码内容显示色(为true时,表示黑底白线, 为false时,表示黑线白底;条码中"黑白色"对应编码条码后二维数据的值,即其与条码是否反显无关)<
     * @param formatType        跟编码方式有关[如编码方式不合法，则按CODE128编码]<
     * @param textFormat        条码下方编码内容显示位置[0-居中，1-平铺]<
     * @return 位图
     */
    public Bitmap CreateBarCodeByMultiple(Context context, String content, int multiple, int fontHeight, ShowBarCodeStringType stringType, boolean bIsBlack, ShowBarCodeFormatType formatType, ShowBarCodeAlignType textFormat) {
        try {
            if (content == null || content.isEmpty()) return null; //如果编码内容为空或null

            // The probe at 0 x 0 gives the natural bar width and height; pixels then becomes
            // minWidth times multiple, or stays minWidth when multiple is 1 or less.
            Bitmap bitmap = createBarCodeBitmap(content, 0, 0, false, formatType);
            if (bitmap == null) return null;
            int minWidth = bitmap.getWidth(), minHeight = bitmap.getHeight();

            int pixels = minWidth;
            if (multiple > 1) {
                //按倍数放大宽度
                pixels = minWidth * multiple;
            }

            //图像默认高度
            int pDefaultHeight = 3;
            // Three millimetres converted with the screen density is a floor for the total height
            // and for the bar height; at an xdpi of 320 it is 3 * 320 / 25.4 = 37.8, so the floor
            // becomes 38 pixels.
            float pDefaultTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM, pDefaultHeight, context.getResources().getDisplayMetrics()); //高度
            int pixelsHeight = Math.max(fontHeight, minHeight);

            if (pixelsHeight < pDefaultTextSize) pixelsHeight = (int) Math.ceil(pDefaultTextSize); //小于默认值则设置为默认值
            // The total height is kept before the text strip is subtracted, because the no-text
            // path below places the bars into a canvas of this height.
            int showPixelsHeight = pixelsHeight;

            Bitmap fontBitmap = null;
            if (stringType != ShowBarCodeStringType.none) {
                // The text strip is built at the bar width, so its characters are compressed or
                // spread to line up with the bars.
                fontBitmap = createEncodeStringBitmap(context, content, pixels, formatType, textFormat);

                //生成译码字符串
                if (fontBitmap != null) {
                    // The bars get the total minus the strip height, but never less than the 3 mm
                    // floor; example: total 60, strip 25 and floor 38 give 38 for the bars, so the
                    // stacked image is 63 high, more than requested.
                    pixelsHeight -= fontBitmap.getHeight();
                    pixelsHeight = Math.max((int) Math.ceil(pDefaultTextSize), pixelsHeight);
                }
            }

            //生成条形码图像
            bitmap = createBarCodeBitmap(content, pixels, pixelsHeight, bIsBlack, formatType);
            if (bitmap == null) return null;

            //合并图像
            if (fontBitmap != null) {
                // Text below: the bars are the base at the top and the strip is drawn at y =
                // pixelsHeight; text above: the strip is the base and the bars start at its
                // height. mixtureBitmap recycles both inputs and makes the result as wide as the
                // wider one.
                if (stringType == ShowBarCodeStringType.down) {
                    bitmap = mixtureBitmap(bitmap, fontBitmap, new PointF(0, 0), new PointF(0, pixelsHeight), false);
                } else {
                    bitmap = mixtureBitmap(fontBitmap, bitmap, new PointF(0, 0), new PointF(0, fontBitmap.getHeight()), false);
                }
            } else {
                // Without text the bars are drawn at the origin of a pixels by showPixelsHeight
                // canvas; area the cropped bars do not cover stays transparent, and bars larger
                // than the canvas are clipped.
                Bitmap tempBitmap = Bitmap.createBitmap(pixels, showPixelsHeight, Bitmap.Config.ARGB_4444);
                Canvas canvas = new Canvas(tempBitmap);

                canvas.drawBitmap(bitmap, 0, 0, null);
                canvas.save();
                canvas.restore();

                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }

                bitmap = tempBitmap;
            }
            return bitmap;
        } catch (Exception ex) {
            System.out.println("生成一维码失败，原因：" + ex.getMessage());
            return null;
        }
    }

    /**
     * 生成条形码图像
     *
     * @param minPixels         不小于此值<
     * @param fontHeight        图像最小高度(含编码内容)<<
     * @param stringType        条码编码内容显示位置定义(为0时,编码内容显示在一维码上方, 为1时,编码内容显示在一维码下方, 为2时, 不显示编码内容)<<
     * @param textFormat        条码下方编码内容显示位置[0-居中，1-平铺]<
     * @return 位图
     */
    public Bitmap CreateBarCodeByPixels(Context context, String content, int minPixels, int fontHeight, ShowBarCodeStringType stringType, boolean bIsBlack, ShowBarCodeFormatType formatType, ShowBarCodeAlignType textFormat, boolean isValueWidth) {
        if (content == null || content.isEmpty()) return null; //如果编码内容为空或null

        try {
            Bitmap bitmap = createBarCodeBitmap(content, 0, 0, false, formatType);
            if (bitmap == null) return null;
            int minWidth = bitmap.getWidth(), minHeight = bitmap.getHeight();


            // With isValueWidth the caller's width and fontHeight are used exactly and the bars
            // are rescaled to them; otherwise both are raised to the natural size and the width is
            // recomputed as a rounded multiple of the natural width, as in CreateQRCodeByPixels.
            int pixels = !isValueWidth ? Math.max(minPixels, minWidth) : minPixels, pixelsHeight = fontHeight;
            if (!isValueWidth) {
                pixelsHeight = Math.max(fontHeight, minHeight);

                float f = (float) minPixels / minWidth;
                // Example: natural width 95 and minPixels 300 give 3.16, rounded to 3, so the bars
                // are encoded 285 wide; minPixels 330 gives 3.47 and also 3.
                int multiple = Integer.parseInt(new BigDecimal(String.valueOf(f)).setScale(0, BigDecimal.ROUND_HALF_UP).toString());
                pixels = Math.max(minWidth * Math.max(multiple, 1), bitmap.getWidth());
            }

            int showPixelsHeight = pixelsHeight;
            Bitmap fontBitmap = null;
            if (stringType != ShowBarCodeStringType.none) {
                fontBitmap = createEncodeStringBitmap(context, content, pixels, formatType, textFormat);

                //生成译码字符串
                if (fontBitmap != null) {
                    // The strip height comes out of the total and the bar part is held to at least
                    // 3 mm; unlike CreateBarCodeByMultiple, here the floor applies only when a
                    // text strip exists.
                    pixelsHeight -= fontBitmap.getHeight();

                    //图像默认高度
                    int pDefaultHeight = 3;
                    float pDefaultTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM, pDefaultHeight, context.getResources().getDisplayMetrics()); //高度
                    pixelsHeight = Math.max((int) Math.ceil(pDefaultTextSize), pixelsHeight);
                }
            }

            //生成条形码图像
            bitmap = createBarCodeBitmap(content, pixels, pixelsHeight, bIsBlack, formatType);
            if (bitmap == null) return null;

            // The cropped encoder output can differ from the request, so with isValueWidth the
            // bars are stretched to exactly pixels by pixelsHeight before stacking.
            if (isValueWidth) {
                //按照指定宽度调整
                bitmap = Bitmap.createScaledBitmap(bitmap, pixels, pixelsHeight, false);
            }

            //合并图像
            if (fontBitmap != null) {
                if (stringType == ShowBarCodeStringType.down) {
                    // Passing isValueWidth as isBottomImage makes the stacked width that of the
                    // base bitmap instead of the wider of the two inputs.
                    bitmap = mixtureBitmap(bitmap, fontBitmap, new PointF(0, 0), new PointF(0, pixelsHeight), isValueWidth);
                } else {
                    bitmap = mixtureBitmap(fontBitmap, bitmap, new PointF(0, 0), new PointF(0, fontBitmap.getHeight()), isValueWidth);
                }
            } else {
                // No text: the bars go onto a canvas of the full requested height; with
                // isValueWidth the scaled bars already match this width, and pixelsHeight still
                // equals showPixelsHeight.
                Bitmap tempBitmap = Bitmap.createBitmap(pixels, showPixelsHeight, Bitmap.Config.ARGB_4444);
                Canvas canvas = new Canvas(tempBitmap);

                canvas.drawBitmap(bitmap, 0, 0, null);
                canvas.save();
                canvas.restore();

                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }

                bitmap = tempBitmap;
            }
            return bitmap;
        } catch (Exception ex) {
            System.out.println("生成一维码失败，原因：" + ex.getMessage());
            return null;
        }
    }

    /**
     * 按比例生成PDF码图像
     * @param multipleWidth     宽高的倍数，不大于1时按最小尺寸生成<
     * @return 位图
     */
    public Bitmap CreatePDFCodeByMultiple(String content, int multipleWidth, boolean isWrap) {
        try {
            if (content == null || content.isEmpty()) return null; //如果编码内容为空或null

            Bitmap bitmap = createPDFCodeBitmap(content, 0, 0, false);
            if (bitmap == null) return null;
            int minWidth = bitmap.getWidth(), minHeight = bitmap.getHeight();

            int width = minWidth, height = minHeight;
            // Both sides are scaled by the same factor so the symbol keeps its natural aspect;
            // example: a natural 120 x 40 symbol with multiple 3 is requested at 360 x 120. A
            // multiple of 1 or less returns the probe, which is never inverted.
            if (multipleWidth > 1) {
                //生成PDF码
                width = minWidth * multipleWidth;
                height = minHeight * multipleWidth;

                bitmap = createPDFCodeBitmap(content, width, height, isWrap);
            }
            return bitmap;
        } catch (Exception ex) {
            System.out.println("生成PDF码失败，原因：" + ex.getMessage());
            return null;
        }
    }

    /**
     * 生成PDF码图像
     *
     * @param pixelsWidth       指明图像的最小宽度<
     * @param pixelsHeight      指明图像的最小高度<
     * @param isLineAfterRatio  为true时按计算后的宽高缩放图像<
     * @return 位图
     */
    public Bitmap CreatePDFCodeByPixels(String content, int pixelsWidth, int pixelsHeight, boolean isWrap, boolean isLineAfterRatio) {
        try {
            if (content == null || content.isEmpty()) return null; //如果编码内容为空或null

            Bitmap bitmap = createPDFCodeBitmap(content, 0, 0, false);
            if (bitmap == null) return null;
            int minWidth = bitmap.getWidth();

            int width = pixelsWidth, height = pixelsHeight;
            // The final width is the caller's width raised to the natural width when smaller; the
            // height is then tied to that width through the natural aspect ratio below.
            width = Math.max(width, bitmap.getWidth());

            float f = (float) pixelsWidth / minWidth;
            // The encode width is the natural width times pixelsWidth / minWidth rounded half up;
            // example: natural 120 and request 300 give 2.5, rounded to 3, so the encoder gets 360
            // while the final width stays 300.
            int multiple = Integer.parseInt(new BigDecimal(String.valueOf(f)).setScale(0, BigDecimal.ROUND_HALF_UP).toString());
            int pixels = Math.max(minWidth * Math.max(multiple, 1), bitmap.getWidth());

            // The ratios are compared by cross-multiplying. With a natural 120x40 symbol a request
            // of 300x100 keeps the height 100. A request of 300x50 or 300x80 makes the height
            // 300 * 40 / 120 = 100.
            if((long) width * bitmap.getHeight() != (long) height * bitmap.getWidth()) {
                height = Math.round((float) width * bitmap.getHeight() / bitmap.getWidth());
            }
            //生成PDF码
            bitmap = createPDFCodeBitmap(content, pixels, height, isWrap);
            if(bitmap == null) return null;

            // When isLineAfterRatio is true the encoded symbol is stretched to exactly width x
            // height without filtering; when false the cropped encoder output is returned and its
            // size is whatever the encoder produced.
            if(isLineAfterRatio) {
                //按照指定宽度调整
                bitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);
            }
            return bitmap;
        } catch (Exception ex) {
            System.out.println("生成PDF码失败，原因：" + ex.getMessage());
            return null;
        }
    }

    /**
     * 创建二维码
     *
     * @param pixels            指明图像的宽或高<<
     * @param correctionLevel   错误校正级别<
     * @param mormatType        编码格式<
     */
    private Bitmap createQRCodeBitmap(String content, int pixels, boolean isWrap, ErrorCorrectionLevel correctionLevel, BarcodeFormat mormatType) {
        try {
            if (content == null || content.isEmpty()) return null; //如果编码内容为空或null
            Bitmap bitmap = null;

            // Hints: UTF-8 text, no quiet-zone margin, the caller's error correction level, and a
            // square shape hint that matters when mormatType is DATA_MATRIX; any format the
            // MultiFormatWriter supports can be passed, not only QR.
            Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
            // 设置字符集编码类型
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            //边距
            hints.put(EncodeHintType.MARGIN, 0);
            // 容错级别
            hints.put(EncodeHintType.ERROR_CORRECTION, correctionLevel);
            // 设置条形码图形为尽量以方形显示
            hints.put(EncodeHintType.DATA_MATRIX_SHAPE, SymbolShapeHint.FORCE_SQUARE);


            // Size 0 asks the writer for its smallest rendering; a positive size requests a square
            // of that side.
            BitMatrix matrix = new MultiFormatWriter().encode(content, mormatType, pixels, pixels, hints);

            int width = matrix.getWidth();
            int height = matrix.getHeight();

            int[] pixelsPrintData = new int[width * height];
            // Corners of the set bits, used afterwards to cut away any border the writer leaves
            // around the modules.
            int startX = matrix.getTopLeftOnBit()[0];
            int startY = matrix.getTopLeftOnBit()[1];

            int endX = matrix.getBottomRightOnBit()[0];
            int endY = matrix.getBottomRightOnBit()[1];

            //isWrap 为true时, 表示黑底白线, 为false时,表示黑线白底;条码中"黑白色"对应编码条码后二维数据的值,即其与条码是否反显无关;
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Cells left unpainted keep the array's default 0, which is fully transparent,
                    // so the light part of the symbol is transparent rather than white; isWrap
                    // paints the unset cells black instead of the set ones.
                    if (isWrap) {
                        if (!matrix.get(x, y))
                            pixelsPrintData[y * width + x] = 0xff000000; //黑色
                    } else {
                        if (matrix.get(x, y)) {
                            pixelsPrintData[y * width + x] = 0xff000000; //黑色
                        }
                    }
                }
            }

            matrix.clear();

            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
            bitmap.setPixels(pixelsPrintData, 0, width, 0, 0, width, height);

            // The crop is a square whose side is the larger of the set-bit width and height,
            // anchored at the top-left set bit; example: bits spanning x 4..103 and y 4..100 give
            // a 100 x 100 crop.
            int pixelsWH = Math.max(endX - startX + 1, endY - startY + 1);
            Bitmap reserveBitmap = Bitmap.createBitmap(pixelsWH, pixelsWH, Bitmap.Config.ARGB_4444);
            Canvas canvas = new Canvas(reserveBitmap);

            canvas.drawBitmap(bitmap, new Rect(startX, startY, startX + pixelsWH, startY + pixelsWH), new Rect(0, 0, pixelsWH, pixelsWH), null);

            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }

            bitmap = reserveBitmap;
            return bitmap;
        } catch (Throwable ex) {
            // Catching Throwable also turns errors such as OutOfMemoryError during bitmap
            // allocation into a null result.
            System.out.println("生成二维码异常，原因：" + ex.getMessage());
            return null;
        }
    }

    /**
     * 创建条形码
     *
     * @param pixelsWidth       指定图像宽度，小于0时按0处理<
     * @param pixelsHeight      指定条码部分高度(不含编码内容)，小于0时按0处理<
     * @param formatType        跟编码方式有关[如编码方式不合法，则按CODE128编码]<
     */
    private Bitmap createBarCodeBitmap(String content, int pixelsWidth, int pixelsHeight, boolean bIsBlack, ShowBarCodeFormatType formatType) {
        if (content == null || content.isEmpty()) return null; //如果编码内容为空或null
        try {
            Bitmap bitmap = null;
            // Records whether EAN content was padded or truncated, and only then is a check digit
            // appended here. Example: Ean8 "12345" becomes "1234500" plus check digit 7, while
            // exactly 12 digits for Ean13 or 7 for Ean8 reach the encoder unchanged.
            boolean bIsEditBarCode = false;
            //当前编码为Ean13 且编码内容长度小于12的，后面补0
            if (formatType == ShowBarCodeFormatType.Ean13 && content.length() < 12) {
                StringBuilder dZero = new StringBuilder();
                // The bound 12 - content.length() reads the unchanged content on each pass, since
                // only dZero grows inside the loop.
                for (int i = 0; i < 12 - content.length(); i++) {
                    dZero.append("0");
                }
                content += dZero.toString();
                bIsEditBarCode = true;
            }
            if (formatType == ShowBarCodeFormatType.Ean13 && content.length() > 12) {
                content = content.substring(0, 12);
                bIsEditBarCode = true;
            }
            if (formatType == ShowBarCodeFormatType.Ean8 && content.length() < 7) {
                StringBuilder dZero = new StringBuilder();
                for (int i = 0; i < 7 - content.length(); i++) {
                    dZero.append("0");
                }
                content += dZero.toString();
                bIsEditBarCode = true;
            }
            if (formatType == ShowBarCodeFormatType.Ean8 && content.length() > 7) {
                content = content.substring(0, 7);
                bIsEditBarCode = true;
            }

            if (bIsEditBarCode) {
                if (formatType == ShowBarCodeFormatType.Ean13) {
                    content = GetCodeCheckDigit(content, ShowBarCodeFormatType.Ean13);
                }
                if (formatType == ShowBarCodeFormatType.Ean8) {
                    content = GetCodeCheckDigit(content, ShowBarCodeFormatType.Ean8);
                }
            }

            Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
            // 设置字符集编码类型
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            //边距
            hints.put(EncodeHintType.MARGIN, 0);
            // 设置条形码图形为尽量以矩形显示
            hints.put(EncodeHintType.DATA_MATRIX_SHAPE, SymbolShapeHint.FORCE_RECTANGLE);

            // Negative sizes are clamped to zero, the same request the size probes make.
            int pWidth = pixelsWidth < 0 ? 0 : pixelsWidth, pHeight = pixelsHeight < 0 ? 0 : pixelsHeight;
            // Code128 has no case of its own and takes this initial value, as does any constant
            // not listed in the switch.
            BarcodeFormat format = com.google.zxing.BarcodeFormat.CODE_128;
            switch (formatType) {
                case Code39:
                    format = BarcodeFormat.CODE_39;
                    break;
                case Code93:
                    format = BarcodeFormat.CODE_93;
                    break;
                case Ean13:
                    format = BarcodeFormat.EAN_13;
                    break;
                case Ean8:
                    format = BarcodeFormat.EAN_8;
                    break;
            }

            BitMatrix matrix = new MultiFormatWriter().encode(content, format, pWidth, pHeight, hints);
            // Guards against a missing or empty matrix before the corner lookups and the pixel
            // array allocation.
            if (matrix == null) return null;

            int width = matrix.getWidth();
            int height = matrix.getHeight();

            if (width == 0 || height == 0) return null;

            int[] pixelsPrintData = new int[width * height];
            int startX = matrix.getTopLeftOnBit()[0];
            int startY = matrix.getTopLeftOnBit()[1];

            int endX = matrix.getBottomRightOnBit()[0];
            int endY = matrix.getBottomRightOnBit()[1];

            //bIsBlack 为true时, 表示黑底白线, 为false时,表示黑线白底
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (bIsBlack) {
                        if (!matrix.get(x, y))
                            pixelsPrintData[y * width + x] = 0xff000000; //黑色
                    } else {
                        if (matrix.get(x, y))
                            pixelsPrintData[y * width + x] = 0xff000000;
                    }
                }
            }
            matrix.clear();

            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
            bitmap.setPixels(pixelsPrintData, 0, width, 0, 0, width, height);

            // Unlike the QR crop, this one uses the exact width and height of the set-bit bounds,
            // so a one-dimensional symbol keeps its rectangular shape.
            Bitmap reserveBitmap = Bitmap.createBitmap(endX - startX + 1, endY - startY + 1, Bitmap.Config.ARGB_4444);
            Canvas canvas = new Canvas(reserveBitmap);

            int bWidth = endX - startX + 1, bHeight = endY - startY + 1;
            canvas.drawBitmap(bitmap, new Rect(startX, startY, endX + 1, endY + 1), new Rect(0, 0, bWidth, bHeight), null);
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }

            bitmap = reserveBitmap;

            return bitmap;

        } catch (Throwable ex) {
            System.out.println("生成条形码异常，原因：" + ex.getMessage());
            return null;
        }
    }

    /**
     * 创建PDF417码图像
     */
    private Bitmap createPDFCodeBitmap(String content, int pixelsWidth, int pixelsHeight, boolean isWrap) {
        if (content == null || content.isEmpty()) return null; //如果编码内容为空或null

        try {
            Bitmap bitmap = null;
            Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
            // 设置字符集编码类型
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            //边距
            hints.put(EncodeHintType.MARGIN, 0);
            // 设置条形码图形为尽量以矩形显示
            hints.put(EncodeHintType.DATA_MATRIX_SHAPE, SymbolShapeHint.FORCE_RECTANGLE);

            int pWidth = pixelsWidth < 0 ? 0 : pixelsWidth, pHeight = pixelsHeight < 0 ? 0 : pixelsHeight;
            // PDF417 encoding with the clamped sizes; zero for both is the natural-size request
            // used by the probes.
            BitMatrix matrix = new MultiFormatWriter().encode(content, com.google.zxing.BarcodeFormat.PDF_417, pWidth, pHeight, hints);
            if (matrix == null) return null;

            int width = matrix.getWidth();
            int height = matrix.getHeight();

            if (width == 0 || height == 0) return null;

            int[] pixelsPrintData = new int[width * height];
            int startX = matrix.getTopLeftOnBit()[0];
            int startY = matrix.getTopLeftOnBit()[1];

            int endX = matrix.getBottomRightOnBit()[0];
            int endY = matrix.getBottomRightOnBit()[1];

            //isWrap 为true时, 表示黑底白线, 为false时,表示黑线白底
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (isWrap) {
                        if (!matrix.get(x, y))
                            pixelsPrintData[y * width + x] = 0xff000000;
                    } else {
                        if (matrix.get(x, y))
                            pixelsPrintData[y * width + x] = 0xff000000;
                    }
                }
            }
            matrix.clear();

            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
            bitmap.setPixels(pixelsPrintData, 0, width, 0, 0, width, height);

            // Same exact-bounds crop as createBarCodeBitmap: set cells become black and the rest
            // stay transparent, the other way round when isWrap is true.
            Bitmap reserveBitmap = Bitmap.createBitmap(endX - startX + 1, endY - startY + 1, Bitmap.Config.ARGB_4444);
            Canvas canvas = new Canvas(reserveBitmap);

            int bWidth = endX - startX + 1, bHeight = endY - startY + 1;
            canvas.drawBitmap(bitmap, new Rect(startX, startY, endX + 1, endY + 1), new Rect(0, 0, bWidth, bHeight), null);
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }

            bitmap = reserveBitmap;

            return bitmap;

        } catch (Throwable ex) {
            System.out.println("生成PDF码异常，原因：" + ex.getMessage());
        }
        // Reached only when the try block throws.
        return null;
    }

    private float getRawSize(int unit, float size) {
        // Uses the system resources' display metrics, so no Context is needed; getCodePaint
        // converts its text size through here.
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return TypedValue.applyDimension(unit, size, metrics);
    }

    private String GetCodeCheckDigit(String content, ShowBarCodeFormatType formatType) {
        //Ean13和Ean8已补0，但多于的没有删减
        if (formatType == ShowBarCodeFormatType.Ean13 && content.length() > 12) {
            content = content.substring(0, 12);
        }
        if (formatType == ShowBarCodeFormatType.Ean8 && content.length() > 7) {
            content = content.substring(0, 7);
        }

        if (formatType == ShowBarCodeFormatType.Ean8 || formatType == ShowBarCodeFormatType.Ean13) {
            //校验码计算规则：Ean13为奇数位数字之和加偶数位数字之和的三倍，Ean8为偶数位数字之和加奇数位数字之和的三倍，用10减去这个和的尾数,差就是校验码(若差为10,则校验码定为零).
            int sum1 = 0, sum2 = 0;
            char[] chars = content.toCharArray();
            // Worked Ean13 example: 400638133393 has even-position digits 0,6,8,3,3,3 summing 23,
            // tripled to 69, and odd-position digits 4,0,3,1,3,9 summing 20; 69 + 20 = 89, last
            // digit 9, so the check digit is 10 - 9 = 1.
            int index = 1;
            for (char w : chars) {
                if (index % 2 == 0) {
                    // Integer.parseInt throws NumberFormatException on a non-digit character; both
                    // callers in this class catch it and return null.
                    sum1 += Integer.parseInt(String.valueOf(w));
                } else {
                    sum2 += Integer.parseInt(String.valueOf(w));
                }
                index++;
            }
            sum1 = formatType == ShowBarCodeFormatType.Ean13 ? sum1 * 3 : sum1;
            sum2 = formatType == ShowBarCodeFormatType.Ean8 ? sum2 * 3 : sum2;

            String sum = String.valueOf(sum1 + sum2);
            // Only the last decimal digit of the sum counts; when it is 0 the difference 10 is
            // replaced by 0, so a sum of 60 yields check digit 0.
            char lastDigit = sum.charAt(sum.length() - 1);
            int defalutNumber = Integer.parseInt(String.valueOf(lastDigit));
            content += String.valueOf(10 - defalutNumber != 10 ? 10 - defalutNumber : 0);//校验码
        }
        return content;
    }

    /**
     * 生成一维码编码内容的图像
     * @param width             图像宽度<<
     * @return 图像
     */
    public Bitmap createEncodeStringBitmap(Context context, String text, int width, ShowBarCodeFormatType formatType, ShowBarCodeAlignType textFormat) {
        if (context == null || text == null || text.isEmpty()) return null; //如果编码内容为空或null

        try {
            // Repeats the EAN padding, truncation and check-digit step of createBarCodeBitmap so
            // the printed digits match the encoded ones.
            boolean bIsEditBarCode = false;
            //当前编码为Ean13 且编码内容长度小于12的，后面补0
            if (formatType == ShowBarCodeFormatType.Ean13 && text.length() < 12) {
                StringBuilder dZero = new StringBuilder();
                for (int i = 0; i < 12 - text.length(); i++) {
                    dZero.append("0");
                }
                text += dZero.toString();
                bIsEditBarCode = true;
            }
            if (formatType == ShowBarCodeFormatType.Ean13 && text.length() > 12) {
                text = text.substring(0, 12);
                bIsEditBarCode = true;
            }
            if (formatType == ShowBarCodeFormatType.Ean8 && text.length() < 7) {
                StringBuilder dZero = new StringBuilder();
                for (int i = 0; i < 7 - text.length(); i++) {
                    dZero.append("0");
                }
                text += dZero.toString();
                bIsEditBarCode = true;
            }
            if (formatType == ShowBarCodeFormatType.Ean8 && text.length() > 7) {
                text = text.substring(0, 7);
                bIsEditBarCode = true;
            }

            if (bIsEditBarCode) {
                if (formatType == ShowBarCodeFormatType.Ean13) {
                    text = GetCodeCheckDigit(text, ShowBarCodeFormatType.Ean13);
                }
                if (formatType == ShowBarCodeFormatType.Ean8) {
                    text = GetCodeCheckDigit(text, ShowBarCodeFormatType.Ean8);
                }
            }

            // Runs of newlines are removed by joining the pieces; when the split yields a single
            // piece, as with no newline or only trailing ones, the text is left as it was.
            String[] strEnters = text.split("\\n+");
            if (strEnters.length > 1) {
                StringBuilder builder = new StringBuilder();
                for (String s : strEnters) {
                    builder.append(s);
                }
                text = builder.toString();
            }

            // 若字符串总长 > 指定的width，则对其按X轴方向进行缩放
            Paint textPaint = getCodePaint();
            // The shared paint keeps the X scale of the previous call, so it is reset to 1 before
            // measuring; text wider than the strip is then compressed, e.g. 200 pixels of text in
            // a 150-pixel strip gives a scale of 0.75.
            textPaint.setTextScaleX(1);
            float size = textPaint.measureText(text);
            textPaint.setTextScaleX(size > width ? width / size : 1);

            //计算画笔的高度
            Rect bounds = new Rect();
            textPaint.getTextBounds(text, 0, text.length(), bounds);
            // Height is the ink bounds of this text plus 10 pixels of padding; the baseline
            // centres the font's ascent-to-descent span in that height, since ascent is negative
            // and descent positive.
            int height = bounds.height() + 10;
            float baseLine = height / 2f - (textPaint.getFontMetrics().ascent + textPaint.getFontMetrics().descent) / 2f;//计算中线
            Paint.Align ta = textPaint.getTextAlign();
            // Left alignment is needed because the x positions below are left edges; the saved
            // alignment is put back before returning because the paint is shared.
            textPaint.setTextAlign(Paint.Align.LEFT);

            Bitmap reserveBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(reserveBitmap);
            // Sets FILTER_BITMAP_FLAG on every paint used with this canvas.
            PaintFlagsDrawFilter mPaintFilter = new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG);//位图过滤
            canvas.setDrawFilter(mPaintFilter);

            float startX = 0;
            switch (textFormat) {
                case tile:
                    //平铺
                    float offsetX = (width - textPaint.measureText(text)) / (text.length() - 1);
                    // offsetX is the gap between characters that makes the text span the full
                    // width: width 120 and text measuring 70 over 5 characters give (120 - 70) / 4
                    // = 12.5; text already wider than the strip gets no gap.
                    if (offsetX < 0) offsetX = 0;
                    int i = 0;
                    float perStartX = 0;
                    char[] chars = text.toCharArray();
                    for (char w : chars) {
                        // The first character starts at 0, and each later one starts after the
                        // previous glyph's width plus the gap.
                        float startTempX = i > 0 ? offsetX : 0;
                        canvas.drawText(String.valueOf(w), perStartX + startTempX, baseLine, textPaint);
                        perStartX += (textPaint.measureText(String.valueOf(w)) + startTempX);
                        i++;
                    }
                    break;
                default:
                    //居中
                    startX = (width - textPaint.measureText(text)) / 2; //居中
                    // Centred text starts at half the leftover width, clamped to 0 so compressed
                    // text never starts left of the strip.
                    if (startX < 0) startX = 0;
                    canvas.drawText(text, startX, baseLine, textPaint);
                    break;
            }

            //恢复画笔
            textPaint.setTextAlign(ta);
            return reserveBitmap;
        } catch (Exception ex) {
            System.out.println("生成条形码编码内容异常，原因：" + ex.getMessage());
            return null;
        }
    }

    /**
     * 合并图像
     */
    public Bitmap mixtureBitmap(Bitmap bottomBitmap, Bitmap overlayBitmap, PointF bottomPoint, PointF overlayPoint, boolean isBottomImage) {
        if (bottomBitmap == null || overlayBitmap == null || overlayPoint == null)
            return null;
        try {
            Bitmap newBitmap = null;
            int maxWidth = Math.max(bottomBitmap.getWidth(), overlayBitmap.getWidth());

            // The result height is the sum of both heights, so the inputs are stacked; the width
            // is the wider input, or the base's width when isBottomImage is true, in which case a
            // wider overlay is clipped.
            newBitmap = Bitmap.createBitmap(!isBottomImage ? maxWidth : bottomBitmap.getWidth(), bottomBitmap.getHeight() + overlayBitmap.getHeight(), Bitmap.Config.ARGB_4444);

            //overlayBitmap在bottomBitmap上面
            Canvas canvas = new Canvas(newBitmap);
            // Positions are absolute in the result, and drawing the overlay second makes it cover
            // the base wherever they overlap.
            canvas.drawBitmap(bottomBitmap, bottomPoint.x, bottomPoint.y, null);
            canvas.drawBitmap(overlayBitmap, overlayPoint.x, overlayPoint.y, null);
            canvas.save();
            canvas.restore();

            // Both inputs are recycled, so callers give up ownership of them and must use only the
            // returned bitmap.
            if (!bottomBitmap.isRecycled()) {
                bottomBitmap.recycle();
            }
            if (!overlayBitmap.isRecycled()) {
                overlayBitmap.recycle();
            }
            return newBitmap;
        } catch (Exception ex) {
            System.out.println("合并图像异常，原因：" + ex.getMessage());
            return null;
        }
    }

    /**
     * Replaces the shared paint used for barcode text; later text strips take their size and font
     * from it, and createEncodeStringBitmap will change its X scale.
     */
    public void setCodePaint(Paint codePaint) {
        this.codePaint = codePaint;
    }

}
