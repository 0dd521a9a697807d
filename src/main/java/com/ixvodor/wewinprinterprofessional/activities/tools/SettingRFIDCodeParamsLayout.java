/*
 * A panel that edits two RFID settings of one CustomView: where the data is stored (EPC or USER)
 * and how many bytes each unit takes (single or double). It inflates its own layout and starts
 * hidden. ShowLayout fills the two buttons from the view's current RFID attribute and attaches
 * click handlers that open bottom-list pickers. A pick that differs from the attribute's current
 * value updates the button text and is passed to the registered ISettingCodeRFIDParamsInterface.
 * This layout never writes the attribute itself. HiddenLayout collapses the panel again.
 */
package com.ixvodor.wewinprinterprofessional.activities.tools;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.ixvodor.dialog.DialogUtils;
import com.ixvodor.views_editor_layout.enums.EditorEnum;
import com.ixvodor.views_editor_layout.views.child_view.CustomView;
import com.ixvodor.wewinprinterprofessional.R;
import com.ixvodor.wewinprinterprofessional.keyboard.KeyboardManager;

import java.util.regex.Pattern;

public class SettingRFIDCodeParamsLayout extends LinearLayout {
    private Context mContext;
    private LinearLayout rfidCodeAllParamsLayout;
    private Button rfidStorageLocation;
    private Button rfidStorageDataType;
    /**
     * Optional listener that receives every accepted change; it is read only when a choice is
     * made, so it can be registered before or after ShowLayout.
     */
    private ISettingCodeRFIDParamsInterface mISettingCodeRFIDParamsInterface;

    public SettingRFIDCodeParamsLayout(Context context) {
        this(context, null);
    }

    public SettingRFIDCodeParamsLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingRFIDCodeParamsLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    private void initView() {
        // With attachToRoot true, inflate returns this layout itself, so the lookups below search
        // the inflated children.
        View view = LayoutInflater.from(mContext).inflate(R.layout.setting_rfidcode_params, this, true);
        //全部参数
        rfidCodeAllParamsLayout = view.findViewById(R.id.rfidCodeAllParamsLayout);
        // The panel stays collapsed until ShowLayout is called with a view to edit.
        rfidCodeAllParamsLayout.setVisibility(GONE);
        //保存存储器位置
        rfidStorageLocation = view.findViewById(R.id.rfidStorageLocation);
        //保存存储区数据类型
        rfidStorageDataType = view.findViewById(R.id.rfidStorageDataType);
    }

