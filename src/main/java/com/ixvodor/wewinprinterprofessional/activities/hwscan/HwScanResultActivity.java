/*
 * Shows a picked image, scans it on a background thread for every barcode type the scanner
 * supports, and marks each found code on an overlay. The image comes from the "path" extra, which
 * holds a URI that is resolved to a file path. Only the image's dimensions are read here, and
 * Glide displays the image. A loading dialog then opens and the thread runs doScan. doScan decodes
 * and rotates the bitmap, analyses it, fills scanResult and adds one marker graphic per result, up
 * to four. It then posts back through the handler to size the overlay and close the dialog. When a
 * marker is tapped, clickPosition returns that code's original value as the result and finishes.
 */
package com.ixvodor.wewinprinterprofessional.activities.hwscan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.LogUtils;
import com.bumptech.glide.Glide;
import com.gyf.immersionbar.ImmersionBar;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzer;
import com.huawei.hms.mlsdk.common.MLFrame;
import com.ixvodor.wewinprinterprofessional.R;
import com.ixvodor.wewinprinterprofessional.activities.custom.GlobalDialogManager;
import com.ixvodor.wewinprinterprofessional.helper.FileHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 华为扫码结果界面（在图片上标记识别到的码，点击后返回对应结果）
 */
public class HwScanResultActivity extends Activity implements IScanResultInterface {
    /**
     * Intent传值的标识
     */
    public static final String SCAN_RESULT = "scanResult";
    // Define a handle for processing analysis results.
    private static Handler handler = new Handler();
    public ScanResultView scanResultView;
    /**
     * Written by the worker thread once a scan succeeds and read by clickPosition; entry i matches
     * the overlay's graphic i because both are filled in the same order.
     */
    private HmsScan[] scanResult;
    private ImageView imageView;
    private int imageWidth;
    private int imageHeight;
    private ImageView backBtn;
    private HmsScanAnalyzer analyzer;
    private String realPathFromUri;
    private IScanResultInterface mIScanResultInterface;
    /**
     * Created with the activity and started once at the end of onCreate, so each activity instance
     * scans its image a single time.
     */
    Thread thread = new Thread(new Runnable() {
        @Override
        public void run() {
            // 解析图片
            doScan();
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_import);
        scanResultView = findViewById(R.id.scan_result_view);
        scanResultView.setIScanResultInterface(this);
        imageView = findViewById(R.id.imageView);
        backBtn = findViewById(R.id.back_img);
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.black)
                .statusBarDarkFont(false)
                .keyboardEnable(true)
                .keyboardMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
                .init();

        Intent getIntent = getIntent();
        // The extra is a URI string; FileHelper turns it into a file path, which both the bounds
        // decode and Glide use.
        String path = getIntent.getStringExtra("path");
        FileHelper fileHelper = new FileHelper();
        realPathFromUri = fileHelper.getRealPathFromUri(this, Uri.parse(path));

        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating pixels; these sizes
        // later set the overlay's scale and the size of the bitmap decoded for scanning.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(realPathFromUri, options);
        imageWidth = options.outWidth;
        imageHeight = options.outHeight;

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Glide.with(HwScanResultActivity.this).load(realPathFromUri).into(imageView);

        LogUtils.i("image width:" + imageWidth, "image height:" + imageHeight);

        // The dialog opens before the thread starts; each branch of doScan posts a dismiss, so it
        // closes whether or not a code is found.
        GlobalDialogManager.getInstance().show(getFragmentManager(), "");
        thread.start();
    }

