/*
 * Scans codes from the camera. Each preview frame goes to a background HandlerThread, is turned
 * into a rotated bitmap and is run through the HMS scan analyzer. The first non-empty value
 * finishes the activity with it as the result. A frame is requested once when the camera opens and
 * again after each frame that yields no value. The camera opens only once onResume has run and the
 * surface exists, whichever comes last. An image picked from the gallery is passed as a URI string
 * to HwScanResultActivity, and its returned value is forwarded unchanged.
 */
package com.ixvodor.wewinprinterprofessional.activities.hwscan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.blankj.utilcode.util.ImageUtils;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzer;
import com.huawei.hms.mlsdk.common.MLFrame;
import com.ixvodor.dialog.DialogUtils;
import com.ixvodor.wewinprinterprofessional.R;
import com.ixvodor.wewinprinterprofessional.scancode.CameraManager;

import java.io.ByteArrayOutputStream;

/**
 * 扫码界面：相机预览逐帧交给扫码分析器，识别到码即返回 scanResult；
 * 也可从相册选图，在 HwScanResultActivity 中点选图上的码后返回
 */
public class CommonActivity extends Activity implements SurfaceHolder.Callback {
    private static final int DECODE = 1;
    private static final int REQUEST_CODE_PHOTO = 0x1113;
    private static final int REQUEST_CODE_SCAN_RESULT = 0x1114;

    private SurfaceView surfaceView;
    /**
     * Not reset by onPause, so onResume can open the camera directly when the surface still
     * exists.
     */
    private boolean hasSurface;
    private HmsScanAnalyzer analyzer;
    private HandlerThread decodeThread;
    private Handler decodeHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common);
        CameraManager.init(getApplication());
        analyzer = new HmsScanAnalyzer.Creator(this).setHmsScanTypes(HmsScan.ALL_SCAN_TYPE).create();
        surfaceView = findViewById(R.id.preview_view);

        findViewById(R.id.back_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 相册选图
        findViewById(R.id.scan_albums).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                intent.setType("image/*");
                startActivityForResult(intent, REQUEST_CODE_PHOTO);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new decode thread on each resume, because onPause quits the previous one and a quit
        // HandlerThread cannot be started again.
        decodeThread = new HandlerThread("decode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == DECODE) {
                    // arg1 and arg2 are read as the frame width and height.
                    decode((byte[]) msg.obj, msg.arg1, msg.arg2);
                }
            }
        };
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        if (hasSurface) {
            initCamera(surfaceHolder);
        } else {
            surfaceHolder.addCallback(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases the camera and stops the decode looper; onResume recreates both.
        CameraManager.get().closeDriver();
        decodeThread.quit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        analyzer.destroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks, or results without data, are ignored and the scanner stays open.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_CODE_PHOTO && data.getData() != null) {
            Intent intent = new Intent(this, HwScanResultActivity.class);
            // The document URI is passed as a string extra under the key "path".
            intent.putExtra("path", data.getData().toString());
            startActivityForResult(intent, REQUEST_CODE_SCAN_RESULT);
        } else if (requestCode == REQUEST_CODE_SCAN_RESULT) {
            returnResult(data.getStringExtra(HwScanResultActivity.SCAN_RESULT));
        }
    }

    private void initCamera(SurfaceHolder surfaceHolder) {
        try {
            CameraManager.get().openDriver(surfaceHolder);
        } catch (Exception e) {
            // 没有可用相机时仍可从相册选图
            DialogUtils.ToastMessage(getString(R.string.scan_enable_camera_error), this);
            return;
        }
        CameraManager.get().startPreview();
        CameraManager.get().requestPreviewFrame(decodeHandler, DECODE);
    }

    /**
     * 在解码线程中执行：NV21 预览帧转成竖屏 Bitmap 后交给分析器，没识别到则取下一帧
     */
    private void decode(byte[] data, int width, int height) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The NV21 frame is compressed to JPEG at quality 80 and decoded back, yielding a Bitmap
        // that MLFrame.fromBitmap accepts.
        new YuvImage(data, ImageFormat.NV21, width, height, null).compressToJpeg(new Rect(0, 0, width, height), 80, out);
        Bitmap bitmap = BitmapFactory.decodeByteArray(out.toByteArray(), 0, out.size());
        SparseArray<HmsScan> hmsScans = analyzer.analyseFrame(MLFrame.fromBitmap(ImageUtils.rotate(bitmap, 90, 0, 0)));
        // Only the first detected code is used. A hit with an empty value counts as a miss, so
        // scanning goes on.
        if (hmsScans != null && hmsScans.size() > 0 && !TextUtils.isEmpty(hmsScans.valueAt(0).getOriginalValue())) {
            final String result = hmsScans.valueAt(0).getOriginalValue();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    returnResult(result);
                }
            });
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Asks for the next frame, which arrives at decodeHandler with what set to
                    // DECODE and continues the loop.
                    CameraManager.get().requestPreviewFrame(decodeHandler, DECODE);
                }
            });
        }
    }

    private void returnResult(String result) {
        Intent intent = new Intent();
        intent.putExtra(HwScanResultActivity.SCAN_RESULT, result);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Guards against opening the camera twice if surfaceCreated is called again.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared so the next onResume waits for surfaceCreated instead of opening the camera on a
        // destroyed surface.
        hasSurface = false;
    }
}