    /**
     * 显示可设置的图层样式
     *
     * @param mCustomView -CustomView
     */
    public void ShowLayout(final CustomView mCustomView) {
        // With no view there is nothing to show, so the panel keeps its current visibility and old
        // listeners.
        if (mCustomView == null) return;
        rfidCodeAllParamsLayout.setVisibility(VISIBLE);
        //隐藏虚拟键盘
        KeyboardManager.hideSoftKeyBoard((Activity) mContext);

        //显示存储器位置
        String location;
        // Any value other than USER, EPC included, falls to label A, so the button always shows
        // one of the two picker labels.
        switch (mCustomView.getCustomRfidAttribute().getRFIDStorageLocation()) {
            case USER:
                location = mContext.getString(R.string.tool_code_rfid_params_location_B);
                break;
            case EPC:
            default:
                location = mContext.getString(R.string.tool_code_rfid_params_location_A);
                break;

        }
        rfidStorageLocation.setText(location);
        // Each ShowLayout call replaces this listener, so the picker always acts on the most
        // recently shown view.
        rfidStorageLocation.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //单选弹窗
                new XPopup.Builder(getContext())
                        .isDestroyOnDismiss(true)
                        .asBottomList(""
                                , new String[]{getResources().getString(R.string.tool_code_rfid_params_location_A)
                                        , getResources().getString(R.string.tool_code_rfid_params_location_B)}
                                , new OnSelectListener() {
                                    @Override
                                    public void onSelect(int position, String text) {
                                        // The position follows the array order above: 0 is label A
                                        // (EPC) and 1 is label B (USER).
                                        switch (position) {
                                            case 0://EPC
                                                // The check reads the attribute, not the button
                                                // text; picking the current value changes nothing
                                                // and sends no callback.
                                                if (mCustomView.getCustomRfidAttribute().getRFIDStorageLocation() == EditorEnum.RFIDStorageLocation.EPC) {
                                                    return;
                                                }
                                                rfidStorageLocation.setText(mContext.getString(R.string.tool_code_rfid_params_location_A));
                                                if (mISettingCodeRFIDParamsInterface != null) {
                                                    // The listener is expected to store the new
                                                    // location; if it does not, the attribute keeps its
                                                    // old value and the same pick fires again.
                                                    mISettingCodeRFIDParamsInterface.SetRFIDStorageLocation(mCustomView,EditorEnum.RFIDStorageLocation.EPC);
                                                }
                                                break;
                                            case 1://USER
                                                if (mCustomView.getCustomRfidAttribute().getRFIDStorageLocation() == EditorEnum.RFIDStorageLocation.USER) {
                                                    return;
                                                }
                                                rfidStorageLocation.setText(mContext.getString(R.string.tool_code_rfid_params_location_B));
                                                if (mISettingCodeRFIDParamsInterface != null) {
                                                    mISettingCodeRFIDParamsInterface.SetRFIDStorageLocation(mCustomView,EditorEnum.RFIDStorageLocation.USER);
                                                }
                                                break;
                                        }
                                    }
                                })
                        .show();
            }
        });
        //显示保存数据类型
        String dataType;
        // Same mapping rule as the location: any value other than Double_Byte shows label A
        // (single byte).
        switch (mCustomView.getCustomRfidAttribute().getRFIDStorageByteType()) {
            case Double_Byte:
                dataType = mContext.getString(R.string.tool_code_rfid_params_data_type_B);
                break;
            case Single_Byte:
            default:
                dataType = mContext.getString(R.string.tool_code_rfid_params_data_type_A);
                break;
        }
        rfidStorageDataType.setText(dataType);
        rfidStorageDataType.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //单选弹窗
                new XPopup.Builder(getContext())
                        .isDestroyOnDismiss(true)
                        .asBottomList(""
                                , new String[]{getResources().getString(R.string.tool_code_rfid_params_data_type_A)
                                        , getResources().getString(R.string.tool_code_rfid_params_data_type_B)}
                                , new OnSelectListener() {
                                    @Override
                                    public void onSelect(int position, String text) {
                                        switch (position) {
                                            case 0://Single_Byte
                                                if (mCustomView.getCustomRfidAttribute().getRFIDStorageByteType() == EditorEnum.RFIDStorageByteType.Single_Byte) {
                                                    return;
                                                }
                                                // The text is set from the resource id, giving the
                                                // same label as the picker's first entry.
                                                rfidStorageDataType.setText(R.string.tool_code_rfid_params_data_type_A);
                                                if (mISettingCodeRFIDParamsInterface != null) {
                                                    mISettingCodeRFIDParamsInterface.SetRFIDStorageDataType(mCustomView,EditorEnum.RFIDStorageByteType.Single_Byte);
                                                }
                                                break;
                                            case 1://Double_Byte, 内容必须全部为16进制字符
                                                if (mCustomView.getCustomRfidAttribute().getRFIDStorageByteType() == EditorEnum.RFIDStorageByteType.Double_Byte) {
                                                    return;
                                                }
                                                // Double-byte mode needs the current content to be
                                                // all hexadecimal digits, so it is checked before
                                                // the change is accepted.
                                                String rfidcode = mCustomView.getCustomRfidAttribute().getRfidString();

                                                // The pattern matches exactly one hex character, so
                                                // the loop tests each character on its own; an empty
                                                // string never enters the loop and passes.
                                                Pattern hexPattern = Pattern.compile("^[0-9a-fA-F]$");
                                                for (int i = 0; i < rfidcode.length(); i++) {
                                                    // Example: "1A2f" passes all four checks, while
                                                    // "12G4" fails at 'G', shows the error toast and
                                                    // leaves the type unchanged.
                                                    if (!hexPattern.matcher(String.valueOf(rfidcode.charAt(i))).matches()) {
                                                        // The toast uses the application context, and the
                                                        // early return keeps both the button text and the
                                                        // listener untouched.
                                                        DialogUtils.ToastMessage( mContext.getString(R.string.tool_code_rfid_params_16_error_A), mContext.getApplicationContext());
                                                        return;
                                                    }
                                                }
                                                // The button text changes only after every character
                                                // has passed the check.
                                                rfidStorageDataType.setText(R.string.tool_code_rfid_params_data_type_B);
                                                if (mISettingCodeRFIDParamsInterface != null) {
                                                    mISettingCodeRFIDParamsInterface.SetRFIDStorageDataType(mCustomView,EditorEnum.RFIDStorageByteType.Double_Byte);
                                                }
                                                break;
                                        }
                                    }
                                })
                        .show();
            }
        });

    }

    /**
     * This only collapses the container; the button texts and click handlers from the last
     * ShowLayout call stay in place.
     */
    public void HiddenLayout() {
        rfidCodeAllParamsLayout.setVisibility(GONE);
    }

    //RFID二维码的参数
    public void setISettingCodeRFIDParamsInterface(ISettingCodeRFIDParamsInterface ISettingCodeRFIDParamsInterface) {
        // Replaces any earlier listener; passing null stops all change callbacks, while the picked
        // text still updates the buttons.
        this.mISettingCodeRFIDParamsInterface = ISettingCodeRFIDParamsInterface;
    }
}