    /**
     * 解析二维码
     */
    private void doScan() {

        Bitmap bitmap;

        // Decoded at the recorded image size; a null bitmap (unreadable file) ends the scan with
        // the no-result message.
        bitmap = ImageUtils.getBitmap(realPathFromUri, imageWidth, imageHeight);
        if (bitmap == null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    GlobalDialogManager.getInstance().make(getString(R.string.ocr_result_no_result_tips)).showMessage();
                    GlobalDialogManager.getInstance().dismiss();
                }
            });
            return;
        }

        // Creating a QR code parser
        HmsScanAnalyzer.Creator creator = new HmsScanAnalyzer.Creator(this);
        // The analyzer is built per scan and destroyed right after its single analyseFrame call.
        analyzer = creator.setHmsScanTypes(HmsScan.ALL_SCAN_TYPE).create();
        HmsScan[] hmsScans = null;
        // Obtain the MLFrame object.
        Bitmap finalBitmap = ImageUtils.rotate(bitmap, 270, 0, 0);
        MLFrame frame = MLFrame.fromBitmap(finalBitmap);
        //Call the parsing method.
        SparseArray<HmsScan> sparseArray = analyzer.analyseFrame(frame);
        analyzer.destroy();

        // Determine whether the parsing result is empty.
        if (sparseArray != null && sparseArray.size() > 0 && sparseArray.valueAt(0) != null && !TextUtils.isEmpty(sparseArray.valueAt(0).getOriginalValue())) {
            hmsScans = new HmsScan[sparseArray.size()];
            scanResult = hmsScans;
            // Copying in SparseArray index order fixes the order that both the marker colours and
            // the click indices follow.
            for (int index = 0; index < sparseArray.size(); index++) {
                hmsScans[index] = sparseArray.valueAt(index);
            }
            // locationList starts as a new list and then becomes the view's list, so every graphic
            // shares one location list.
            List<float[]> locationList = new ArrayList<>();
            // Only indices 0 to 3 get a marker (yellow, blue, red, green). With five codes,
            // scanResult holds five entries but only four markers are drawn and can be tapped.
            for (int i = 0; i < hmsScans.length; i++) {
                if (i == 0) {
                    scanResultView.add(new ScanResultView.HmsScanGraphic(scanResultView, hmsScans[i], Color.YELLOW, locationList));
                    locationList = scanResultView.getList();
                } else if (i == 1) {
                    scanResultView.add(new ScanResultView.HmsScanGraphic(scanResultView, hmsScans[i], Color.BLUE, locationList));
                    locationList = scanResultView.getList();
                } else if (i == 2) {
                    scanResultView.add(new ScanResultView.HmsScanGraphic(scanResultView, hmsScans[i], Color.RED, locationList));
                    locationList = scanResultView.getList();
                } else if (i == 3) {
                    scanResultView.add(new ScanResultView.HmsScanGraphic(scanResultView, hmsScans[i], Color.GREEN, locationList));
                    locationList = scanResultView.getList();
                }
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Passing the original image size lets onDraw compute the canvas-to-image
                    // scale; the overlay takes the ImageView's layout width and height so its
                    // canvas covers the same area, and invalidate triggers the draw that records
                    // the tap areas.
                    scanResultView.setCameraInfo(imageWidth, imageHeight);
                    ViewGroup.LayoutParams ivLayoutParams = imageView.getLayoutParams();
                    ViewGroup.LayoutParams layoutParams = scanResultView.getLayoutParams();
                    layoutParams.height = ivLayoutParams.height;
                    layoutParams.width = ivLayoutParams.width;
                    scanResultView.setLayoutParams(layoutParams);
                    scanResultView.invalidate();

                    GlobalDialogManager.getInstance().dismiss();
                }
            });
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    GlobalDialogManager.getInstance().make(getString(R.string.ocr_result_no_result_tips)).showMessage();
                    GlobalDialogManager.getInstance().dismiss();
                }
            });
        }
    }

    /**
     * 点击标记后返回对应的扫描结果
     *
     * @param position 索引
     */
    @Override
    public void clickPosition(int position) {
        Intent intent = new Intent();
        // An empty string is returned when nothing was scanned; otherwise position is the tapped
        // graphic's index, which lines up with scanResult.
        if (scanResult == null || scanResult.length == 0) {
            intent.putExtra(SCAN_RESULT, "");
        } else {
            intent.putExtra(SCAN_RESULT, scanResult[position].getOriginalValue());
        }

        // RESULT_OK is set in both cases, so callers tell "no code" apart by the empty SCAN_RESULT
        // value.
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (thread.isAlive()) {
            thread.interrupt();
        }
    }

    public void setIScanResultInterface(IScanResultInterface mIScanResultInterface) {
        this.mIScanResultInterface = mIScanResultInterface;
    }
}
