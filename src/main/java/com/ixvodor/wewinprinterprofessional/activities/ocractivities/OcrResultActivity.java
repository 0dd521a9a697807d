/*
 * Shows text handed in through the "content" intent extra in an editable field and lets the user
 * choose whether it is returned as plain text, a one-dimensional barcode or a QR code. onCreate
 * builds the views through layoutInit, which wires the three tab buttons, the confirm and back
 * buttons, and resets the tab bar before the text is filled in. The tab listener writes the shared
 * type field (0 text, 1 barcode, 2 QR code), and the confirm button reads it, re-checks barcode
 * content with isCorrect, then finishes with RESULT_OK and the "result" and "type" extras.
 * onResume shows a tip popup whenever the preference stored under SHOW_TIPS_KEY is empty.
 */
package com.ixvodor.wewinprinterprofessional.activities.ocractivities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.gyf.immersionbar.ImmersionBar;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.enums.PopupAnimation;
import com.ixvodor.views_editor_layout.utils.CommonUtils;
import com.ixvodor.views_editor_layout.utils.LanguageUtils;
import com.ixvodor.wewinprinterprofessional.R;
import com.ixvodor.wewinprinterprofessional.activities.BaseApplication;
import com.ixvodor.wewinprinterprofessional.activities.custom.GlobalDialogManager;
import com.ixvodor.wewinprinterprofessional.activities.custom.OcrResultToastDialog;
import com.ixvodor.wewinprinterprofessional.helper.ConversionUtils;
import com.ixvodor.wewinprinterprofessional.sqlite.SQLiteService;
import com.ixvodor.wewinprinterprofessional.utils.UtilsConfig;

import java.util.Hashtable;

