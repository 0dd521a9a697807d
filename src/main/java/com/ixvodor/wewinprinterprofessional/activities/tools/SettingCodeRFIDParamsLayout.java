/*
 * A panel that shows and edits two RFID settings of one CustomView: the storage location (EPC or
 * USER) and the byte type (single or double). ShowLayout reveals the panel, fills both labels from
 * the view's RFID attribute and attaches click handlers that open a two-option tip menu. Picking a
 * new option updates the label and reports the value through the interface given to
 * setISettingCodeRFIDParamsInterface. This class never writes the attribute, so the "already
 * selected" checks only see a change once the listener has applied it.
 */
package com.ixvodor.wewinprinterprofessional.activities.tools;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvodor.dialog.DialogUtils;
import com.ixvodor.message_tip_view.MessageTipButton;
import com.ixvodor.message_tip_view.MessageTipView;
import com.ixvodor.views_editor_layout.enums.EditorEnum;
import com.ixvodor.views_editor_layout.views.child_view.CustomView;
import com.ixvodor.wewinprinterprofessional.R;
import com.ixvodor.wewinprinterprofessional.keyboard.KeyboardManager;

import java.util.regex.Pattern;

public class SettingCodeRFIDParamsLayout extends LinearLayout {
	private LinearLayout rfidCodeAllParamsLayout;
	private RelativeLayout rfidStorageLocationLayout, rfidStorageDataTypeLayout;
	private TextView rfidStorageLocation, rfidStorageDataType;
	/**
	 * Used to inflate the layout, resolve strings and anchor the tip menus; ShowLayout also casts
	 * it to Activity.
	 */
	private Context mContext;

	public SettingCodeRFIDParamsLayout(Context context) {
		this(context, null);
	}

	public SettingCodeRFIDParamsLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SettingCodeRFIDParamsLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mContext = context;
		initView();
	}

	private void initView() {
		// attachToRoot is true, so the returned view is this layout and the lookups below search
		// its inflated children.
		View codeView = LayoutInflater.from(mContext).inflate(R.layout.setting_code_rfidcode_params, this, true);
		rfidCodeAllParamsLayout = codeView.findViewById(R.id.rfidCodeAllParamsLayout);
		// The panel stays hidden until ShowLayout is called with a non-null view.
		rfidCodeAllParamsLayout.setVisibility(View.GONE);
		rfidStorageLocationLayout = codeView.findViewById(R.id.rfidStorageLocationLayout);
		rfidStorageLocation = codeView.findViewById(R.id.rfidStorageLocation);
		rfidStorageDataTypeLayout = codeView.findViewById(R.id.rfidStorageDataTypeLayout);
		rfidStorageDataType = codeView.findViewById(R.id.rfidStorageDataType);
	}

	/**
	 * A null view returns before anything changes. Each call replaces both click listeners, and
	 * their closures capture this mCustomView, so later clicks act on the view passed most
	 * recently.
	 */
	public void ShowLayout(CustomView mCustomView) {
		if (mCustomView == null) return;
		rfidCodeAllParamsLayout.setVisibility(View.VISIBLE);

		// Throws ClassCastException if the panel was built with a context that is not an Activity.
		KeyboardManager.hideSoftKeyBoard((Activity) mContext);

		String RFIDStorageLocation;
		// Any location other than USER, including EPC, shows label A.
		switch (mCustomView.getCustomRfidAttribute().getRFIDStorageLocation()) {
			case USER:
				RFIDStorageLocation = mContext.getString(R.string.tool_code_rfid_params_location_B);
				break;
			default:
				RFIDStorageLocation = mContext.getString(R.string.tool_code_rfid_params_location_A);
				break;
		}
		rfidStorageLocation.setText(RFIDStorageLocation);

		rfidStorageLocationLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				MessageTipButton messageTipButton1 = new MessageTipButton(mContext.getString(R.string.tool_code_rfid_params_location_A), new Runnable() {
					@Override
					public void run() { //选择了 A
						// Choosing the value already stored does nothing, so the listener is not
						// called again for an unchanged setting.
						if(mCustomView.getCustomRfidAttribute().getRFIDStorageLocation() == EditorEnum.RFIDStorageLocation.EPC){
							return;
						}

						rfidStorageLocation.setText(mContext.getString(R.string.tool_code_rfid_params_location_A));

						if (mISettingCodeRFIDParamsInterface != null) {
							// The label is updated even when no listener is set; the stored
							// attribute can only change through this callback.
							mISettingCodeRFIDParamsInterface.SetRFIDStorageLocation(mCustomView, EditorEnum.RFIDStorageLocation.EPC);
						}
					}
				});

				MessageTipButton messageTipButton2 = new MessageTipButton(mContext.getString(R.string.tool_code_rfid_params_location_B), new Runnable() {
					@Override
					public void run() { //选择了 B
						if(mCustomView.getCustomRfidAttribute().getRFIDStorageLocation() == EditorEnum.RFIDStorageLocation.USER){
							return;
						}

						rfidStorageLocation.setText(mContext.getString(R.string.tool_code_rfid_params_location_B));

						if (mISettingCodeRFIDParamsInterface != null) {
							mISettingCodeRFIDParamsInterface.SetRFIDStorageLocation(mCustomView, EditorEnum.RFIDStorageLocation.USER);
						}
					}
				});

				// Preselects the current choice in the menu: EPC gives 0 (the first button, A),
				// and any other location gives 1.
				int RFIDStorageLocationIndex;
				if(mCustomView.getCustomRfidAttribute().getRFIDStorageLocation() == EditorEnum.RFIDStorageLocation.EPC){
					RFIDStorageLocationIndex = 0;
				}else{
					RFIDStorageLocationIndex = 1;
				}
				MessageTipView.ShowMessageTip(mContext, rfidStorageLocation, MessageTipView.ShowTipPosition.right_top,
						-130, 0,
						false, true, RFIDStorageLocationIndex,
						messageTipButton1, messageTipButton2);
			}
		});

		String RFIDStorageDataType;
		// Any byte type other than Double_Byte shows label A.
		switch (mCustomView.getCustomRfidAttribute().getRFIDStorageByteType()) {
			case Double_Byte:
				RFIDStorageDataType = mContext.getString(R.string.tool_code_rfid_params_data_type_B);
				break;
			default:
				RFIDStorageDataType = mContext.getString(R.string.tool_code_rfid_params_data_type_A);
				break;
		}
		rfidStorageDataType.setText(RFIDStorageDataType);

		rfidStorageDataTypeLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				MessageTipButton messageTipButton1 = new MessageTipButton(mContext.getString(R.string.tool_code_rfid_params_data_type_A), new Runnable() {
					@Override
					public void run() { //选择了 单字节
						if(mCustomView.getCustomRfidAttribute().getRFIDStorageByteType() == EditorEnum.RFIDStorageByteType.Single_Byte){
							return;
						}

						rfidStorageDataType.setText(R.string.tool_code_rfid_params_data_type_A);

						if (mISettingCodeRFIDParamsInterface != null) {
							mISettingCodeRFIDParamsInterface.SetRFIDStorageDataType(mCustomView, EditorEnum.RFIDStorageByteType.Single_Byte);
						}
					}
				});

				MessageTipButton messageTipButton2 = new MessageTipButton(mContext.getString(R.string.tool_code_rfid_params_data_type_B), new Runnable() {
					@Override
					public void run() { //选择了 双字节
						if(mCustomView.getCustomRfidAttribute().getRFIDStorageByteType() == EditorEnum.RFIDStorageByteType.Double_Byte){
							return;
						}

						// The string must be non-null, since its length is read below.
						String rfidCodeStr = mCustomView.getCustomRfidAttribute().getRfidString();

						// Double-byte storage only accepts hexadecimal content
						for (int i = 0; i < rfidCodeStr.length(); i++) {
							String findStr = String.valueOf(rfidCodeStr.charAt(i));
							String regStr = "^[0-9a-fA-F]$";
							boolean validNum = Pattern.matches(regStr, findStr);
							if (!validNum) {
								DialogUtils.ToastMessage(mContext.getString(R.string.tool_code_rfid_params_16_error_A),mContext.getApplicationContext());
								return;
							}
						}

						rfidStorageDataType.setText(R.string.tool_code_rfid_params_data_type_B);

						if (mISettingCodeRFIDParamsInterface != null) {
							mISettingCodeRFIDParamsInterface.SetRFIDStorageDataType(mCustomView, EditorEnum.RFIDStorageByteType.Double_Byte);
						}
					}
				});

				int RFIDStorageDataTypeIndex;
				// Single_Byte gives index 0 (button A), and any other type gives 1, matching the
				// order of the two buttons.
				if(mCustomView.getCustomRfidAttribute().getRFIDStorageByteType() == EditorEnum.RFIDStorageByteType.Single_Byte){
					RFIDStorageDataTypeIndex = 0;
				}else{
					RFIDStorageDataTypeIndex = 1;
				}
				MessageTipView.ShowMessageTip(mContext, rfidStorageDataType, MessageTipView.ShowTipPosition.right_top,
						-130, 0,
						false, true, RFIDStorageDataTypeIndex,
						messageTipButton1, messageTipButton2);
			}
		});

	}

	/**
	 * Only the inner container is hidden; the click listeners stay attached for the next
	 * ShowLayout.
	 */
	public void HiddenLayout() {
		rfidCodeAllParamsLayout.setVisibility(View.GONE);
	}

	/**
	 * Stays null until the setter is called; while it is null, menu choices change only the
	 * labels.
	 */
	private ISettingCodeRFIDParamsInterface mISettingCodeRFIDParamsInterface;

	public void setISettingCodeRFIDParamsInterface(ISettingCodeRFIDParamsInterface iSettingCodeRFIDParamsInterface) {
		mISettingCodeRFIDParamsInterface = iSettingCodeRFIDParamsInterface;
	}
}
