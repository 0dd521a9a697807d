/*
 * Runs the pre-print settings screen: it shows a rendered label preview, lets the user pick a
 * data-row range, a copy count, the darkness, the cutting mode, the card thickness and the label
 * clearance type, and returns the row and copy choices to the caller as an activity result.
 * initViewData reads the intent extras and the stored settings and builds model-specific option
 * lists. Preview images are requested by posting a Message to the main activity's handler, whose
 * what is the absolute data row. The rendered bitmap comes back through a permission-protected
 * broadcast and is read from the application object. Text watchers and focus listeners keep the
 * row fields in range and recompute the preview span, and darkness changes are pushed to the
 * printer by an AsyncTask. The receiver is registered in onStart and unregistered in onStop, and
 * onDestroy recycles the shared bitmap and reports changed settings to analytics.
 */
package com.ixvodor.wewinprinterprofessional.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.lxj.xpopupext.popup.CommonPickerPopup;
import com.umeng.analytics.MobclickAgent;
import com.ixvodor.dialog.DialogUtils;
import com.ixvodor.wewinprinter_api.ixvodorPrinterOperateAPI;
import com.ixvodor.wewinprinterprofessional.R;
import com.ixvodor.wewinprinterprofessional.activities.custom.CustomSeekBar;
import com.ixvodor.wewinprinterprofessional.helper.ByteHelper;
import com.ixvodor.wewinprinterprofessional.helper.ConversionUtils;
import com.ixvodor.wewinprinterprofessional.helper.SerializableMap;
import com.ixvodor.wewinprinterprofessional.keyboard.KeyboardListener;
import com.ixvodor.wewinprinterprofessional.keyboard.KeyboardManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Implements KeyboardListener so the preview block can be slid up by the keyboard height.
 * initViewData can run many times, from onCreate and again from CheckConnect on every connection
 * update, so any state it sets up is rebuilt on each connect or disconnect.
 */
public class SettingPrintPreviewActivity extends BaseActivity implements KeyboardListener {

    /**
     * Its background is switched by CheckConnect between the connected and unconnected icons, and
     * a click opens the device search screen with the saved printer details.
     */
    private ImageButton mButtonSystemConnected = null;

    /**
     * First data row of the print range, 1-based. Its watcher keeps it between 1 and
     * dataSourceTotalCount. Every reader falls back to the hint when the text is empty.
     */
    private EditText startRowNumInputEdit;
    /**
     * Last data row of the print range. Its watcher keeps it between 1 and dataSourceTotalCount,
     * and each initViewData run resets it to the total row count.
     */
    private EditText printRowNumInputEdit;
    /**
     * Number of copies, kept between 1 and 999 by its watcher and by the plus and minus buttons.
     * An empty field is replaced by its hint when printing.
     */
    private EditText printPaperNumInputEdit;

    private ImageButton seekbarDownBtn;
    private ImageButton seekbarUpBtn;
    /**
     * The progress value is the darkness sent to the printer. The step buttons move it between 0
     * and 20.
     */
    private CustomSeekBar blacknessSeekBar;
    private LinearLayout blacknessLayout;
    private RelativeLayout cardThicknessLayout;
    private TextView cardThicknessSelectedButton;
    private RelativeLayout cutWayLayout;
    private TextView cutWaySelectedButton;

    private RelativeLayout labelClearanceTypeLayout;
    private TextView labelClearanceTypeButton;
    /**
     * Filled only on the new-protocol branch of initViewData. labelClearanceType is used as an
     * index into it.
     */
    private String[] labelClearanceTypeArrayName;

    private LinearLayout previewButtonLayout;
    private ImageButton previewLastButton;
    private ImageButton previewNextButton;
    private TextView previewCountPercent;
    private TextView previewOverLabelSizeTips;
    private RelativeLayout startRowNumLayout;
    private ImageView previewImageView;
    /**
     * Holds the same Bitmap object that the application stores through getPreviewImage. The
     * broadcast receiver replaces it, and onDestroy recycles it through the application reference
     * rather than through this field.
     */
    private Bitmap previewImage;
    private RelativeLayout previewRL;
    private TextView outDirection;
    /**
     * Row holding the output-direction arrow. Its Y position is computed from the preview image's
     * displayed height so that it sits below the image.
     */
    private LinearLayout outDirectionParent;


    /**
     * Latest darkness progress. AsyncSendBlacknessThread reads it on the main thread in
     * onPreExecute, so it must be set before doSetPrinterBlackness is called.
     */
    private int seekbarBlackValue;
    private KeyboardManager keyboardManager;
    /**
     * Darkness value when the screen loaded. onDestroy compares it with the stored value to decide
     * whether to send an analytics event.
     */
    private int tempBlacknessValue;
    /**
     * Compared with the stored card thickness in onDestroy. The card-thickness click sets it to 0
     * before the list opens.
     */
    private int tempLabelThicknessValue;
    /**
     * Cutting type read by CheckOldProtocolCutWayLayout, compared with the stored manual cutting
     * type in onDestroy.
     */
    private int tempCutWaySelectedValue;
    /**
     * DDF width when the screen loaded (320 when the stored value does not parse), compared with
     * the stored value in onDestroy.
     */
    private int tempDDFLengthValue;
    /**
     * Kept so that the next initViewData run can detach the previous watcher before it adds a new
     * one with the current row maximum.
     */
    private printPaperNumStartListener startRowNumWatcher;
    private printPaperNumInputEditTextListener printRowNumWatcher;

    /**
     * Each constant carries the integer code that is stored as a string in shared settings and
     * compared with printerShearMode. DefaultSetting uses -1, and only some model lists offer it.
     */
    private enum CuttingType {
        DefaultSetting(-1),
        EventOverToTearPaper(0),
        EventOverToCutPaper(1),
        PageOverAutoCutPaper(2),
        EventOverAutoCutPaper(3),
        PageOverToCutPaper(4);

        private final int value;

        CuttingType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Option labels shown in the cut-way picker. Index i here describes the same choice as
     * cuttingTypeArray[i], so both arrays must stay the same length and order.
     */
    private String[] cuttingArrayName;
    /**
     * Cutting codes matching cuttingArrayName by index. A picker position is turned into a stored
     * code through this array.
     */
    private CuttingType[] cuttingTypeArray;
    /**
     * Holds a CuttingType code; -1 until loaded.
     */
    private int cutWaySelectedValue = -1;
    /**
     * Set by initCP50PrinterParams to the thickness reported by the printer, from -1 to 4.
     */
    private int cardThicknessSelectedPosition = -1;
    private String[] cardThicknessArrayName;
    /**
     * True only when the intent reported more than zero data rows. It controls whether the row
     * range and the preview paging are shown and returned.
     */
    private boolean hasDataSource = false;
    private boolean hasSerialNo = false;
    /**
     * Total data rows and the upper bound for both row fields. It stays at its previous value, 1
     * by default, when the intent reports no rows.
     */
    private int dataSourceTotalCount = 1;
    /**
     * First data row of the current range, 1-based. It is added to previewIndex to give the
     * absolute row requested for a preview.
     */
    private int dataSourceIndex = 1;


    /**
     * -1 means not yet known. While either is -1, CheckConnect applies the connected icon. onStop
     * and a disconnect reset both values.
     */
    private int tempPrinterStatus = -1;
    private int tempPrinterElectricity = -1;

