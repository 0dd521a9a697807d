/*
 * Scans a code and returns its text to the caller as the "scanResult" extra with RESULT_OK.
 * onResume asks for camera permission and then calls start(). start() opens the camera through
 * CameraManager at once if the preview surface exists, or otherwise waits for surfaceCreated.
 * initCamera builds CaptureActivityHandler, and stop() on pause quits it and closes the camera. A
 * picked gallery image is instead decoded here with ZXing's QRCodeReader and passed to
 * handleDecode, which beeps and vibrates, re-decodes the text by character set and finishes.
 */
package com.ixvodor.wewinprinterprofessional.activities;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.ixvodor.dialog.DialogUtils;
import com.ixvodor.wewinprinterprofessional.R;
import com.ixvodor.wewinprinterprofessional.helper.FileHelper;
import com.ixvodor.wewinprinterprofessional.scancode.CameraManager;
import com.ixvodor.wewinprinterprofessional.scancode.CaptureActivityHandler;
import com.ixvodor.wewinprinterprofessional.scancode.ErcodeScanView;
import com.ixvodor.wewinprinterprofessional.scancode.InactivityTimer;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.util.Hashtable;
import java.util.Vector;

//二维码扫描界面
public class scanActivity extends BaseActivity implements SurfaceHolder.Callback {

    //取景框
    private ErcodeScanView viewfinderView;
    private TextView scan_intro_text;

    /**
     * True between surfaceCreated and surfaceDestroyed. start() uses it to choose between opening
     * the camera now and waiting for the surface callback.
     */
    private boolean hasSurface;
    /**
     * Both are handed to CaptureActivityHandler when it is created. start() sets them to null and
     * "ISO-8859-1".
     */
    private Vector<BarcodeFormat> decodeFormats;
    private String characterSet;
    private InactivityTimer inactivityTimer;
    private MediaPlayer mediaPlayer;
    /**
     * playBeep is cleared when the ringer is not in normal mode, so silent and vibrate modes get
     * no beep.
     */
    private boolean playBeep;
    private boolean vibrate;
    private SurfaceView surfaceView;

    // 处理扫描的结果
    private CaptureActivityHandler handler;

    //结果编码类型
    private enum EncodingType {
        /**
         * NONE is kept when none of the tried charsets can encode the text. Like GB2312, it leaves
         * the text unchanged in handleDecode.
         */
        NONE,
        UTF8,
        GB2312,
        ISO_8859_1,
        GBK
    }

