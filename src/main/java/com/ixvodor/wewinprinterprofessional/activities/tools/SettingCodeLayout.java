/*
 * Shows a panel with two buttons that start adding either a barcode or a QR code. Both buttons
 * share one click listener, which picks the code type from the clicked view's id and passes it to
 * ISettingCodeInterface.OpenCodeView. Showing the panel asks the host to hide its tool and title
 * bars, and hiding the panel asks the host to show them again.
 */
package com.ixvodor.wewinprinterprofessional.activities.tools;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.ixvodor.views_editor_layout.enums.EditorEnum;
import com.ixvodor.wewinprinterprofessional.R;

public class SettingCodeLayout extends SettingBaseLayout {

    private ISettingCodeInterface mISettingCodeInterface;

    public void setISettingCodeInterface(ISettingCodeInterface mISettingCodeInterface){
        this.mISettingCodeInterface = mISettingCodeInterface;
    }

    public SettingCodeLayout(Context context) {
        this(context, null);
    }

    public SettingCodeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingCodeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    private void initView() {
        // The layout is inflated into this view, so both button lookups search this panel's
        // children.
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.setting_code, this, true);
        Button addBarCodeButton = (Button) rootView.findViewById(R.id.addBarCodeButton);
        addBarCodeButton.setOnClickListener(OnCodeClickListener);
        Button addQrCodeButton = (Button) rootView.findViewById(R.id.addQrCodeButton);
        addQrCodeButton.setOnClickListener(OnCodeClickListener);
    }

    @Override
    public void ShowLayout() {
        super.ShowLayout();
        if (mISettingLayoutInterface != null) {
            mISettingLayoutInterface.HiddenToolsAndTitleBar(true);
        }
    }

    @Override
    public void HiddenLayout() {
        super.HiddenLayout();
        if (mISettingLayoutInterface != null) {
            mISettingLayoutInterface.ShowToolsAndTitleBar();
        }
    }

    /**
     * Clicks on any other id are ignored, and when no ISettingCodeInterface is set, a click does
     * nothing.
     */
    View.OnClickListener OnCodeClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.addBarCodeButton:
                    // 选择条形码
                    if (mISettingCodeInterface != null) {
                        mISettingCodeInterface.OpenCodeView(EditorEnum.CodeType.BarCode);
                    }
                    break;
                case R.id.addQrCodeButton:
                    // 选择二维码
                    if (mISettingCodeInterface != null) {
                        mISettingCodeInterface.OpenCodeView(EditorEnum.CodeType.QRCode);
                    }
                    break;
            }
        }
    };
}