    /**
     * Binds every view and listener before calling initViewData, because initViewData writes to
     * these views. The keyboard manager is created afterwards, and dispatchTouchEvent relies on
     * it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_print_preview_setting);

        ImageButton button = findViewById(R.id.backButton);
        button.setOnClickListener(buttonClickListener);

        mButtonSystemConnected = findViewById(R.id.systemConnectedButton);
        mButtonSystemConnected.setVisibility(View.VISIBLE);
        mButtonSystemConnected.setOnClickListener(buttonClickListener);

        blacknessSeekBar = findViewById(R.id.blacknessSeekBar);
        blacknessSeekBar.setOnSeekBarChangeListener(OnBlacknessSeekBarChangeListener);

        seekbarDownBtn = findViewById(R.id.preview_process_down_btn);
        seekbarDownBtn.setOnClickListener(buttonClickListener);
        seekbarUpBtn = findViewById(R.id.preview_process_up_btn);
        seekbarUpBtn.setOnClickListener(buttonClickListener);

        blacknessLayout = findViewById(R.id.blacknessLayout);
        cardThicknessLayout = findViewById(R.id.cardThicknessLayout);
        cardThicknessSelectedButton = findViewById(R.id.cardThicknessSelectedButton);
        cutWayLayout = findViewById(R.id.preview_cut_paper_layout);
        cutWaySelectedButton = findViewById(R.id.cutWaySelectedButton);

        labelClearanceTypeLayout = findViewById(R.id.preview_label_clearance_type_layout);
        labelClearanceTypeButton = findViewById(R.id.labelClearanceTypeButton);
        labelClearanceTypeButton.setOnClickListener(buttonClickListener);
        // Provisional visibility only. initViewData sets the final visibility of this row using
        // the printer name.
        labelClearanceTypeLayout.setVisibility(((isHomeApp() && !isNewProtocolPrinter(BaseApplication.operateApi.getPrinterName())) ? View.GONE : View.VISIBLE));

        previewButtonLayout = findViewById(R.id.preview_excel_list_layout);
        previewLastButton = findViewById(R.id.preview_left_button);
        previewLastButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps back one preview. At the first preview the index is restored to 1 and no
                // request is sent. Otherwise the previous row is requested, for example index 3 to
                // 2 with dataSourceIndex 5 asks for row 6.
                previewIndex--;
                if (previewIndex < 1) {
                    previewIndex = 1;
                } else {
                    doCreatePreviewLayout(true);
                }
            }
        });
        previewNextButton = findViewById(R.id.preview_right_button);
        previewNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps forward one preview. Past previewTotalCount the index is clamped back and
                // nothing is requested.
                previewIndex++;
                if (previewIndex > previewTotalCount) {
                    previewIndex = previewTotalCount;
                } else {
                    doCreatePreviewLayout(true);
                }
            }
        });
        previewCountPercent = findViewById(R.id.preview_paper_count);
        previewImageView = findViewById(R.id.previewImage);

        //label over print preview invalid tips
        previewOverLabelSizeTips = findViewById(R.id.previewOverLabelSizeTips);
        outDirection = findViewById(R.id.tv_output_direction);
        outDirectionParent = findViewById(R.id.linearlayout_direct);

        startRowNumLayout = findViewById(R.id.startRowNumLayout);
        startRowNumInputEdit = findViewById(R.id.startRowNumInputEdit);
        printRowNumInputEdit = findViewById(R.id.printRowNumInputEdit);
        printPaperNumInputEdit = findViewById(R.id.preview_print_page_count);
        // Copy count is limited to 1 to 999. The same watcher class bounds the end-row field with
        // dataSourceTotalCount as its maximum.
        printPaperNumInputEdit.addTextChangedListener(new printPaperNumInputEditTextListener(printPaperNumInputEdit, 1, 999));
        ImageButton printPaperNumReduceButton = findViewById(R.id.printPaperNumReduceButton);
        printPaperNumReduceButton.setOnClickListener(buttonClickListener);
        ImageButton printPaperNumIncreaseButton = findViewById(R.id.printPaperNumIncreaseButton);
        printPaperNumIncreaseButton.setOnClickListener(buttonClickListener);
        findViewById(R.id.startRowNumReduceButton).setOnClickListener(buttonClickListener);
        findViewById(R.id.startRowNumIncreaseButton).setOnClickListener(buttonClickListener);

        Button printButton = findViewById(R.id.printButton);
        printButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the printer is not connected, the async check shows the reconnect dialog
                // and the activity stays open. Only the connected path returns a result.
                boolean isConnected = BaseApplication.operateApi.isConnected();
                if (!isConnected) {
                    AsyncSendCheckConnectThread asyncCheckConnectThread = new AsyncSendCheckConnectThread(SettingPrintPreviewActivity.this);
                    asyncCheckConnectThread.execute(0);
                } else {
                    // Without a data source, both row values stay "1". Fields left empty use their
                    // hints, so parseInt below always sees some text.
                    String startRowNum = "1";
                    String printRowNum = "1";
                    if (hasDataSource) {
                        startRowNum = startRowNumInputEdit.getText().toString();
                        if (startRowNum.isEmpty()) {
                            startRowNum = startRowNumInputEdit.getHint().toString();
                        }
                        printRowNum = printRowNumInputEdit.getText().toString();
                        if (printRowNum.isEmpty()) {
                            printRowNum = printRowNumInputEdit.getHint().toString();
                        }
                    }
                    String printPaperNum = printPaperNumInputEdit.getText().toString();
                    if (printPaperNum.isEmpty()) {
                        printPaperNum = printPaperNumInputEdit.getHint().toString();
                    }
                    Log.i("TAG", "startRowNum:" + startRowNum);
                    Log.i("TAG", "printRowNum:" + printRowNum);
                    Log.i("TAG", "printPaperNum:" + printPaperNum);
                    Intent intent = new Intent();
                    intent.putExtra("startRowNum", Integer.parseInt(startRowNum));
                    intent.putExtra("printRowNum", Integer.parseInt(printRowNum));
                    intent.putExtra("printPaperNum", Integer.parseInt(printPaperNum));
                    // The clearance type is added to the result only when its row is visible.
                    // Callers must cope with the extra being absent.
                    if (labelClearanceTypeLayout.getVisibility() == View.VISIBLE) {
                        intent.putExtra("labelClearanceType", labelClearanceType);
                    }
                    SettingPrintPreviewActivity.this.setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
        Button cancelButton = findViewById(R.id.cancelButton);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Must run after all view lookups above, because it reads the intent and fills these
        // views.
        initViewData();

        keyboardManager = new KeyboardManager();
        keyboardManager.addKeyboardHeightListener(this, this);

        View footbarView = findViewById(R.id.footBarView);
        LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) footbarView.getLayoutParams();
        // The footer height is fixed at 16 dp, converted to pixels by dp2px.
        layout.height = (int) ConversionUtils.dp2px(this, 16);
        footbarView.setLayoutParams(layout);

        LogUtils.dTag("PrintPreview", "SettingPrintPreviewActivity onCreate end!");
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Only broadcasts whose sender holds the named permission are delivered. RECEIVER_EXPORTED
        // allows senders outside this app, subject to that permission. The registration is undone
        // in onStop.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.ixvodor.wewinprofessional.printSetting");
        registerReceiver(mPrintSettingBroadcastReceiver, intentFilter, "com.ixvodor.permissions.PRINT_PREVIEW", null, Context.RECEIVER_EXPORTED);

        // Applies the last status map on a worker thread. updateControlsUIThread performs its view
        // changes through runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                updateControlsUIThread(mCheckStatusObjectHashMap);
            }
        }).start();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Resetting to -1 makes the next CheckConnect apply the connected icon again.
        tempPrinterStatus = -1;
        tempPrinterElectricity = -1;

        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so the exception is caught and logged.
        try {
            unregisterReceiver(mPrintSettingBroadcastReceiver);
        } catch (Exception ex) {
            LogUtils.e("onPause: " + ex.getMessage());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The preview bitmap is owned through the application object. It is recycled and the
        // reference cleared, so a later screen does not show a recycled image.
        Bitmap bitmap = ((BaseApplication) getApplication()).getPreviewImage();
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        ((BaseApplication) getApplication()).setPreviewImage(null);

        if (keyboardManager != null) {
            keyboardManager.removeKeyboardHeightListener();
            keyboardManager = null;
        }

        // Each setting is compared with the value captured when the screen loaded. For example, a
        // stored darkness of "18" against a captured 15 sends the darkness events. Empty stored
        // values send nothing.
        String ddfWidth = getShareData(ShareKeyName.labelDDFWidth);
        if (!ddfWidth.isEmpty() && (tempDDFLengthValue != Integer.parseInt(ddfWidth))) {
            MobclickAgent.onEvent(this, "event_set_ddf_length");
        }
        if (!ddfWidth.isEmpty() && (tempDDFLengthValue != Integer.parseInt(ddfWidth))) {
            Map<String, Object> map = new HashMap<>();
            map.put("Type", "DDF设置");
            MobclickAgent.onEventObject(this, "Event_Parameter", map);
        }
        String blackness = getShareData(ShareKeyName.labelBlackness);
        if (!blackness.isEmpty() && (tempBlacknessValue != Integer.parseInt(blackness))) {
            Map<String, Object> map = new HashMap<>();
            map.put("Blackness", tempBlacknessValue);
            MobclickAgent.onEventObject(this, "event_set_darkness", map);
        }
        if (!blackness.isEmpty() && (tempBlacknessValue != Integer.parseInt(blackness))) {
            Map<String, Object> map = new HashMap<>();
            map.put("Type", "黑度设置");
            MobclickAgent.onEventObject(this, "Event_Parameter", map);
        }
        String cardThickness = getShareData(ShareKeyName.labelThickness);
        if (!cardThickness.isEmpty() && (tempLabelThicknessValue != Integer.parseInt(cardThickness))) {
            Map<String, Object> map = new HashMap<>();
            map.put("Type", "证卡厚度");
            MobclickAgent.onEventObject(this, "Event_Parameter", map);
        }

        String cutPaperWay = getShareData(ShareKeyName.labelManualCuttingType);
        if (!cutPaperWay.isEmpty() && (tempCutWaySelectedValue != Integer.parseInt(cutPaperWay))) {
            Map<String, Object> map = new HashMap<>();
            map.put("Type", "剪裁方式");
            MobclickAgent.onEventObject(this, "Event_Parameter", map);
        }

        // The electric cutting type is reset to "-1" and the label to the first option whenever
        // the screen is destroyed.
        setShareData(ShareKeyName.labelElectricCuttingType, "-1");
        cutWaySelectedButton.setText(cuttingArrayName[0]);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that later getIntent calls, such as receiveIntent inside
        // initViewData, read the new extras. Nothing is reloaded here.
        setIntent(intent);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While the soft keyboard is open, a touch only hides it and is consumed, so the touched
        // view does not receive it.
        if (keyboardManager.isShowKeyboard()) {
            keyboardManager.hideSoftKeyBoard(SettingPrintPreviewActivity.this);
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }


    /**
     * Rebuilds the screen state from the intent, the printer state and stored settings. It is
     * called from onCreate and from CheckConnect, so every listener it adds is either replaced or
     * detached first.
     */
    private void initViewData() {

        receiveIntent();

        // Print direction codes 0 to 3 each pick an arrow drawable for the output row. Any other
        // value leaves the current arrow in place.
        switch (BaseApplication.operateApi.getPrintDirect()) {
            case 0:
                Drawable drawable = getResources().getDrawable(R.drawable.preview_paper_direction_up);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                outDirection.setCompoundDrawables(null, null, drawable, null);
                break;
            case 1:
                Drawable drawable1 = getResources().getDrawable(R.drawable.preview_paper_direction_left);
                drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
                outDirection.setCompoundDrawables(null, null, drawable1, null);
                break;
            case 2:
                Drawable drawable2 = getResources().getDrawable(R.drawable.preview_paper_direction_down);
                drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
                outDirection.setCompoundDrawables(null, null, drawable2, null);
                break;
            case 3:
                Drawable drawable3 = getResources().getDrawable(R.drawable.preview_paper_direction_right);
                drawable3.setBounds(0, 0, drawable3.getMinimumWidth(), drawable3.getMinimumHeight());
                outDirection.setCompoundDrawables(null, null, drawable3, null);
                break;
            default:
                break;
        }

        // True when no preview bitmap exists yet. It is passed to doCreatePreviewLayout so that a
        // preview is requested from the main activity.
        boolean isShowBitmap = false;
        if (previewImage != null) {
            previewImageView.setImageBitmap(previewImage);
            final Bitmap shownImage = previewImage;
            // Posted so that the sizes are read after the view has been laid out, instead of the
            // zero sizes it has before the first layout pass.
            previewImageView.post(new Runnable() {
                @Override
                public void run() {
            int bitWidth = shownImage.getWidth();
            int bitHeight = shownImage.getHeight();
            int ivHeight = previewImageView.getHeight();
            float ivWidth = previewImageView.getWidth();
            int reuleBitHeight = 0;
            // An image wider than the 195 dp box is fitted to the view width minus 28 dp on each
            // side. Otherwise it is 195 dp high. For example, a 400x200 bitmap in a 600 px view,
            // with 195 dp as 390 px and 28 dp as 56 px: 2 > 1.54, so the height is
            // (600-112)*200/400 = 244.
            if((float)bitWidth/bitHeight > ivWidth / ConversionUtils.dp2px(SettingPrintPreviewActivity.this,195.0f)){
                reuleBitHeight = (int) (ivWidth - ConversionUtils.dp2px(SettingPrintPreviewActivity.this,28f) * 2) * bitHeight / bitWidth;
            }else {
                reuleBitHeight = (int) ConversionUtils.dp2px(SettingPrintPreviewActivity.this,195.0f);
            }
            int parentHeight = outDirectionParent.getHeight();

            // Half of the space left after the 19 dp and 116 dp parts. The direction row is placed
            // that far down, plus half the image height, its own height and 12 dp.
            float space = (ivHeight - ConversionUtils.dp2px(SettingPrintPreviewActivity.this,19) - ConversionUtils.dp2px(SettingPrintPreviewActivity.this,116)) / 2 ;
            outDirectionParent.setY( space + reuleBitHeight/2 + parentHeight + ConversionUtils.dp2px(SettingPrintPreviewActivity.this,12));
                }
            });
        } else {
            isShowBitmap = true;
        }
        // Detaches the watcher from the previous run before a new one is added. Otherwise several
        // watchers with stale maximums would clamp the same field.
        if (startRowNumWatcher != null) {
            startRowNumInputEdit.removeTextChangedListener(startRowNumWatcher);
        }
        startRowNumWatcher = new printPaperNumStartListener(startRowNumInputEdit, 1, dataSourceTotalCount);
        startRowNumInputEdit.addTextChangedListener(startRowNumWatcher);
        startRowNumInputEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (!b) {
                    String startRowNum = startRowNumInputEdit.getText().toString();
                    if (startRowNum.isEmpty()) {
                        startRowNum = startRowNumInputEdit.getHint().toString();
                    }
                    String printRowNum = printRowNumInputEdit.getText().toString();
                    if (printRowNum.isEmpty()) {
                        printRowNum = printRowNumInputEdit.getHint().toString();
                    }
                    int sRowInt = Integer.parseInt(startRowNum);
                    int pRowInt = Integer.parseInt(printRowNum);
                    if(startRowNumInputEdit.hasFocus()){
                        if (sRowInt > pRowInt) {
                            printRowNumInputEdit.setText(String.valueOf(sRowInt));
                            printRowNumInputEdit.setSelection(String.valueOf(sRowInt).length());
                        }
                        previewIndex = 1;
                        dataSourceIndex = sRowInt;
                    }
                }
            }
        });
        if (printRowNumWatcher != null) {
            printRowNumInputEdit.removeTextChangedListener(printRowNumWatcher);
        }
        // End-row watcher bounded by the current total. It is replaced on each run for the same
        // reason as the start-row watcher.
        printRowNumWatcher = new printPaperNumInputEditTextListener(printRowNumInputEdit, 1, dataSourceTotalCount);
        printRowNumInputEdit.addTextChangedListener(printRowNumWatcher);
        // Each run resets the range end to the last data row, which also passes through the new
        // watcher.
        printRowNumInputEdit.setText(String.valueOf(dataSourceTotalCount));
        // When the end field loses focus, a start above the end is pulled down to the end, and the
        // preview span is recomputed. For example, start 3 and end 7 give five previews beginning
        // at row 3, while start 9 and end 4 give start 4 and one preview.
        printRowNumInputEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (!b) {
                    String startRowNum = startRowNumInputEdit.getText().toString();
                    if (startRowNum.isEmpty()) {
                        startRowNum = startRowNumInputEdit.getHint().toString();
                    }
                    String printRowNum = printRowNumInputEdit.getText().toString();
                    if (printRowNum.isEmpty()) {
                        printRowNum = printRowNumInputEdit.getHint().toString();
                    }
                    int sRowInt = Integer.parseInt(startRowNum);
                    int pRowInt = Integer.parseInt(printRowNum);
                    if (sRowInt > pRowInt) {
                        startRowNumInputEdit.setText(String.valueOf(pRowInt));
                        startRowNumInputEdit.setSelection(String.valueOf(pRowInt).length());
                        sRowInt = pRowInt;
                    }
                    previewIndex = 1;
                    dataSourceIndex = sRowInt;
                    previewTotalCount = pRowInt - sRowInt + 1;
                    doCreatePreviewLayout(true);
                }
            }
        });

        // With data rows, paging starts at row 1 across all rows and a preview is requested
        // immediately. Without data rows, the paging and range controls are hidden.
        if (hasDataSource) {
            previewButtonLayout.setVisibility(View.VISIBLE);
            startRowNumLayout.setVisibility(View.VISIBLE);
            previewIndex = 1;
            dataSourceIndex = 1;
            previewTotalCount = dataSourceTotalCount;
            doCreatePreviewLayout(true);
        } else {
            previewButtonLayout.setVisibility(View.GONE);
            startRowNumLayout.setVisibility(View.GONE);
        }
        // Updates the counter and paging buttons, and requests a preview only when no bitmap was
        // supplied.
        doCreatePreviewLayout(isShowBitmap);

        // The clearance row is hidden for old-protocol printers and for the listed prefixes.
        // Otherwise the names are loaded and the first entry is shown, matching labelClearanceType
        // being reset to 0 below.
        if (!isNewProtocolPrinter(BaseApplication.operateApi.getPrinterName()) || isHiddenLabelClearanceTypePrinter(BaseApplication.operateApi.getPrinterName().toLowerCase(Locale.US))) {
            labelClearanceTypeLayout.setVisibility(View.GONE);
        } else {
            labelClearanceTypeArrayName = resources.getStringArray(R.array.printerLabelClearanceTypeNewXml);
            initNewProtocolPrinterLabelClearanceTypeParams(0);
            if (!isNewProtocolPrinter(BaseApplication.operateApi.getPrinterName())) {
                labelClearanceTypeLayout.setVisibility(View.GONE);
            } else {
                labelClearanceTypeLayout.setVisibility(View.VISIBLE);
            }
        }

        //设置标签打印数量
        String labelCopies = getShareData(BaseActivity.ShareKeyName.labelCopies);
        // Parsing only validates the stored copy count. A value that cannot be parsed, including
        // an empty one, is replaced by "1".
        try {
            int labelValue = Integer.parseInt(labelCopies);
        } catch (Exception ex) {
            setShareData(BaseActivity.ShareKeyName.labelCopies, String.valueOf(1));
        }

        //设置黑度
        int defaultBlackness = 15;
        int progress = 0;
        // A stored darkness that cannot be parsed falls back to 15, which is then written back.
        // tempBlacknessValue keeps the starting value for the check in onDestroy.
        String labelBlackness = getShareData(BaseActivity.ShareKeyName.labelBlackness);
        try {
            progress = Integer.parseInt(labelBlackness);
        } catch (Exception ex) {
            progress = defaultBlackness;
            setShareData(BaseActivity.ShareKeyName.labelBlackness, String.valueOf(progress));
        }
        blacknessSeekBar.setProgress(progress);
        tempBlacknessValue = progress;

        // The DDF width falls back to 320 and is written back when the stored value cannot be
        // parsed.
        int tempDDFLength = 320;
        String labelDDFWidth = getShareData(BaseActivity.ShareKeyName.labelDDFWidth);
        try{
            tempDDFLength = Integer.parseInt(labelDDFWidth);
        }catch (Exception ex) {
            tempDDFLength = 320;
            setShareData(BaseActivity.ShareKeyName.labelDDFWidth, String.valueOf(tempDDFLength));
        }
        tempDDFLengthValue = tempDDFLength;

        labelClearanceType = 0;

        //设置剪裁方式
        cuttingArrayName = new String[]{
                getString(R.string.setting_cutting_options3),
                getString(R.string.setting_cutting_options4),
                getString(R.string.setting_cutting_options6),
                getString(R.string.setting_cutting_options5)
        };
        // Default cutting codes matching the four labels above position by position. The prefix
        // checks below replace both arrays together, so the pairing stays intact.
        cuttingTypeArray = new CuttingType[]{
                CuttingType.EventOverToTearPaper,
                CuttingType.EventOverToCutPaper,
                CuttingType.PageOverAutoCutPaper,
                CuttingType.EventOverAutoCutPaper
        };

        // The prefix groups are disjoint, so at most one of the following overrides applies. A
        // name in none of them keeps the default four options.
        String printerName = BaseApplication.operateApi.getPrinterName();
        printerName = printerName.toLowerCase(Locale.US);
        if (printerName.startsWith("p70") || printerName.startsWith("i70") || printerName.startsWith("d70")) {
            cuttingArrayName = new String[]{
                    getString(R.string.setting_cutting_options0),
                    getString(R.string.setting_cutting_options3),
                    getString(R.string.setting_cutting_options4),
                    getString(R.string.setting_cutting_options6),
                    getString(R.string.setting_cutting_options5)
            };
            cuttingTypeArray = new CuttingType[]{
                    CuttingType.DefaultSetting,
                    CuttingType.EventOverToTearPaper,
                    CuttingType.EventOverToCutPaper,
                    CuttingType.PageOverAutoCutPaper,
                    CuttingType.EventOverAutoCutPaper
            };
        }

        // These models offer tear or cut only, saved under the manual cutting key.
        if (printerName.startsWith("p51") || printerName.startsWith("p50")) {
            cuttingArrayName = new String[]{
                    getString(R.string.setting_cutting_options3),
                    getString(R.string.setting_cutting_options4)
            };
            cuttingTypeArray = new CuttingType[]{
                    CuttingType.EventOverToTearPaper,
                    CuttingType.EventOverToCutPaper
            };
            // A stored manual type of "1" selects the second option. Any other value, including
            // empty, selects the first. printerShearMode is set to match.
            String currentCuttingType = getShareData(ShareKeyName.labelManualCuttingType);
            cutWaySelectedButton.setText((currentCuttingType.equals("1") ? cuttingArrayName[1] : cuttingArrayName[0]));
            printerShearMode = (currentCuttingType.equals("1") ? 1 : 0);

            // For this prefix, the saved mode is also sent to the printer as a tear or manual-cut
            // command on every initViewData run.
            if(printerName.startsWith("p50")){
                if (printerShearMode == 0) {
                    BaseApplication.operateApi.doOperatePrinterCommand(ixvodorPrinterOperateAPI.OperatePrinterType.operateTearPaper);
                } else if (printerShearMode == 1) {
                    BaseApplication.operateApi.doOperatePrinterCommand(ixvodorPrinterOperateAPI.OperatePrinterType.operateManualCuttingPaper);
                }
            }
        }

        // Starts with DefaultSetting (-1) instead of the tear option.
        if (printerName.startsWith("d50")) {
            cuttingArrayName = new String[]{
                    getString(R.string.setting_cutting_options0),
                    getString(R.string.setting_cutting_options4),
                    getString(R.string.setting_cutting_options6),
                    getString(R.string.setting_cutting_options5)
            };
            cuttingTypeArray = new CuttingType[]{
                    CuttingType.DefaultSetting,
                    CuttingType.EventOverToCutPaper,
                    CuttingType.PageOverAutoCutPaper,
                    CuttingType.EventOverAutoCutPaper
            };
        }

        cardThicknessArrayName = new String[]{
                getString(R.string.setting_card_thickness_options0),
                getString(R.string.setting_card_thickness_options1),
                getString(R.string.setting_card_thickness_options2),
                getString(R.string.setting_card_thickness_options3)
        };
        // An empty string makes a connected printer return without changes. A disconnected printer
        // hides the card-thickness row and sets printerCardThickness to -1.
        initCP50PrinterParams("");

        // Used by the keyboard callbacks to shift the preview area.
        previewRL = findViewById(R.id.previewRL);
    }

    /**
     * Number of previews in the current range, set to end row minus start row plus 1 when the
     * range changes.
     */
    private int previewTotalCount = 1;
    /**
     * 1-based position inside the range. doCreatePreviewLayout clamps it to the range from 1 to
     * previewTotalCount.
     */
    private int previewIndex = 1;
    private boolean previewHasViewOverLabelSize = false;

    /**
     * Clamps the position, optionally asks the main activity to render that row, then refreshes
     * the counter and the enabled state of the paging arrows.
     */
    private void doCreatePreviewLayout(boolean isLoadData) {
        try {
            // Clamps the index to the range from 1 to previewTotalCount, for example 0 to 1, or 6
            // to 5 when the total is 5.
            if (previewIndex < 1) {
                previewIndex = 1;
            }
            if (previewIndex > previewTotalCount) {
                previewIndex = previewTotalCount;
            }

            if (isLoadData) {
                // With no main-activity handler there is nobody to render, so the method returns
                // before the counter and buttons are updated.
                Handler mainHandler = ((BaseApplication) getApplication()).getMainActivityHandler();
                if (mainHandler == null) {
                    return;
                }
                // Absolute data row. For example, start row 4 and preview index 2 give message 5.
                int messageIndex = dataSourceIndex + previewIndex - 1;
                // A pending request for the previous row is removed, so rapid paging leaves only
                // the latest row queued. The message code doubles as the key for that removal.
                if (previewLastIndex != messageIndex) {
                    mainHandler.removeMessages(previewLastIndex);
                }
                previewLastIndex = messageIndex;
                Message msg = Message.obtain();
                msg.what = messageIndex;
                msg.obj = dataSourceIndex;
                LogUtils.dTag("SettingPreviewActivity", "previewIndex:" + previewIndex + ",dataSourceIndex:" + dataSourceIndex);
                mainHandler.sendMessage(msg);
            }

            // The "**" and "##" placeholders in the format string are replaced with the position
            // and the total, giving "2/5" style text.
            String formatMessage = getString(R.string.count_percent);
            previewCountPercent.setText(formatMessage.replace("**", String.valueOf(previewIndex)).replace("##", String.valueOf(previewTotalCount)));
            // The back arrow is disabled on the first preview and the forward arrow on the last,
            // with matching icons.
            if (previewIndex == 1) {
                previewLastButton.setImageResource(R.drawable.preview_icon_left_unable);
                previewLastButton.setClickable(false);
            } else {
                previewLastButton.setImageResource(R.drawable.preview_icon_left_able);
                previewLastButton.setClickable(true);
            }
            if (previewIndex >= previewTotalCount) {
                previewNextButton.setImageResource(R.drawable.preview_icon_right_unable);
                previewNextButton.setClickable(false);
            } else {
                previewNextButton.setImageResource(R.drawable.preview_icon_right_able);
                previewNextButton.setClickable(true);
            }
        } catch (Exception ex) {
            System.out.println("执行打印预览操作异常，原因：" + ex.getMessage());
        }
    }

    /**
     * Shows a newly rendered preview. The bitmap itself is read from the application object, and
     * the bundle only carries the over-size flag.
     */
    BroadcastReceiver mPrintSettingBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction() != null) {
                LogUtils.d("mPrintSettingBroadcastReceiver onReceive: " + intent.getAction());
                Bundle previewBundle = intent.getBundleExtra("previewBundle");
                if (previewBundle != null) {
                    LogUtils.d("previewBundle: true");
                    previewImage = ((BaseApplication) getApplication()).getPreviewImage();
                    previewImageView.setImageBitmap(previewImage);
                    previewHasViewOverLabelSize = previewBundle.getBoolean("previewHasViewOverLabelSize");
                    if (previewHasViewOverLabelSize) {
                        previewOverLabelSizeTips.setVisibility(View.VISIBLE);
                    } else {
                        previewOverLabelSizeTips.setVisibility(View.GONE);
                    }
                    {
                        // Repeats the positioning done in initViewData without post, since this
                        // runs after the view has already been laid out.
                        int bitWidth = previewImage.getWidth();
                        int bitHeight = previewImage.getHeight();
                        int ivHeight = previewImageView.getHeight();
                        float ivWidth = previewImageView.getWidth();
                        int reuleBitHeight = 0;
                        if ((float) bitWidth / bitHeight > ivWidth / ConversionUtils.dp2px(SettingPrintPreviewActivity.this, 195.0f)) {
                            reuleBitHeight = (int) (ivWidth - ConversionUtils.dp2px(SettingPrintPreviewActivity.this, 28) * 2) * bitHeight / bitWidth;
                        } else {
                            reuleBitHeight = (int) ConversionUtils.dp2px(SettingPrintPreviewActivity.this, 195.0f);
                        }
                        int parentHeight = outDirectionParent.getHeight();

                        float space = (ivHeight - ConversionUtils.dp2px(SettingPrintPreviewActivity.this, 19) - ConversionUtils.dp2px(SettingPrintPreviewActivity.this, 116)) / 2;
                        outDirectionParent.setY(space + reuleBitHeight / 2 + parentHeight + ConversionUtils.dp2px(SettingPrintPreviewActivity.this, 12));
                    }
                }
            }
        }
    };

    /**
     * Row of the last preview message sent, used as the message code to cancel it.
     */
    private int previewLastIndex = 1;

    /**
     * Clamps an integer field to [minValue, maxValue]. It strips leading zeros and restores the
     * previous value when the new text does not parse.
     */
    class printPaperNumInputEditTextListener implements TextWatcher {
        private EditText mEditText;
        private int minValue;
        private int maxValue;
        private String oldValue;

        private printPaperNumInputEditTextListener(EditText editText, int min, int max) {
            mEditText = editText;
            minValue = min;
            maxValue = max;
            // The minimum is used as the previous value until the first edit.
            oldValue = String.valueOf(minValue);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Remembers the text before each change. Text that cannot be parsed is replaced by
            // this value, and the clamping setText below re-enters this watcher with the
            // out-of-range text as the previous value.
            oldValue = s.toString();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s == null) {
                return;
            }
            // Removes leading zeros one by one, so "007" becomes "7" and a lone "0" becomes empty
            // text, which the print path replaces with the hint.
            while (s.toString().startsWith("0")) {
                s.delete(0, 1);
            }
            String newValueText = s.toString();
            // Nothing happened to the value, which also ends the re-entrant pass triggered by the
            // setText below.
            if (oldValue.equals(newValueText)) {
                return;
            }

            // Text that does not parse, such as an empty field, falls back to the previous value.
            // For example, clearing "5" gives 5 here, and the empty field is left as it is because
            // 5 is in range.
            int curValue = 0;
            try {
                curValue = Integer.parseInt(newValueText);
            } catch (Exception ex) {
                curValue = Integer.parseInt(oldValue);
            }

            // Out-of-range values are rewritten and the cursor is moved to the end. For example,
            // typing 1200 with maximum 999 shows 999. That setText runs this watcher again, which
            // returns without changes because 999 is in range.
            if (curValue < minValue || curValue > maxValue) {
                if (curValue < minValue) {
                    curValue = minValue;
                }
                if (curValue > maxValue) {
                    curValue = maxValue;
                }

                mEditText.setText(String.valueOf(curValue));
                mEditText.setSelection(String.valueOf(curValue).length());
            }
        }
    }

    /**
     * Copies the extras into fields and views. Missing intent or extras leave all defaults
     * untouched, including hasDataSource.
     */
    private void receiveIntent() {
        Intent curIntent = getIntent();
        if (curIntent == null) {
            return;
        }
        Bundle resBundle = curIntent.getExtras();
        if (resBundle == null) {
            return;
        }
        // The bitmap was placed in the application object by the caller. A null value here leads
        // initViewData to request a preview.
        previewImage = ((BaseApplication) getApplication()).getPreviewImage();

        // A count of zero or less means there is no data source, and dataSourceTotalCount keeps
        // its previous value.
        if (resBundle.containsKey("previewDataSourceTotalCount")) {
            int intRowCount = resBundle.getInt("previewDataSourceTotalCount");
            if (intRowCount > 0) {
                dataSourceTotalCount = intRowCount;
                hasDataSource = true;
            } else {
                hasDataSource = false;
            }
        } else {
            hasDataSource = false;
        }

        hasSerialNo = false;
        if (resBundle.containsKey("serialNoCount")) {
            int intSerialNoCount = resBundle.getInt("serialNoCount");
            hasSerialNo = intSerialNoCount > 0;
        }

        // Setting the text runs the copy-count watcher, so a passed value above 999 is clamped.
        if (resBundle.containsKey("printPaperNum")) {
            int printPaperNum = resBundle.getInt("printPaperNum", 1);
            printPaperNumInputEdit.setText(String.valueOf(printPaperNum));
            printPaperNumInputEdit.setSelection(String.valueOf(printPaperNum).length());
        }

        if (resBundle.containsKey("previewHasViewOverLabelSize")) {
            previewHasViewOverLabelSize = resBundle.getBoolean("previewHasViewOverLabelSize");
            if (previewHasViewOverLabelSize) {
                previewOverLabelSizeTips.setVisibility(View.VISIBLE);
            } else {
                previewOverLabelSizeTips.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shared click handler for the toolbar, the darkness steppers, the pickers and the counter
     * buttons.
     */
    View.OnClickListener buttonClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            Intent curInent = new Intent();
            switch (v.getId()) {
                case R.id.backButton:
                    SettingPrintPreviewActivity.this.finish();
                    break;

                case R.id.preview_process_down_btn: {
                    // Lowers the darkness by one step but not below 0. The value is sent even when
                    // it did not change at the limit.
                    int numStance = blacknessSeekBar.getProgress();
                    if (numStance > 0) {
                        blacknessSeekBar.setProgress(numStance - 1);
                        blacknessSeekBar.invalidate();
                    }
                    seekbarBlackValue = blacknessSeekBar.getProgress();
                    doSetPrinterBlackness();
                }
                break;

                case R.id.preview_process_up_btn: {
                    int numStace = blacknessSeekBar.getProgress();
                    // 20 is the highest darkness step offered by the up button.
                    int maxStace = 20;
                    if (numStace < maxStace) {
                        blacknessSeekBar.setProgress(numStace + 1);
                        blacknessSeekBar.invalidate();
                    }
                    seekbarBlackValue = blacknessSeekBar.getProgress();
                    doSetPrinterBlackness();
                }
                break;

                case R.id.systemConnectedButton: {

                    // While an automatic connection is in progress, a toast is shown and the
                    // search screen is not opened.
                    if (isAutoConnecting) {
                        DialogUtils.ToastMessage(getString(R.string.tip_connecting), context);
                        return;
                    }

                    MobclickAgent.onEvent(context, "Event__HomePage_Connect");

                    String printerName = getShareData(ShareKeyName.printerName);
                    String printerConnectType = getShareData(ShareKeyName.printerConnectType);
                    String printerConnectAddress = getShareData(ShareKeyName.printerConnectAddress);
                    String printerConnectPort = getShareData(ShareKeyName.printerConnectPort);
                    // The stored connection type is turned into the search screen's tab code:
                    // network 3, wifi 2, bluetooth_ble 1, and anything else 0. The extra is sent
                    // only when a type is stored.
                    if (!printerConnectType.isEmpty()) {
                        int searchType = 0;
                        if (printerConnectType.equals("network")) {
                            searchType = 3;
                        } else if (printerConnectType.equals("wifi")) {
                            searchType = 2;
                        } else if (printerConnectType.equals("bluetooth_ble")) {
                            searchType = 1;
                        }
                        curInent.putExtra("searchType", searchType);
                    }
                    // The saved printer is passed as a one-item list of SerializableMap, and only
                    // when both its name and address are stored.
                    if (!printerName.isEmpty() && !printerConnectAddress.isEmpty()) {
                        ArrayList deviceList = new ArrayList<>();

                        HashMap<String, Object> deviceMap = new HashMap<>();
                        deviceMap.put("deviceName", printerName);
                        deviceMap.put("deviceAddress", printerConnectAddress);
                        deviceMap.put("devicePort", printerConnectPort);
                        SerializableMap serializeableMap = new SerializableMap();
                        serializeableMap.setMap(deviceMap);
                        deviceList.add(serializeableMap);
                        curInent.putExtra("deviceList", deviceList);
                    }
                    curInent.putExtra("isSavedPrinter", true);
                    curInent.setClass(SettingPrintPreviewActivity.this.context, searchDeviceViewPagerActivity.class);
                    startActivityForResult(curInent, REQUEST_CONNECT_PRINTER);

                }
                break;

                case R.id.cardThicknessLayout: {
                    // Clearing this to 0 makes onDestroy report a thickness change whenever the
                    // stored value is not 0.
                    tempLabelThicknessValue = 0;
                    new XPopup.Builder(SettingPrintPreviewActivity.this)
                            .isDarkTheme(false)
                            .hasShadowBg(true)
                            .moveUpToKeyboard(false)
                            .isCoverSoftInput(true)
                            .isDestroyOnDismiss(true) //对于只使用一次的弹窗，推荐设置这个
                            .asBottomList(getResources().getString(R.string.setting_card_thickness_options_title), cardThicknessArrayName, null, -1, new OnSelectListener() {
                                @Override
                                public void onSelect(int position, String text) {
                                    cardThicknessSelectedButton.setText(cardThicknessArrayName[position]);
                                    // The first entry is stored as -1 and the others by their list
                                    // position, so position 2 is stored as "2".
                                    if (position != 0) {
                                        setShareData(BaseActivity.ShareKeyName.labelThickness, String.valueOf(position));
                                    } else {
                                        setShareData(BaseActivity.ShareKeyName.labelThickness, String.valueOf(-1));
                                    }
                                }
                            }, R.layout.bottom_list_popup_layout, R.layout.bottom_list_popup_item)
                            .show();
                }
                break;

                case R.id.labelClearanceTypeButton: {
                    new XPopup.Builder(SettingPrintPreviewActivity.this)
                            .isDarkTheme(false)
                            .hasShadowBg(true)
                            .moveUpToKeyboard(false)
                            .isCoverSoftInput(true)
                            .isDestroyOnDismiss(true)
                            .asBottomList(getResources().getString(R.string.setting_clearance_type_options_title), labelClearanceTypeArrayName, null, -1, new OnSelectListener() {
                                @Override
                                public void onSelect(int position, String text) {
                                    // The picked position becomes labelClearanceType, which the
                                    // print result carries. The helper clamps it for the label
                                    // text.
                                    labelClearanceType = position;
                                    initNewProtocolPrinterLabelClearanceTypeParams(labelClearanceType);
                                }
                            }, R.layout.bottom_list_popup_layout, R.layout.bottom_list_popup_item)
                            .show();
                }
                break;

                case R.id.preview_cut_paper_layout: {
                    final CommonPickerPopup popup = new CommonPickerPopup(context);
                    int selectedPosition = 0;
                    // Finds the list position whose code equals printerShearMode. Codes are unique
                    // within a list, and when none matches the first entry is used.
                    for (int i = 0; i < cuttingTypeArray.length; i++) {
                        if (cuttingTypeArray[i].getValue() == printerShearMode) {
                            selectedPosition = i;
                        }
                    }
                    popup.setPickerData(Arrays.asList(cuttingArrayName)).setCurrentItem(selectedPosition);
                    cutWaySelectedButton.setText(cuttingArrayName[selectedPosition]);
                    new XPopup.Builder(SettingPrintPreviewActivity.this)
                            .isDarkTheme(false)
                            .hasShadowBg(true)
                            .moveUpToKeyboard(false)
                            .isCoverSoftInput(true)
                            .isDestroyOnDismiss(true) //对于只使用一次的弹窗，推荐设置这个
                            .asBottomList(getResources().getString(R.string.setting_cut_way), cuttingArrayName, null, -1, new OnSelectListener() {
                                @Override
                                public void onSelect(int position, String text) {

                                    // The model name decides where the choice is saved. One prefix
                                    // also sends the tear or cut command, names with the other
                                    // manual prefix are saved under the manual key, and all other
                                    // models are saved under the electric key.
                                    String printerName = BaseApplication.operateApi.getPrinterName();
                                    printerName = printerName.toLowerCase(Locale.US);
                                    if (printerName.startsWith("p50")) {
                                        if (position == 0) {
                                            BaseApplication.operateApi.doOperatePrinterCommand(ixvodorPrinterOperateAPI.OperatePrinterType.operateTearPaper);
                                        } else if (position == 1) {
                                            BaseApplication.operateApi.doOperatePrinterCommand(ixvodorPrinterOperateAPI.OperatePrinterType.operateManualCuttingPaper);
                                        }

                                        //手动切刀设置
                                        cutWaySelectedButton.setText(cuttingArrayName[position]);
                                        setShareData(ShareKeyName.labelManualCuttingType, String.valueOf(cuttingTypeArray[position].getValue()));
                                    } else if (printerName.startsWith("p51")) {
                                        //手动切刀设置
                                        cutWaySelectedButton.setText(cuttingArrayName[position]);
                                        setShareData(ShareKeyName.labelManualCuttingType, String.valueOf(cuttingTypeArray[position].getValue()));
                                    } else {
                                        //电动切刀设置
                                        cutWaySelectedButton.setText(cuttingArrayName[position]);
                                        setShareData(ShareKeyName.labelElectricCuttingType, String.valueOf(cuttingTypeArray[position].getValue()));
                                    }
                                    // Keeps the in-memory mode in step with the stored code, so
                                    // the next picker opens on this choice.
                                    printerShearMode = cuttingTypeArray[position].getValue();
                                }
                            }, R.layout.bottom_list_popup_layout, R.layout.bottom_list_popup_item)
                            .show();
                }
                break;

                // The next start row is applied only if it does not pass the row total. Otherwise
                // the click does nothing.
                case R.id.startRowNumIncreaseButton: {
                    String startRowNumText = startRowNumInputEdit.getText().toString();
                    if (startRowNumText.isEmpty()) {
                        startRowNumText = startRowNumInputEdit.getHint().toString();
                    }
                    int startRowNum = Integer.parseInt(startRowNumText);
                    startRowNum++;
                    if (startRowNum > dataSourceTotalCount) {
                        return;
                    }
                    // Focus is taken first, so the start watcher sees the copy field unfocused and
                    // recomputes the preview span for the new start.
                    startRowNumInputEdit.requestFocus();
                    startRowNumInputEdit.setText(String.valueOf(startRowNum));
                    startRowNumInputEdit.setSelection(String.valueOf(startRowNum).length());
                    break;
                }

                case R.id.startRowNumReduceButton: {
                    String startRowNumText = startRowNumInputEdit.getText().toString();
                    if (startRowNumText.isEmpty()) {
                        startRowNumText = startRowNumInputEdit.getHint().toString();
                    }
                    int startRowNum = Integer.parseInt(startRowNumText);
                    startRowNum--;
                    if (startRowNum < 1) {
                        return;
                    }
                    startRowNumInputEdit.requestFocus();
                    startRowNumInputEdit.setText(String.valueOf(startRowNum));
                    startRowNumInputEdit.setSelection(String.valueOf(startRowNum).length());
                    break;
                }

                // Copies can be increased up to 999. At the limit the click is ignored.
                case R.id.printPaperNumIncreaseButton: {
                    String printPaperNumText = printPaperNumInputEdit.getText().toString();
                    if (printPaperNumText.isEmpty()) {
                        printPaperNumText = printPaperNumInputEdit.getHint().toString();
                    }
                    int printPaperNum = Integer.parseInt(printPaperNumText);
                    printPaperNum++;
                    if (printPaperNum > 999) {
                        return;
                    }
                    printPaperNumInputEdit.requestFocus();
                    printPaperNumInputEdit.setText(String.valueOf(printPaperNum));
                    printPaperNumInputEdit.setSelection(String.valueOf(printPaperNum).length());
                    break;
                }

                // Copies can be decreased down to 1. Below that the click is ignored.
                case R.id.printPaperNumReduceButton: {
                    String printPaperNumText = printPaperNumInputEdit.getText().toString();
                    if (printPaperNumText.isEmpty()) {
                        printPaperNumText = printPaperNumInputEdit.getHint().toString();
                    }

                    int printPaperNum = Integer.parseInt(printPaperNumText);
                    printPaperNum--;
                    if (printPaperNum < 1) {
                        return;
                    }
                    printPaperNumInputEdit.requestFocus();
                    printPaperNumInputEdit.setText(String.valueOf(printPaperNum));
                    printPaperNumInputEdit.setSelection(String.valueOf(printPaperNum).length());
                    break;
                }

                default:
                    break;
            }
        }
    };

    SeekBar.OnSeekBarChangeListener OnBlacknessSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only records the value while dragging. The printer is updated once, when the drag
            // ends.
            seekbarBlackValue = progress;
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

            seekbarBlackValue = seekBar.getProgress();
            doSetPrinterBlackness();
        }
    };

    /**
     * Sends seekbarBlackValue on a background task and saves it in onPostExecute when the task
     * reports success.
     */
    private void doSetPrinterBlackness() {
        AsyncSendBlacknessThread asyncSendBlacknessThread = new AsyncSendBlacknessThread(SettingPrintPreviewActivity.this);
        asyncSendBlacknessThread.execute(0);
    }

    /**
     * Holds the activity through a WeakReference, so a task that is still running does not keep a
     * finished screen alive. Each step checks the reference before using it.
     */
    static class AsyncSendBlacknessThread extends AsyncTask<Integer, Integer, String[]> {
        private WeakReference<SettingPrintPreviewActivity> appReference = null;
        private int blacknessValue;

        private AsyncSendBlacknessThread(SettingPrintPreviewActivity app) {
            appReference = new WeakReference<>(app);
        }

        protected void onPreExecute() {
            super.onPreExecute();
            // The value is captured on the main thread before the background work starts, so later
            // seekbar moves do not change what this task sends.
            blacknessValue = appReference.get().seekbarBlackValue;
        }

        /**
         * Result codes: "-1" means the activity is gone, "0" not connected, "-2" serial busy, "-3"
         * printing, "2" no reply or an exception, and "1" success. The second element is the
         * darkness to keep.
         */
        protected String[] doInBackground(final Integer... params) {
            if (appReference.get() == null) {
                return new String[]{"-1"};
            }
            String oldLabelBlackness = appReference.get().getShareData(ShareKeyName.labelBlackness);
            if (oldLabelBlackness == null || oldLabelBlackness.isEmpty()) {
                // An empty stored darkness is reported as 15, the same default initViewData uses.
                oldLabelBlackness = "15";
            }
            try {
                String curBlackness = String.valueOf(blacknessValue);
                if (!BaseApplication.operateApi.isConnected()) {
                    return new String[]{"0", oldLabelBlackness};
                } else {
                    final String printerName = BaseApplication.operateApi.getPrinterName();

                    // For this setting type no command is sent now, yet the result is still "1".
                    // The new value is saved and applied when printing.
                    if (appReference.get().getPrinterSettingType(printerName) == PrinterSettingType.later) {
                        //打印时，发送设置黑度指令
                    } else {
                        // The busy checks run before the command, so a running job or serial
                        // transfer is not interrupted and the old value is kept.
                        if (BaseApplication.operateApi.isSerialWorking()) {
                            return new String[]{"-2", oldLabelBlackness};
                        }
                        if (BaseApplication.operateApi.isPrinting()) {
                            return new String[]{"-3", oldLabelBlackness};
                        }

                        // A null reply counts as failure, and the previous darkness is kept.
                        byte[] resBytes = BaseApplication.operateApi.doOperatePrinterCommand(ixvodorPrinterOperateAPI.OperatePrinterType.operateDarkness, blacknessValue);
                        if(resBytes == null){
                            return new String[]{"2", oldLabelBlackness};
                        }
                    }

                    return new String[]{"1", curBlackness};
                }
            } catch (Exception ex) {
                System.out.println("设置打印机黑度异常，原因：" + ex.getMessage());

                return new String[]{"2", oldLabelBlackness};
            }
        }

        protected void onPostExecute(String[] obj) {
            super.onPostExecute(obj);

            if (isCancelled() || appReference.get() == null) {
                return;
            }
            // Only success writes the new darkness to shared settings. The other codes leave it
            // unchanged and show a message where one applies.
            if (obj[0].equals("1")) {
                appReference.get().setShareData(ShareKeyName.labelBlackness, obj[1]);
                String printerName = BaseApplication.operateApi.getPrinterName();
            } else if (obj[0].equals("-1")) {

            } else if (obj[0].equals("-2")) {
                DialogUtils.ToastMessage(appReference.get().getString(R.string.printErrorMessage5), appReference.get());
            } else if (obj[0].equals("-3")) {
                DialogUtils.ToastMessage(appReference.get().getString(R.string.printErrorMessage7), appReference.get());
            } else if (obj[0].equals("0")) {
                // When not connected, a confirm box offers to open the device search with the
                // saved printer, built the same way as the toolbar button.
                DialogUtils.showConfirmBox(appReference.get(),
                        "",
                        appReference.get().getString(R.string.printErrorMessage2),
                        null,
                        new Runnable() {
                            @Override
                            public void run() {
                                Intent curInent = new Intent();
                                String printerName = appReference.get().getShareData(ShareKeyName.printerName);
                                String printerConnectType = appReference.get().getShareData(ShareKeyName.printerConnectType);
                                String printerConnectAddress = appReference.get().getShareData(ShareKeyName.printerConnectAddress);
                                String printerConnectPort = appReference.get().getShareData(ShareKeyName.printerConnectPort);
                                if (!printerConnectType.isEmpty()) {
                                    int searchType = 0;
                                    if (printerConnectType.equals("network")) {
                                        searchType = 3;
                                    } else if (printerConnectType.equals("wifi")) {
                                        searchType = 2;
                                    } else if (printerConnectType.equals("bluetooth_ble")) {
                                        searchType = 1;
                                    }
                                    curInent.putExtra("searchType", searchType);
                                }
                                if (!printerName.isEmpty() && !printerConnectAddress.isEmpty()) {
                                    ArrayList deviceList = new ArrayList<>();

                                    HashMap<String, Object> deviceMap = new HashMap<>();
                                    deviceMap.put("deviceName", printerName);
                                    deviceMap.put("deviceAddress", printerConnectAddress);
                                    deviceMap.put("devicePort", printerConnectPort);
                                    SerializableMap serializeableMap = new SerializableMap();
                                    serializeableMap.setMap(deviceMap);
                                    deviceList.add(serializeableMap);
                                    curInent.putExtra("deviceList", deviceList);
                                }
                                curInent.putExtra("isSavedPrinter", true);
                                curInent.setClass(appReference.get(), searchDeviceViewPagerActivity.class);
                                appReference.get().startActivityForResult(curInent, REQUEST_CONNECT_PRINTER);
                            }
                        },
                        null);
            } else if (obj[0].equals("2")) {
                // A failure toast is shown only if the printer still reports as connected, so a
                // dropped link does not add a second message.
                if (BaseApplication.operateApi.isConnected()) {
                    DialogUtils.ToastMessage(appReference.get().getString(R.string.setting_printer_params_error), appReference.get());
                }
            }
        }
    }

    /**
     * For old-protocol printers only, loads the saved cutting code on a worker thread.
     * Manual-cutter models may query the printer name there. The cut-way row is then configured on
     * the UI thread.
     */
    private void CheckOldProtocolCutWayLayout() {
        if (isNewProtocolPrinter(BaseApplication.operateApi.getPrinterName())) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                String printerName = BaseApplication.operateApi.getPrinterName();
                try {
                    // Electric-cutter models read the electric key and the others read the manual
                    // key. A missing value becomes "0" and is written back to the same key.
                    String curCuttingValue = getShareData(ShareKeyName.labelManualCuttingType);
                    if (getPrinterCuttingType(printerName) == PrinterCuttingType.electric) {
                        curCuttingValue = getShareData(ShareKeyName.labelElectricCuttingType);
                    }
                    if (curCuttingValue == null || curCuttingValue.isEmpty()) {
                        curCuttingValue = "0";
                        if (getPrinterCuttingType(printerName) == PrinterCuttingType.electric) {
                            setShareData(ShareKeyName.labelElectricCuttingType, "0");
                        } else {
                            setShareData(ShareKeyName.labelManualCuttingType, "0");
                        }
                    }
                    // The CuttingType code is matched against item values below.
                    cutWaySelectedValue = Integer.parseInt(curCuttingValue);
                    // Captured for the cutting-mode check in onDestroy. When parsing fails, only
                    // cutWaySelectedValue is reset to 0.
                    tempCutWaySelectedValue = cutWaySelectedValue;
                } catch (Exception ex) {
                    cutWaySelectedValue = 0;
                }
                if(getPrinterCuttingType(printerName) == PrinterCuttingType.manual) {
                    // The model name is queried from the printer only when none is known or it
                    // fails isValidatePrinter. Bytes 3 to 7 of the reply become the name; with no
                    // reply, or one shorter than 3 bytes, the connected printer's name is used.
                    if(printTypeName.isEmpty() || !isValidatePrinter(printTypeName)){
                        byte[] rstBytes = BaseApplication.operateApi.doOperatePrinterCommand(ixvodorPrinterOperateAPI.OperatePrinterType.operatePrinterName);
                        if (rstBytes != null && rstBytes.length >= 3) {
                            // Arrays.copyOfRange pads positions past the reply's end with zero
                            // bytes, so a reply of 3 to 7 bytes still gives a five-byte array.
                            printTypeName = ByteHelper.Bytes2String(Arrays.copyOfRange(rstBytes, 3, 8));
                        }else{
                            System.out.println("查询当前打印机，是否含有切刀失败！");
                            printTypeName = BaseApplication.operateApi.getPrinterName();
                        }
                    }
                }
                // View changes must happen on the UI thread. The printer query above is why this
                // work runs on a separate thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        cutWayLayout.setVisibility(View.VISIBLE);
                        if (getPrinterCuttingType(printerName) == PrinterCuttingType.electric) {
                            int index = 0;
                            int selectedIndex = 0;
                            // Picks the list position whose code matches the saved one, or 0 when
                            // none does. For example, saved code 3 is position 3 in the default
                            // list and position 4 in the list that starts with DefaultSetting.
                            for (CuttingType item : cuttingTypeArray) {
                                if (cutWaySelectedValue == item.getValue()) {
                                    selectedIndex = index;
                                    break;
                                }
                                index++;
                            }
                            cutWaySelectedButton.setText(cuttingArrayName[selectedIndex]);
                            cutWayLayout.setClickable(true);
                            cutWayLayout.setOnClickListener(buttonClickListener);
                        }else if(getPrinterCuttingType(printerName) == PrinterCuttingType.manual){
                            // For manual-cutter models, the row is shown only when the reported
                            // model name ends in "F". The selection text is set in both cases.
                            if(printTypeName.endsWith("F")){
                                cutWayLayout.setVisibility(View.VISIBLE);
                            }else{
                                cutWayLayout.setVisibility(View.GONE);
                            }
                            int index = 0;
                            int selectedIndex = 0;
                            for (CuttingType item : cuttingTypeArray) {
                                if (cutWaySelectedValue == item.getValue()) {
                                    selectedIndex = index;
                                    break;
                                }
                                index++;
                            }
                            cutWaySelectedButton.setText(cuttingArrayName[selectedIndex]);
                            cutWayLayout.setClickable(true);
                            cutWayLayout.setOnClickListener(buttonClickListener);
                        } else {
                            cutWayLayout.setVisibility(View.GONE);
                        }
                    }
                });

            }
        }).start();
    }

    /**
     * Applies a hex thickness string reported by a connected printer. Values 0 to 4 are kept and
     * anything else becomes -1. The view changes only when the value differs from
     * printerCardThickness.
     */
    private void initCP50PrinterParams(String labelThicknessString) {
        if (BaseApplication.operateApi.isConnected()) {
            if (labelThicknessString == null || labelThicknessString.isEmpty()) {
                return;
            }
            int tempLabelThickness = -1;
            // Parsed as hexadecimal. "03" gives 3, while "0A" gives 10, which falls to the default
            // case and becomes -1.
            int intValue = Integer.parseInt(labelThicknessString, 16);
            switch (intValue) {
                case 0:
                    tempLabelThickness = 0;
                    break;
                case 1:
                    tempLabelThickness = 1;
                    break;
                case 2:
                    tempLabelThickness = 2;
                    break;
                case 3:
                    tempLabelThickness = 3;
                    break;
                case 4:
                    tempLabelThickness = 4;
                    break;
                default:
                    tempLabelThickness = -1;
                    break;
            }
            if (tempLabelThickness != printerCardThickness) {
                printerCardThickness = tempLabelThickness;
                // runOnUiThread runs the block at once when called on the UI thread, which is the
                // case for the caller in updateControlsUIThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        cardThicknessLayout.setVisibility(View.VISIBLE);
                        cardThicknessSelectedPosition = printerCardThickness;
                        setShareData(ShareKeyName.labelThickness, String.valueOf(printerCardThickness));
                        cardThicknessSelectedButton.setText(cardThicknessArrayName[0]);
                        cardThicknessLayout.setClickable(true);
                        cardThicknessLayout.setOnClickListener(buttonClickListener);
                    }
                });
            }
            // While connected with a thickness string, the row stays visible even when the value
            // is unchanged.
            cardThicknessLayout.setVisibility(View.VISIBLE);
        } else {
            printerCardThickness = -1;
            cardThicknessLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Clamps the index to the name list, so -1 shows entry 0 and 5 with three names shows entry 2.
     * labelClearanceType itself is left as it is.
     */
    private void initNewProtocolPrinterLabelClearanceTypeParams(int value) {
        if (value < 0) {
            value = 0;
        }
        int labelClearanceTypeArrayLength = (labelClearanceTypeArrayName.length - 1);
        value = (value <= labelClearanceTypeArrayLength ? value : labelClearanceTypeArrayLength);
        labelClearanceTypeButton.setText(labelClearanceTypeArrayName[value]);
    }


    /**
     * Connection change callback. CheckConnect does the view work on myHandler.
     */
    @Override
    public void updateConnectUIThread() {
        super.updateConnectUIThread();

        CheckConnect();
    }

    /**
     * Updates the connection icon, rebuilds the screen through initViewData, and for a connected
     * printer refreshes the cut-way row. All of this is posted to myHandler.
     */
    private void CheckConnect() {
        try {
            myHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (BaseApplication.operateApi.isConnected()) {
                        // The connected icon is applied only while status or battery is still
                        // unknown (-1).
                        if (tempPrinterStatus == -1 || tempPrinterElectricity == -1) {
                            mButtonSystemConnected.setBackgroundResource(R.drawable.icon_printer_connected);
                        }
                        String connectString = getString(R.string.main_text_connect);
                    } else {
                        tempPrinterStatus = -1;
                        tempPrinterElectricity = -1;

                        mButtonSystemConnected.setBackgroundResource(R.drawable.icon_printer_unconnected);
                        String connectString = getString(R.string.main_text_disconnect);
                    }
                    // Rebuilding here resets the row range, the watchers and the option lists for
                    // the printer that is now connected, or for none.
                    initViewData();
                    if (BaseApplication.operateApi.isConnected()) {
                        CheckOldProtocolCutWayLayout();
                    }
                }
            });
        } catch (Exception ex) {
            System.out.println("检查连接异常，原因：" + ex.getMessage());
        }
    }

    /**
     * A negative top margin equal to the keyboard height lifts the preview block so that the input
     * fields stay visible.
     */
    @Override
    public void onShowKeyboard(int height) {
        LogUtils.i("show key board:" + height);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, -height, 0, 0);
        previewRL.setLayoutParams(params);
    }

    /**
     * Restores the margin and clears focus from all three fields. The focus-loss listeners then
     * run and apply the edited row range to the preview.
     */
    @Override
    public void onHideKeyboard(int height) {
        LogUtils.i("hide key board:" + height);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 0, 0);
        previewRL.setLayoutParams(params);

        startRowNumInputEdit.clearFocus();
        printRowNumInputEdit.clearFocus();
        printPaperNumInputEdit.clearFocus();
    }


    /**
     * Alternative start-row watcher. An empty field becomes "1", a value above inputMax sets both
     * fields to inputMax, and a start above the end raises the end to the start.
     */
    private class startRowListener implements TextWatcher {

        private EditText mEditText;
        private int inputMax = 0;

        public startRowListener(EditText editText, int max) {
            inputMax = max;
            mEditText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String startRowNum = mEditText.getText().toString();
            String printRowNum = printRowNumInputEdit.getText().toString();
            if (TextUtils.isEmpty(startRowNum)) {
                mEditText.setText("1");
                return;
            }
            if (Integer.parseInt(startRowNum) > inputMax) {
                mEditText.setText(String.valueOf(inputMax));
                printRowNumInputEdit.setText(String.valueOf(inputMax));
                return;
            }

            if (Integer.parseInt(startRowNum) < 1) {
                mEditText.setText("1");
                return;
            }
            if (Integer.parseInt(startRowNum) > Integer.parseInt(printRowNum)) {
                printRowNumInputEdit.setText(String.valueOf(startRowNum));
            }
        }
    }

    /**
     * Start-row watcher. It clamps like printPaperNumInputEditTextListener, then, when the copy
     * field is not focused, recomputes the preview range from both row fields.
     */
    class printPaperNumStartListener implements TextWatcher {
        private EditText mEditText;
        private int minValue;
        private int maxValue;
        private String oldValue;

        /**
         * oldValue is left unset here. beforeTextChanged assigns it before each afterTextChanged
         * call.
         */
        public printPaperNumStartListener(EditText editText, int min, int max) {
            mEditText = editText;
            minValue = min;
            maxValue = max;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            oldValue = s.toString();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s == null) {
                return;
            }
            while (s.toString().startsWith("0")) {
                s.delete(0, 1);
            }
            String newValueText = s.toString();
            if (oldValue.equals(newValueText)) {
                return;
            }

            int curValue = 0;
            try {
                curValue = Integer.parseInt(newValueText);
            } catch (Exception ex) {
                curValue = Integer.parseInt(oldValue);
            }

            if (curValue < minValue || curValue > maxValue) {
                if (curValue < minValue) {
                    curValue = minValue;
                }
                if (curValue > maxValue) {
                    curValue = maxValue;
                }

                mEditText.setText(String.valueOf(curValue));
                mEditText.setSelection(String.valueOf(curValue).length());
            }

            //更新当前列表索引,属性
            if (!printPaperNumInputEdit.hasFocus()) {
                if (hasDataSource) {
                    String startRowNum = startRowNumInputEdit.getText().toString();
                    if (startRowNum.isEmpty()) {
                        startRowNum = startRowNumInputEdit.getHint().toString();
                    }
                    String printRowNum = printRowNumInputEdit.getText().toString();
                    if (printRowNum.isEmpty()) {
                        printRowNum = printRowNumInputEdit.getHint().toString();
                    }
                    int sRowInt = Integer.parseInt(startRowNum);
                    int pRowInt = Integer.parseInt(printRowNum);
                    if (sRowInt > pRowInt) {
                        printRowNumInputEdit.setText(String.valueOf(sRowInt));
                        printRowNumInputEdit.setSelection(String.valueOf(sRowInt).length());
                        pRowInt = sRowInt;
                    }
                    previewIndex = 1;
                    dataSourceIndex = sRowInt;
                    previewTotalCount = pRowInt - sRowInt + 1;
                    doCreatePreviewLayout(true);
                }
            }
        }
    }

    /**
     * Runs when print is pressed without a connection. A result of "0" opens the reconnect dialog,
     * and the other results ("", "1", "-1") do nothing.
     */
    static class AsyncSendCheckConnectThread extends AsyncTask<Integer, Integer, String[]> {
        private WeakReference<SettingPrintPreviewActivity> appReference = null;

        private AsyncSendCheckConnectThread(SettingPrintPreviewActivity app) {
            appReference = new WeakReference<>(app);
        }

        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected String[] doInBackground(final Integer... params) {
            if (appReference.get() == null) {
                return new String[]{"-1"};
            }
            try {
                if (!BaseApplication.operateApi.isConnected()) {
                    return new String[]{"0"};
                } else {
                    return new String[]{""};
                }
            } catch (Exception ex) {
                return new String[]{"1"};
            }
        }

        protected void onPostExecute(String[] obj) {
            super.onPostExecute(obj);

            if (isCancelled() || appReference.get() == null) {
                return;
            }
            if (obj[0].equals("0")) {
                DialogUtils.showConfirmBox(appReference.get(),
                        "",
                        appReference.get().getString(R.string.printErrorMessage2),
                        null,
                        new Runnable() {
                            @Override
                            public void run() {
                                Intent curInent = new Intent();
                                String printerName = appReference.get().getShareData(ShareKeyName.printerName);
                                String printerConnectType = appReference.get().getShareData(ShareKeyName.printerConnectType);
                                String printerConnectAddress = appReference.get().getShareData(ShareKeyName.printerConnectAddress);
                                String printerConnectPort = appReference.get().getShareData(ShareKeyName.printerConnectPort);
                                if (!printerConnectType.isEmpty()) {
                                    int searchType = 0;
                                    if (printerConnectType.equals("network")) {
                                        searchType = 3;
                                    } else if (printerConnectType.equals("wifi")) {
                                        searchType = 2;
                                    } else if (printerConnectType.equals("bluetooth_ble")) {
                                        searchType = 1;
                                    }
                                    curInent.putExtra("searchType", searchType);
                                }
                                if (!printerName.isEmpty() && !printerConnectAddress.isEmpty()) {
                                    ArrayList deviceList = new ArrayList<>();

                                    HashMap<String, Object> deviceMap = new HashMap<>();
                                    deviceMap.put("deviceName", printerName);
                                    deviceMap.put("deviceAddress", printerConnectAddress);
                                    deviceMap.put("devicePort", printerConnectPort);
                                    SerializableMap serializeableMap = new SerializableMap();
                                    serializeableMap.setMap(deviceMap);
                                    deviceList.add(serializeableMap);
                                    curInent.putExtra("deviceList", deviceList);
                                }
                                curInent.putExtra("isSavedPrinter", true);
                                curInent.setClass(appReference.get(), searchDeviceViewPagerActivity.class);
                                appReference.get().startActivityForResult(curInent, REQUEST_CONNECT_PRINTER);
                            }
                        },
                        null);
            }
        }
    }

    /**
     * Applies a printer status map. It records the darkness, sets up the cut-way row from the
     * hasCutter flag and the model's cutter type, and for names starting with cp50 applies the
     * reported card thickness. Callers may be on a worker thread, so view work goes through
     * runOnUiThread.
     */
    @Override
    public void updateControlsUIThread(HashMap<ixvodorPrinterOperateAPI.OperateCheckStatus, Object> curMap) {
        if (curMap == null) {
            return;
        }

        Object hasCutterObject = null;
        Object blacknessObject = null;

        blacknessObject = curMap.get(ixvodorPrinterOperateAPI.OperateCheckStatus.printerBlackness);
        String curBlackness = "";
        if (blacknessObject != null) {
            curBlackness = blacknessObject.toString();
        }
        // printerBlackness is overwritten only by a non-empty value that differs from it.
        if (!curBlackness.isEmpty() && !curBlackness.equals(printerBlackness)) {
            printerBlackness = curBlackness;
        }

        hasCutterObject = curMap.get(ixvodorPrinterOperateAPI.OperateCheckStatus.hasCutter);
        String tempHasCutterString = "";
        if (hasCutterObject != null) {
            tempHasCutterString = hasCutterObject.toString();
        }
        if (tempHasCutterString.isEmpty() && !isShowCutWayAlwaysPrinter(BaseApplication.operateApi.getPrinterName())) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
        } else {
            // A cutter flag of "1", or a model for which the cut way is always shown, enables the
            // picker. The mode is then read from the key matching the cutter type.
            if (tempHasCutterString.equals("1") || isShowCutWayAlwaysPrinter(BaseApplication.operateApi.getPrinterName())) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        final String printerName = BaseApplication.operateApi.getPrinterName().toLowerCase(Locale.US);
                        // A model with no cutter type hides the row even when a cutter was
                        // reported.
                        if (getPrinterCuttingType(printerName) == PrinterCuttingType.none) {
                            Log.d("Bolero", "设置切刀栏隐藏");
                            cutWayLayout.setVisibility(View.GONE);
                            return;
                        }
                        cutWayLayout.setVisibility(View.VISIBLE);

                        // A missing electric code becomes -1 (DefaultSetting), and a missing
                        // manual code becomes 0.
                        if (getPrinterCuttingType(printerName) == PrinterCuttingType.electric) {
                            if (!getShareData(ShareKeyName.labelElectricCuttingType).isEmpty()) {
                                printerShearMode = Integer.parseInt(getShareData(ShareKeyName.labelElectricCuttingType));
                            } else {
                                printerShearMode = -1;
                            }
                            cutWayLayout.setClickable(true);
                            cutWayLayout.setOnClickListener(buttonClickListener);
                        }
                        if (getPrinterCuttingType(printerName) == PrinterCuttingType.manual) {
                            if (!getShareData(ShareKeyName.labelManualCuttingType).isEmpty()) {
                                printerShearMode = Integer.parseInt(getShareData(ShareKeyName.labelManualCuttingType));
                            } else {
                                printerShearMode = 0;
                            }
                            cutWayLayout.setClickable(true);
                            cutWayLayout.setOnClickListener(buttonClickListener);
                        }
                    }
                });
            } else {
                // Reached when a cutter flag other than "1" is reported. Stored modes are reset to
                // manual 0 and electric -1, and the label shows the first option.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setShareData(ShareKeyName.labelManualCuttingType, "0");
                        setShareData(ShareKeyName.labelElectricCuttingType, "-1");
                        cutWaySelectedButton.setText(cuttingArrayName[0]);
                        printerShearMode = 0;
                    }
                });
            }
        }
        // The thickness object may be missing, in which case an empty string is passed and
        // initCP50PrinterParams makes no change while connected.
        final String printerName = BaseApplication.operateApi.getPrinterName();
        if (printerName.toLowerCase(Locale.US).startsWith("cp50")) {
            Object labelThicknessObject = curMap.get(ixvodorPrinterOperateAPI.OperateCheckStatus.labelThickness);
            String tempLabelThicknessString = "";
            if (labelThicknessObject != null) {
                tempLabelThicknessString = labelThicknessObject.toString();
            }
            final String tempLabelThicknessTempString = tempLabelThicknessString;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    initCP50PrinterParams(tempLabelThicknessTempString);
                }
            });
        }
    }

    /**
     * Prefixes for which the label clearance row stays hidden, matched case-insensitively.
     */
    private boolean isHiddenLabelClearanceTypePrinter(String printerName) {
        printerName = printerName.toLowerCase(Locale.US);
        if (printerName.startsWith("cp50") ||
                printerName.startsWith("q31") ||
                printerName.startsWith("p31") ||
                printerName.startsWith("p20") ||
                printerName.startsWith("p30") || printerName.startsWith("d50")) {
            return true;
        }
        return false;
    }

    /**
     * Model prefix for which the cut-way row is set up even without a cutter flag.
     */
    private boolean isShowCutWayAlwaysPrinter(String printerName) {
        printerName = printerName.toLowerCase(Locale.US);
        if (printerName.startsWith("d50")) {
            return true;
        }

        return false;
    }

}
