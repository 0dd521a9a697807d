/*
 * Holds the single camera used by scanning. init creates the one instance, and get returns it, or
 * null before init. The expected order is openDriver, startPreview, requestPreviewFrame as often
 * as frames are needed, then stopPreview and closeDriver. The previewing flag makes start and stop
 * do nothing when repeated, and closeDriver stops the preview before it releases the camera.
 */
package com.ixvodor.wewinprinterprofessional.scancode;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * 相机管理：打开/关闭后置相机、开始/停止预览、取一帧预览数据交给解码线程
 */
public final class CameraManager {

    private static CameraManager cameraManager;

    private final Context context;
    private Camera camera;
    private boolean previewing;

    private CameraManager(Context context) {
        this.context = context;
    }

    /**
     * 初始化（只创建一次）
     */
    public static void init(Context context) {
        if (cameraManager == null) {
            // Later calls are ignored, so the first context is kept.
            cameraManager = new CameraManager(context);
        }
    }

    public static CameraManager get() {
        return cameraManager;
    }

    /**
     * 打开的相机，未打开时为 null
     */
    public Camera getCamera() {
        return camera;
    }

    /**
     * 打开后置相机并把预览画到 holder 上；没有后置相机时抛出 IOException
     */
    public void openDriver(SurfaceHolder holder) throws IOException {
        // Calling this while the camera is already open does nothing, and the holder given in the
        // first call stays attached.
        if (camera == null) {
            // Camera.open() returns null when the device has no back-facing camera.
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("no back-facing camera");
            }
            // 竖屏显示预览
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
        }
    }

    public void closeDriver() {
        if (camera != null) {
            stopPreview();
            camera.release();
            camera = null;
        }
    }

    public void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public void stopPreview() {
        if (camera != null && previewing) {
            // Clearing the one-shot callback stops a pending frame from arriving after the preview
            // ends.
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewing = false;
        }
    }

    /**
     * 下一帧预览数据（NV21）以 message 发给 handler：obj 为数据，arg1 宽，arg2 高
     */
    public void requestPreviewFrame(final Handler handler, final int message) {
        if (camera != null && previewing) {
            // A one-shot callback delivers only the next frame; each further frame needs another
            // call. The preview size is read at delivery time and sent along with the data.
            camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera camera) {
                    Camera.Size size = camera.getParameters().getPreviewSize();
                    handler.obtainMessage(message, size.width, size.height, data).sendToTarget();
                }
            });
        }
    }
}
