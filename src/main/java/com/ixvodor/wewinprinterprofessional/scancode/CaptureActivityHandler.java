/*
 * Runs the scan loop between the main thread and a background decode thread. The constructor
 * starts both the thread and the preview, then asks for one frame. The decode handler decodes it
 * and posts success or failure back to this main-thread handler, and each failure asks for the
 * next frame, so at most one frame is in flight. After a success no new frame is requested here.
 * quitSynchronously ends the loop.
 */
package com.ixvodor.wewinprinterprofessional.scancode;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.ixvodor.wewinprinterprofessional.activities.scanActivity;

import java.util.Hashtable;
import java.util.Vector;

/**
 * 扫描流程：开始预览，逐帧交给解码线程用 ZXing 解码，成功后回调 scanActivity.handleDecode，失败则取下一帧
 */
public final class CaptureActivityHandler extends Handler {

    /**
     * DECODE goes to the decode handler; the other two codes come back to this handler.
     */
    private static final int DECODE = 1;
    private static final int DECODE_SUCCEEDED = 2;
    private static final int DECODE_FAILED = 3;

    private final scanActivity activity;
    private final MultiFormatReader multiFormatReader = new MultiFormatReader();
    private final HandlerThread decodeThread = new HandlerThread("decode");
    private final Handler decodeHandler;

    /**
     * @param decodeFormats 要识别的码制，为 null 时识别全部
     * @param characterSet  条码内容的字符集
     */
    public CaptureActivityHandler(scanActivity activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
        // Binding to the main looper makes handleDecode and the next frame request run on the UI
        // thread.
        super(Looper.getMainLooper());
        this.activity = activity;

        Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>();
        // A null or empty list leaves the possible formats unset, so the reader tries every
        // format.
        if (decodeFormats != null && !decodeFormats.isEmpty()) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        }
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        multiFormatReader.setHints(hints);

        // The thread must be started before getLooper can return its looper.
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper()) {
            @Override
            public void handleMessage(Message message) {
                if (message.what == DECODE) {
                    decode((byte[]) message.obj, message.arg1, message.arg2);
                }
            }
        };

        // CameraManager must already be initialised and opened. startPreview has to come before
        // the request, because requestPreviewFrame does nothing unless the preview is running.
        CameraManager.get().startPreview();
        CameraManager.get().requestPreviewFrame(decodeHandler, DECODE);
        activity.drawViewfinder();
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == DECODE_SUCCEEDED) {
            activity.handleDecode((Result) message.obj);
        } else if (message.what == DECODE_FAILED) {
            // 没有识别到，继续取下一帧
            CameraManager.get().requestPreviewFrame(decodeHandler, DECODE);
        }
    }

    /**
     * 在解码线程中执行。预览帧按竖屏转 90 度后只取亮度（Y）平面解码
     */
    private void decode(byte[] data, int width, int height) {
        // Only the first width×height bytes, the Y plane, are used. Pixel (x, y) moves to row x,
        // column height−1−y of an image that is height pixels wide. For example, with width 4 and
        // height 3, (0,0) goes to index 2 and (3,2) goes to index 9.
        byte[] rotatedData = new byte[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                rotatedData[x * height + height - y - 1] = data[x + y * width];
            }
        }
        // Width and height are swapped to match the rotated buffer, and the crop covers the whole
        // image.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(rotatedData, height, width, 0, 0, height, width, false);
        try {
            Result result = multiFormatReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            // Posting through this handler moves the result back to the main thread.
            obtainMessage(DECODE_SUCCEEDED, result).sendToTarget();
        } catch (ReaderException e) {
            obtainMessage(DECODE_FAILED).sendToTarget();
        } finally {
            // Resetting clears the reader's state so each frame is decoded independently.
            multiFormatReader.reset();
        }
    }

    /**
     * 停止预览和解码线程，丢弃尚未处理的结果
     */
    public void quitSynchronously() {
        CameraManager.get().stopPreview();
        // join waits until any decode in progress finishes; results it posted are then removed
        // below.
        decodeThread.quit();
        try {
            decodeThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        removeMessages(DECODE_SUCCEEDED);
        removeMessages(DECODE_FAILED);
    }
}