    /**
     * Beep gain on MediaPlayer's 0 to 1 scale. The vibration lasts 200 milliseconds.
     */
    private static final float BEEP_VOLUME = 0.10f;
    private static final long VIBRATE_DURATION = 200L;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_scan);

        //初始化 CameraManager
        CameraManager.init(getApplication());

        // Views are bound before the timer is created. hasSurface starts false, so the first
        // start() waits for surfaceCreated.
        initControl();

        hasSurface = false;
        inactivityTimer = new InactivityTimer(this);
    }

    //扫描二维码/条形码的回传
    private final int REQUEST_CODE_SCAN_GALLERY = 4001;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful pick from the document picker opened in initControl is handled; a
        // cancelled pick does nothing.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_SCAN_GALLERY) {
            Uri uri = data.getData();

            DialogUtils.progressRingNotCancel(this, getString(R.string.scan_waiting), new Runnable() {
                @Override
                public void run() {
                    if (uri == null) {
                        //错误
                        DialogUtils.ToastMessage(getString(R.string.scan_error), scanActivity.this);
                    } else {
                        Result scanResult = null;
                        Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>();
                        hints.put(DecodeHintType.CHARACTER_SET, "UTF8"); // 设置二维码内容的编码

                        // The content Uri is resolved to a file path and decoded into a bitmap. A
                        // null bitmap shows the error toast and ends the run.
                        String realPath = FileHelper.getRealPathFromUri(scanActivity.this, uri);
                        try {
                        Bitmap bitmap = BitmapFactory.decodeFile(realPath);
                        if (bitmap == null) {
                            DialogUtils.ToastMessage(getString(R.string.scan_error), scanActivity.this);
                            return;
                        }

                        int width = bitmap.getWidth();
                        int height = bitmap.getHeight();
                        // getPixels fills one ARGB int per pixel, row by row with stride width, so
                        // a 640x480 image needs 307200 ints. RGBLuminanceSource turns these into
                        // luminance values, and HybridBinarizer turns those into black and white
                        // for the reader.
                        int[] pixels = new int[width * height];
                        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
                        RGBLuminanceSource source = new RGBLuminanceSource(width, height, pixels);
                        BinaryBitmap bBitmap = new BinaryBitmap(new HybridBinarizer(source));
                        QRCodeReader reader = new QRCodeReader();// 解析二维码
                            // Only QR codes are read from images. Every failure, including Errors,
                            // is caught and leaves scanResult null, so the user sees the error
                            // toast.
                            scanResult = reader.decode(bBitmap, hints);

                        } catch (NotFoundException e) {
                            e.printStackTrace();
                        } catch (ChecksumException e) {
                            e.printStackTrace();
                        } catch (FormatException e) {
                            e.printStackTrace();
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }

                        if (scanResult == null) {
                            DialogUtils.ToastMessage(getString(R.string.scan_error), scanActivity.this);
                            return;
                        }
                        //解析结果
                        handleDecode(scanResult);
                    }
                }
            }, null);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent lets the next onResume read a new "scanIntro" text.
        setIntent(intent);
    }

    //初始化控件
    private void initControl() {
        scan_intro_text = (TextView) findViewById(R.id.scan_intro_text);
        viewfinderView = (ErcodeScanView) findViewById(R.id.viewfinder_view);
        surfaceView = (SurfaceView) findViewById(R.id.preview_view);

        Button closeButton = (Button) findViewById(R.id.closeButton);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scanActivity.this.finish();
            }
        });

        ImageView imageView = (ImageView) findViewById(R.id.scan_albums);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转指定到系统图片库
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
                intent.setType("image/*");
                startActivityForResult(intent, REQUEST_CODE_SCAN_GALLERY);
            }
        });

        CheckBox checkBox = (CheckBox) findViewById(R.id.scan_light);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The torch is switched on whichever camera CameraManager currently holds. If none
                // is open, the tap changes only the box.
                Camera camera = CameraManager.get().getCamera();
                if (camera == null)
                    return;

                Camera.Parameters parameters = camera.getParameters();
                if (isChecked) {
                    //开启手电筒
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                } else {
                    //关闭手电筒
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                }
                camera.setParameters(parameters);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (getIntent() != null && getIntent().hasExtra("scanIntro")) {
            String scanIntro = getIntent().getStringExtra("scanIntro");
            scan_intro_text.setText(scanIntro);
        }

        // The camera opens only after permission is granted. A refusal closes the screen without
        // setting a result.
        requestCameraPermission(new Runnable() {
            @Override
            public void run() {
                start();
            }
        }, new Runnable() {
            @Override
            public void run() {
                //如果没有权限，直接返回到前一页
                finish();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Freeing the camera on every pause pairs with start() on every resume.
        stop();
    }

    @Override
    public void onDestroy() {
        // The beep player lives until destroy, unlike the camera, which is freed on pause.
        inactivityTimer.shutdown();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    /**
     * 处理解码的结果
     */
    public void handleDecode(Result obj) {
        try {
            // Records activity with the inactivity timer, then gives sound and vibration feedback
            // before the text is processed.
            inactivityTimer.onActivity();

            //播放音频
            playBeepSoundAndVibrate();

            String resultString = obj.getText();
            // The first charset whose encoder accepts the text wins, tried in the order
            // ISO-8859-1, GB2312, UTF-8, GBK. For example, plain ASCII text matches ISO-8859-1
            // first.
            EncodingType type = EncodingType.NONE;
            if (Charset.forName("ISO-8859-1").newEncoder().canEncode(resultString)) {
                type = EncodingType.ISO_8859_1;
            } else if (Charset.forName("GB2312").newEncoder().canEncode(resultString)) {
                type = EncodingType.GB2312;
            } else if (Charset.forName("UTF-8").newEncoder().canEncode(resultString)) {
                type = EncodingType.UTF8;
            } else if (Charset.forName("GBK").newEncoder().canEncode(resultString)) {
                type = EncodingType.GBK;
            }

            switch (type) {
                // UTF-8 and GBK text is encoded and then rebuilt with the platform default
                // charset. GB2312 and NONE have no branch here, so their text is returned
                // unchanged.
                case UTF8:
                    resultString = new String(resultString.getBytes("UTF-8"));
                    break;

                // Text whose characters all fit ISO-8859-1 is turned back into its bytes and
                // decoded as UTF-8. For example, the characters U+00C3 U+00A9 become bytes C3 A9
                // and then "é". A byte run that is not valid UTF-8, such as a lone E9, throws, and
                // the text stays as it was.
                case ISO_8859_1:
                    try {
                        resultString = Charset.forName("UTF-8").newDecoder().decode(ByteBuffer.wrap(resultString.getBytes("ISO-8859-1"))).toString();
                    } catch (CharacterCodingException e) {
                        // Bytes are not valid UTF-8; keep the text as decoded.
                    }
                    break;

                case GBK:
                    resultString = new String(resultString.getBytes("GBK"));
                    break;
            }

            Intent intent = new Intent();
            intent.putExtra("scanResult", resultString);
            //返回成功
            setResult(RESULT_OK, intent);

            finish();
        } catch (Exception e) {
            // Any failure above is only logged; no result is set and the activity stays open.
            LogUtils.i("获取条码扫描结果异常，原因：" + e.toString());
        }
    }

    private void start() {
        //surfaceview, 为了后面的预览
        SurfaceHolder surfaceHolder = surfaceView.getHolder();

        // With a live surface, the camera opens at once. Otherwise this activity registers as the
        // surface callback and surfaceCreated opens the camera later on the main thread. By then
        // the fields below are set, so the handler receives them.
        if (hasSurface) {
            // 调用初始化Camera的方法。
            initCamera(surfaceHolder);
        } else {
            //增加SurfaceView回调函数
            surfaceHolder.addCallback(this);

            //废弃
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        decodeFormats = null;
        characterSet = "ISO-8859-1";
        playBeep = true;

        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        // A missing audio service is treated like a non-normal ringer mode: no beep.
        if (audioService == null || audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }

        // initBeepSound reads playBeep, so it must run after the ringer check.
        initBeepSound();
        vibrate = true;
    }

    private void stop() {
        // The handler is stopped before the camera driver is closed. Nulling it lets the next
        // initCamera build a fresh one.
        if (handler != null) {
            handler.quitSynchronously();
            handler = null;
        }

        // Close the camera
        CameraManager.get().closeDriver();
    }

    /**
     * 初始化Camera
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        // An Exception from openDriver shows a dialog offering either the app's system settings
        // page or closing the screen. Any other Throwable returns silently. In both cases no
        // handler is created.
        try {
            CameraManager.get().openDriver(surfaceHolder);
        } catch (Exception e) {
            DialogUtils.ButtonUtil settingButtonUtil = new DialogUtils.ButtonUtil(getString(R.string.settingButton), new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent();
                    intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                    intent.setData(uri);
                    startActivity(intent);
                }
            });

            DialogUtils.ButtonUtil cancelButtonUtil = new DialogUtils.ButtonUtil(getString(R.string.cancelbtn), new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            });
            DialogUtils.showCustomConfirmBox(this, getString(R.string.scan_enable_camera_title), getString(R.string.scan_enable_camera_error), "", settingButtonUtil, cancelButtonUtil);
            return;
        } catch (Throwable e) {
            return;
        }
        // The handler is built only once the camera is open, using the decode formats and
        // character set chosen in start().
        if (handler == null) {
            handler = new CaptureActivityHandler(this, decodeFormats, characterSet);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The guard keeps a repeated callback from opening the camera twice.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Clearing the flag makes the next start() wait for a new surface. The preview is stopped
        // only when a camera is held.
        hasSurface = false;
        Camera camera = CameraManager.get().getCamera();
        if (camera != null) {
            CameraManager.get().stopPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    /**
     * Null until initCamera succeeds, and null again after stop().
     */
    public Handler getHandler() {
        return handler;
    }


    //画取景框
    public void drawViewfinder() {
        viewfinderView.drawViewfinder();
    }

    public ErcodeScanView getViewfinderView() {
        return viewfinderView;
    }


    private void initBeepSound() {
        // The player is built once and reused. An IOException while loading the raw beep resource
        // leaves it null, so later scans vibrate without sound.
        if (playBeep && mediaPlayer == null) {
            // 根据手机的默认设置,使用媒批音量通道
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepListener);

            AssetFileDescriptor file = resources.openRawResourceFd(R.raw.beep);
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
                file.close();
                mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                mediaPlayer.prepare();
            } catch (IOException e) {
                mediaPlayer = null;
            }
        }
    }

    private void playBeepSoundAndVibrate() {
        // Vibration does not depend on playBeep; start() always sets vibrate to true.
        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }

        if (vibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            if (vibrator != null) {
                vibrator.vibrate(VIBRATE_DURATION);
            }
        }
    }

    // 当播放完 “beep” 这个音乐后，会让 MediaPlayer 指向媒体文件的开始处。
    private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            mp.seekTo(0);
        }
    };
}
