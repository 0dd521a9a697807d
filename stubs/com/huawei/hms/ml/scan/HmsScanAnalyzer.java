// Stand-in for the Huawei scan/ML kits (com.huawei.hms), not served by any registry: only the members this app calls.
package com.huawei.hms.ml.scan;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.SparseArray;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;
import com.huawei.hms.mlsdk.common.MLFrame;

import java.util.Arrays;
import java.util.Collections;

/** Decodes every code (all ZXing formats) in the frame's bitmap with ZXing, in any orientation. */
public class HmsScanAnalyzer {

    public static class Creator {
        public Creator(Context context) { }

        /** Every format is looked for, whatever the types. */
        public Creator setHmsScanTypes(int type, int... moreTypes) {
            return this;
        }

        public HmsScanAnalyzer create() {
            return new HmsScanAnalyzer();
        }
    }

    public SparseArray<HmsScan> analyseFrame(MLFrame frame) {
        SparseArray<HmsScan> scans = new SparseArray<>();
        Bitmap bitmap = frame.readBitmap();
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        try {
            Result[] results = new GenericMultipleBarcodeReader(new MultiFormatReader()).decodeMultiple(
                    new BinaryBitmap(new HybridBinarizer(new TurnableSource(w, h, new RGBLuminanceSource(w, h, pixels).getMatrix()))),
                    Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE));
            for (Result r : results) {
                float left = w, top = h, right = 0, bottom = 0;
                for (ResultPoint p : r.getResultPoints()) {
                    left = Math.min(left, p.getX());
                    top = Math.min(top, p.getY());
                    right = Math.max(right, p.getX());
                    bottom = Math.max(bottom, p.getY());
                }
                scans.append(scans.size(), new HmsScan(r.getText(), new Rect((int) left, (int) top, (int) right, (int) bottom)));
            }
        } catch (NotFoundException e) {
            // no code in the picture: empty result
        }
        return scans;
    }

    /** The stand-in holds no native detector, so there is nothing to release. */
    public void destroy() {
    }

    /** Grey levels that ZXing may crop, and turn a quarter turn so its 1D readers also read upright codes. */
    private static class TurnableSource extends LuminanceSource {
        private final byte[] luminance;

        TurnableSource(int width, int height, byte[] luminance) {
            super(width, height);
            this.luminance = luminance;
        }

        @Override
        public byte[] getRow(int y, byte[] row) {
            return Arrays.copyOfRange(luminance, y * getWidth(), (y + 1) * getWidth());
        }

        @Override
        public byte[] getMatrix() {
            return luminance;
        }

        @Override
        public boolean isCropSupported() {
            return true;
        }

        @Override
        public LuminanceSource crop(int left, int top, int width, int height) {
            byte[] part = new byte[width * height];
            for (int y = 0; y < height; y++) {
                System.arraycopy(luminance, (top + y) * getWidth() + left, part, y * width, width);
            }
            return new TurnableSource(width, height, part);
        }

        @Override
        public boolean isRotateSupported() {
            return true;
        }

        @Override
        public LuminanceSource rotateCounterClockwise() {
            int w = getWidth(), h = getHeight();
            byte[] turned = new byte[w * h];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    turned[(w - 1 - x) * h + y] = luminance[y * w + x];
                }
            }
            return new TurnableSource(h, w, turned);
        }
    }
}