public class OcrResultActivity extends AppCompatActivity {
    private static final String APP_KEY = "YOUR_APP_KEY";
    private static final String SECRET_KEY = "YOUR_SECRET_KEY";
    /**
     * Preference key read in onResume; while its stored value is missing or empty, the tip popup
     * is shown on every resume.
     */
    public static final String SHOW_TIPS_KEY = "show_tip_key";
    private EditText textEdit;
    private TextView barCodeTextView;
    private TextView textTextView;
    private TextView erCodeTextView;
    private LinearLayout barCodeBtn;
    private LinearLayout textBtn;
    private LinearLayout erCodeBtn;
    private Button confirmButton;
    private ImageView barCodeView;
    private ImageView erCodeView;
    private ImageButton backButton;
    /**
     * Selected output kind: 0 text, 1 barcode, 2 QR code. It starts at 0 to match the text tab
     * that initTabBar selects, and confirm returns it as the "type" extra.
     */
    private int type = 0;
    private LinearLayout tabBarView;
    private static final String TAG = "Bolero";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ocr_result);
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.white)
                .statusBarDarkFont(true)
                .keyboardEnable(true)
                .keyboardMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
                .init();
        // Must run before textEdit is touched below, since all view fields are null until
        // layoutInit assigns them.
        layoutInit();
        String content = getIntent().getStringExtra("content");
        textEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // A missing "content" extra gives null, which the EditText shows as empty text.
        textEdit.setText(content);
        /*兼容底部导航栏留白*/
        View footBarView = findViewById(R.id.footBarView);
        LinearLayout.LayoutParams footBarLayoutParams = (LinearLayout.LayoutParams) footBarView.getLayoutParams();
        // The footer view is given a fixed height of 16dp, converted to pixels for this screen's
        // density.
        footBarLayoutParams.height = (int) ConversionUtils.dp2px(this, 16f);
        footBarView.setLayoutParams(footBarLayoutParams);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The empty default makes a missing key behave the same as a stored empty string, so the
        // popup shows.
        String isShowTip = BaseApplication.gSharePreferences.getString(SHOW_TIPS_KEY, "");
        if (TextUtils.isEmpty(isShowTip)) {
            // The dialog text language follows the device: Chinese when LanguageUtils reports a
            // Chinese locale, otherwise English.
            OcrResultToastDialog ocrResultToastDialog = new OcrResultToastDialog(this, LanguageUtils.isChineseLanguage() ? SQLiteService.LanguageType.chinese : SQLiteService.LanguageType.english);
            int[] location = new int[2];
            tabBarView.getLocationOnScreen(location);
            // The popup cannot be closed by tapping outside it and is pushed down by 108dp plus
            // the status bar height, measured from the top.
            new XPopup.Builder(this)
                    .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                    .isCenterHorizontal(true)
                    .hasShadowBg(false)
                    .dismissOnTouchOutside(false)
                    .offsetY((int) ConversionUtils.dp2px(this, 108f) + ImmersionBar.getStatusBarHeight(this))
                    .asCustom(ocrResultToastDialog)
                    .show();
        }
    }

    /**
     * Each branch marks its own tab selected with a white label, resets the other two tabs to
     * preview_text_color_new, then records the matching type.
     */
    private View.OnClickListener onTabLayoutListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tabBarTextBtn:
                    textBtn.setSelected(true);
                    textTextView.setTextColor(Color.WHITE);
                    erCodeBtn.setSelected(false);
                    erCodeTextView.setTextColor(getResources().getColor(R.color.preview_text_color_new));
                    barCodeBtn.setSelected(false);
                    barCodeTextView.setTextColor(getResources().getColor(R.color.preview_text_color_new));
                    type = 0;
                    break;
                case R.id.tabBarCodeBtn:
                    // The barcode tab is refused while the current text fails isCorrect: a message
                    // is shown and both the tab selection and type stay as they were.
                    if (!isCorrect(textEdit.getText().toString())) {
                        GlobalDialogManager.getInstance().make(getString(R.string.codeWrongMsg1)).showMessage();
                        return;
                    }
                    textBtn.setSelected(false);
                    textTextView.setTextColor(getResources().getColor(R.color.preview_text_color_new));
                    erCodeBtn.setSelected(false);
                    erCodeTextView.setTextColor(getResources().getColor(R.color.preview_text_color_new));
                    barCodeBtn.setSelected(true);
                    barCodeTextView.setTextColor(Color.WHITE);
                    type = 1;
                    break;
                case R.id.tabBarErCodeBtn:
                    textBtn.setSelected(false);
                    textTextView.setTextColor(getResources().getColor(R.color.preview_text_color_new));
                    erCodeBtn.setSelected(true);
                    erCodeTextView.setTextColor(Color.WHITE);
                    barCodeBtn.setSelected(false);
                    barCodeTextView.setTextColor(getResources().getColor(R.color.preview_text_color_new));
                    type = 2;
                    break;
            }
        }
    };

    /*控件初始化*/
    private void layoutInit() {

        textEdit = findViewById(R.id.textEdit);
        confirmButton = findViewById(R.id.confirmButton);
        erCodeView = findViewById(R.id.erCodeView);
        barCodeView = findViewById(R.id.barCodeView);
        textBtn = findViewById(R.id.tabBarTextBtn);
        textTextView = findViewById(R.id.tabBarTextView);
        erCodeBtn = findViewById(R.id.tabBarErCodeBtn);
        erCodeTextView = findViewById(R.id.tabBarErView);
        barCodeBtn = findViewById(R.id.tabBarCodeBtn);
        barCodeTextView = findViewById(R.id.tabBarBarView);
        tabBarView = findViewById(R.id.tabBar);
        textBtn.setOnClickListener(onTabLayoutListener);
        erCodeBtn.setOnClickListener(onTabLayoutListener);
        barCodeBtn.setOnClickListener(onTabLayoutListener);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only barcode output is validated here, because the text may have been edited
                // after the barcode tab was chosen; text and QR output accept any content,
                // including empty.
                if (type == 1 && !isCorrect(getResult())) {
                    GlobalDialogManager.getInstance().make(getString(R.string.codeWrongMsg1)).showMessage();
                    return;
                }
                Intent data = new Intent();
                // The result is the raw EditText content at the moment confirm is pressed.
                data.putExtra("result", getResult());
                data.putExtra("type", type);
                setResult(Activity.RESULT_OK, data);
                finish();
            }
        });
        backButton = findViewById(R.id.backButton);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Runs inside layoutInit, so it sees textEdit before onCreate has put the intent content
        // into it.
        initTabBar();
    }

    public String getResult() {
        return textEdit.getText().toString();
    }

    /*初始化选择栏*/
    private void initTabBar() {
        // Starts on the text tab, consistent with the initial type of 0.
        textBtn.setSelected(true);
        textTextView.setTextColor(Color.WHITE);
        erCodeBtn.setSelected(false);
        erCodeTextView.setTextColor(getResources().getColor(R.color.preview_text_color_new));
        barCodeBtn.setSelected(false);
        if (isCorrect(textEdit.getText().toString())) {
            barCodeTextView.setTextColor(getResources().getColor(R.color.preview_text_color_new));
        } else {
            barCodeTextView.setTextColor(getResources().getColor(R.color.preview_text_color_new));
        }
        erCodeView.setVisibility(View.GONE);
        barCodeView.setVisibility(View.GONE);
    }

    /*验证内容是否合法*/
    private boolean isCorrect(String str) {
        // Accepts a string only when every character is printable ASCII (32 to 126) and not an
        // emoji; an empty string returns true. For example "AB12" passes, "A\nB" fails because the
        // newline (10) is below 32, and "é" (233) fails because it is above 126.
        boolean isValid = true;
        char[] c0 = {0x0A};
        if (!str.isEmpty()) {
            for (int i = 0; i < str.length(); i++) {
                char c = str.charAt(i);
                // A newline in the first position returns false at once; a newline anywhere else
                // still fails through the range check below.
                if (c0[0] == c && i == 0) {
                    return false;
                }
                // Once a character fails, isValid stays false for the rest of the loop.
                if (isValid) {
                    if (c < 32 || c > 126) {
                        isValid = false;
                    }

                    if (CommonUtils.isEmojiCharacter(c)) {
                        isValid = false;
                    }
                }
            }
        }
        return isValid;
    }

    /*创建二维码*/
    private Bitmap createQRImage(String string) {
        try {
            // Empty or null input returns null instead of asking the encoder for a code.
            if (string == null || "".equals(string) || string.length() < 1) {
                return null;
            }
            Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // 图像数据转换，使用了矩阵转换
            BitMatrix bitMatrix = new QRCodeWriter().encode(string, BarcodeFormat.QR_CODE, 340, 340, hints);
            int[] pixels = new int[340 * 340];
            // 下面这里按照二维码的算法，逐个生成二维码的图片，
            // 两个for循环是图片横列扫描的结果
            for (int y = 0; y < 340; y++) {
                for (int x = 0; x < 340; x++) {
                    if (bitMatrix.get(x, y)) {
                        // Pixels are stored row by row, so index y * 340 + x places x = 5, y = 2
                        // at 685.
                        pixels[y * 340 + x] = Color.BLACK;
                    } else {
                        pixels[y * 340 + x] = Color.WHITE;
                    }

                }
            }
            // 生成二维码图片的格式，使用ARGB_8888
            Bitmap bitmap = Bitmap.createBitmap(340, 340, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, 340, 0, 0, 340, 340);
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return null;
    }

    /*创建一维码*/
    private Bitmap createOneImage(String content, int codeWidth, int codeHeight) {
        Bitmap bitmap = null;
        try {
            // Generation is delegated to UtilsConfig.CreateOneDCode; a WriterException is logged
            // and an IllegalArgumentException is dropped silently, and in both cases the method
            // returns null.
            bitmap = UtilsConfig.CreateOneDCode(content, codeWidth, codeHeight);
        } catch (WriterException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {

        }
        return bitmap;
    }
}
