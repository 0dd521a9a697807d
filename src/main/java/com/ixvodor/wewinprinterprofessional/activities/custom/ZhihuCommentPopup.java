/*
 * Bottom sheet that shows a scanned result string and lets the user turn it into a text, barcode
 * or QR-code element through the hosting MainActivity. onCreate fills the text view and checks
 * whether the result can be encoded as Code128, greying out the barcode button if not. It then
 * routes every button to scanResultCreateView with a numeric choice. The sheet's height is capped
 * at 70% of the screen.
 */
package com.ixvodor.wewinprinterprofessional.activities.custom;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lxj.xpopup.core.BottomPopupView;
import com.lxj.xpopup.util.XPopupUtils;
import com.ixvodor.views_editor_layout.utils.CreateCodeHelper;
import com.ixvodor.wewinprinterprofessional.R;
import com.ixvodor.wewinprinterprofessional.activities.MainActivity;

public class ZhihuCommentPopup extends BottomPopupView {
    private Button textButton;
    private Button barcodeButton;
    private Button qrcodeButton;
    private Button cancelButton;
    private View.OnClickListener onButtonClickListener;
    private String result;
    private MainActivity mActivity;
    private  TextView resultTextView;
    /**
     * The context must be a MainActivity; any other context makes this cast throw
     * ClassCastException at construction.
     */
    public ZhihuCommentPopup(Context context,String result){
        super(context);
        this.result = result;
        mActivity = (MainActivity) context;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        resultTextView = findViewById(R.id.resultTextView);
        resultTextView.setText(result);
        textButton = findViewById(R.id.textButton);
        barcodeButton = findViewById(R.id.barcodeButton);
        qrcodeButton = findViewById(R.id.qrcodeButton);
        cancelButton = findViewById(R.id.cancelButton);
        CreateCodeHelper createCodeHelper = new CreateCodeHelper();
        // A minimum width of zero or less is taken to mean the string cannot be drawn as Code128,
        // so the barcode choice is disabled and given the disabled colour; otherwise it is enabled
        // with the normal colour.
        int minWith = createCodeHelper.GetBarCodeMapMinWidth(result,
                CreateCodeHelper.ShowBarCodeFormatType.Code128);
        if(minWith <=0){
            barcodeButton.setTextColor(getResources().getColor(R.color.radio_text_disable));
            barcodeButton.setEnabled(false);
        }else{
            barcodeButton.setTextColor(getResources().getColor(R.color.template_save_color));
            barcodeButton.setEnabled(true);
        }
        onButtonClickListener = new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // Choice codes passed on are text 0, barcode 1, QR code 2 and cancel 3; no branch
                // here calls dismiss(), not even cancel.
                switch (view.getId() ){
                    case R.id.textButton:
                        mActivity.scanResultCreateView(result,0);
                        break;
                    case R.id.barcodeButton:
                        mActivity.scanResultCreateView(result,1);
                        break;
                    case R.id.qrcodeButton:
                        mActivity.scanResultCreateView(result,2);
                        break;
                    case R.id.cancelButton:
                        mActivity.scanResultCreateView(result,3);
                        break;
                    default:
                        break;
                }
            }
        };
        textButton.setOnClickListener(onButtonClickListener);
        barcodeButton.setOnClickListener(onButtonClickListener);
        qrcodeButton.setOnClickListener(onButtonClickListener);
        cancelButton.setOnClickListener(onButtonClickListener);
    }

    @Override
    protected void onShow() {
        super.onShow();
    }

    /**
     * Left empty and without a super call, so nothing extra runs here when the popup closes.
     */
    @Override
    protected void onDismiss() {
    }

    /**
     * Example: on a 2000 px tall screen this caps the sheet at 1400 px.
     */
    @Override
    protected int getMaxHeight() {
        return (int) (XPopupUtils.getScreenHeight(getContext()) * .7f);
    }

    @Override
    protected boolean onBackPressed() {
        return true;
    }
    @Override
    protected int getImplLayoutId() {
        return R.layout.custom_bottom_popup;
    }
}
