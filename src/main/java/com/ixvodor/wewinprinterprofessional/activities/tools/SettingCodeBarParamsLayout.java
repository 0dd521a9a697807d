/*
 * Shows and edits the barcode settings of one selected CustomView. The settings are zoom width (a
 * SeekBar), text position and alignment (two RadioGroups), anti-white and free-zoom (two
 * CheckBoxes) and the barcode format (a popup). ShowLayout must be called with the view and its
 * width limits first. It copies the view's current settings into the controls and then makes the
 * panel visible. User changes go out through ISettingCodeBarParamsInterface callbacks; the panel
 * itself only writes the padded EAN string back to the view. HiddenLayout clears the limits and
 * the view, resets the checkboxes and hides the panel.
 */
package com.ixvodor.wewinprinterprofessional.activities.tools;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixvodor.message_tip_view.MessageTipButton;
import com.ixvodor.message_tip_view.MessageTipView;
import com.ixvodor.views_editor_layout.utils.CreateCodeHelper;
import com.ixvodor.views_editor_layout.utils.LanguageUtils;
import com.ixvodor.views_editor_layout.views.child_view.CustomView;
import com.ixvodor.wewinprinterprofessional.R;
import com.ixvodor.wewinprinterprofessional.helper.ConversionUtils;
import com.ixvodor.wewinprinterprofessional.helper.MessageBox;

import java.util.regex.Pattern;

/**
 * 设置条形码参数自定义界面
 */
public class SettingCodeBarParamsLayout extends LinearLayout{
	/**
	 * Inner container that holds every control; it stays GONE until ShowLayout finishes loading a
	 * view.
	 */
	private LinearLayout barCodeParamsLayout;
	/**
	 * Zoom limits and current position in SeekBar units. With free zoom these are raw widths;
	 * otherwise they are multiples of the code's minimum width. ShowLayout sets them and
	 * HiddenLayout puts them back to 1.
	 */
	private int minProgress = 1;
	private int maxProgress = 1;
	private int maxWidth = 1;
	private int currentProgress = 1;
	private SeekBar	codeZoomSeekBar;
	private RadioGroup codePositionRadioGroup;
	private RadioGroup codeAlignRadioGroup;
	private RelativeLayout codeTypeLayout;
	private RelativeLayout antiWhiteLayout;
	private RelativeLayout freeZoomLayout;
	/**
	 * Set just before this class moves the SeekBar itself, so the next non-user onProgressChanged
	 * still runs the clamping; that run clears it again.
	 */
	private boolean isRefreshing = false;
	private TextView codeTypeButton;
	private CheckBox codeSetWhiteRadio;
	private CheckBox codeFreeZoomRadio;
	/**
	 * The view being edited; null while the panel is hidden, and the zoom listener returns early
	 * in that case.
	 */
	private CustomView mCustomView;
	private ISettingCodeBarParamsInterface mISettingCodeBarParamsInterface;
	/**
	 * Position of the current format in the popup order (0 Code128, 1 Code39, 2 Code93, 3 Ean13, 4
	 * Ean8); it is passed to the popup so that entry is preselected.
	 */
	private int selectedCodeTypeIndex = 0;
	/**
	 * Copy of the code text taken in ShowLayout; format checks read this copy, which an EAN
	 * conversion does not refresh.
	 */
	private String codeString = "";
	/**
	 * True while ShowLayout sets the checkboxes, so the checkbox listener skips its confirm
	 * dialogs and callbacks.
	 */
	private boolean isInitView = false;
	SeekBar.OnSeekBarChangeListener OnZoomSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// Clamps the released position to min, then max, then maxWidth. The last clamp wins,
			// so with min 2, max 10, maxWidth 8 a drag to 9 ends at 8. isRefreshing lets the
			// resulting non-user progress event pass the guard below.
			currentProgress = seekBar.getProgress();
			if(currentProgress < minProgress){
				currentProgress = minProgress;
				isRefreshing = true;
			}
			if(currentProgress > maxProgress){
				currentProgress = maxProgress;
				isRefreshing = true;
			}
			if(currentProgress > maxWidth){
				currentProgress = maxWidth;
				isRefreshing = true;
			}
			seekBar.setProgress(currentProgress);
		}
		
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}
		
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			if(mCustomView == null)	return;
			// Ignores programmatic moves, such as the setProgress in ShowLayout, unless this class
			// flagged them.
			if(!fromUser && !isRefreshing)	return;
			isRefreshing = false;
			
			if(progress < minProgress)	progress = minProgress;
			if(progress > maxProgress)	progress = maxProgress;
			if(progress > maxWidth)	progress = maxWidth;
			
			// In free zoom the progress is already the width. Otherwise it is a multiple that is
			// turned back into a width: progress 3, min width 2, scale 1.25 gives ceil(7.5) = 8.
			int scaleProgress = progress;
			if(!mCustomView.getCustomCodeAttribute().isFreeZoom()){
				// A zero multiple is not allowed without free zoom, so the bar is moved to 1 and
				// no width is sent.
				if(progress < 1){
					isRefreshing = true;
					seekBar.setProgress(1);
					return;
				}
				scaleProgress = (int)Math.ceil(progress * mCustomView.getCustomCodeAttribute().getCodeMinWidth() * mCustomView.getCustomViewAttribute().getViewScaleMultiple());//重新计算宽度
			}

			// Only real drags notify the interface; flagged refreshes only clamp the bar.
			if(mISettingCodeBarParamsInterface != null && fromUser)
				mISettingCodeBarParamsInterface.SetBarCodeParamsScaleWidth(mCustomView, scaleProgress);
		}
	};
	
	/**
	 * One listener serves both groups and tells them apart by group id. It has no isInitView
	 * guard, so when ShowLayout's check() calls change a selection, the view's stored value is
	 * also sent to the interface.
	 */
	RadioGroup.OnCheckedChangeListener OnCodeParamsCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			if(mISettingCodeBarParamsInterface == null)	return;
			
			if(group.getId() == R.id.position_radio_group){
				if(checkedId == R.id.positionDownRadio){
					mISettingCodeBarParamsInterface.SetBarCodeParamsContentPosition(mCustomView, ISettingCodeBarParamsInterface.BarCodeShowType.down);
				}
				if(checkedId == R.id.positionNoneRadio){
					mISettingCodeBarParamsInterface.SetBarCodeParamsContentPosition(mCustomView, ISettingCodeBarParamsInterface.BarCodeShowType.none);
				}
			}
						
			if(group.getId() == R.id.align_radio_group){
				if(checkedId == R.id.alignMiddleRadio){
					mISettingCodeBarParamsInterface.SetBarCodeParamsContentAlign(mCustomView, ISettingCodeBarParamsInterface.BarCodeAlignType.center);
				}
				if(checkedId == R.id.alignTileRadio){
					mISettingCodeBarParamsInterface.SetBarCodeParamsContentAlign(mCustomView, ISettingCodeBarParamsInterface.BarCodeAlignType.tile);
				}
			}
		}
	};
	
	/**
	 * Handles both checkboxes; programmatic changes during ShowLayout are skipped through
	 * isInitView.
	 */
	CompoundButton.OnCheckedChangeListener OnCheckBoxCheckedListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
			if(isInitView)	return;
			if(compoundButton.getId() == R.id.codeSetWhiteRadio){
				// Turning anti-white on needs confirmation. The first Runnable applies it; the
				// second unchecks the box, which re-enters this listener with false and sends
				// false.
				if(isChecked){
					MessageBox.showCustomConfirmBox(mContext, "", mContext.getString(R.string.tool_code_params_confirm1), "", mContext.getString(R.string.openBtn), mContext.getString(R.string.cancelbtn), new Runnable() {
						@Override
						public void run() {
							if(mISettingCodeBarParamsInterface != null)
								mISettingCodeBarParamsInterface.SetBarCodeParamsAntiWhite(mCustomView, true);
						}
					}, new Runnable() {
						@Override
						public void run() {
							codeSetWhiteRadio.setChecked(false);		
						}
					});
				}else{
					if(mISettingCodeBarParamsInterface != null)
						mISettingCodeBarParamsInterface.SetBarCodeParamsAntiWhite(mCustomView, false);
				}
			}				
			// This box is inverted: checked means free zoom is off, as ShowLayout sets it to
			// !isFreeZoom(). On uncheck, the first Runnable re-checks the box, which re-enters
			// with true and sends free zoom false; the second Runnable turns free zoom on.
			if(compoundButton.getId() == R.id.codeFreeZoomRadio){
				if(!isChecked){
					MessageBox.showCustomConfirmBox(mContext, "", mContext.getString(R.string.tool_code_params_confirm2), "", mContext.getString(R.string.cancelbtn), mContext.getString(R.string.closeButton), new Runnable() {
						@Override
						public void run() {
							codeFreeZoomRadio.setChecked(true);				
						}
					}, new Runnable() {
						@Override
						public void run() {
							if(mISettingCodeBarParamsInterface != null)
								mISettingCodeBarParamsInterface.SetBarCodeParamsFreeZoom(mCustomView, true);
						}
					});
				}else{
					if(mISettingCodeBarParamsInterface != null)
						mISettingCodeBarParamsInterface.SetBarCodeParamsFreeZoom(mCustomView, false);
				}
			}	
		}
	};

    /**
     * The interface may stay null; every callback site checks it before calling.
     */
    public void setISettingCodeBarParamsInterface(ISettingCodeBarParamsInterface ISettingCodeBarParamsInterface) {
        this.mISettingCodeBarParamsInterface = ISettingCodeBarParamsInterface;
    }

	/**
	 * Used for string resources and as the owner of dialogs, toasts and the popup.
	 */
	private Context mContext;
	public SettingCodeBarParamsLayout(Context context) {
		this(context, null);
	}
	
	public SettingCodeBarParamsLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	/**
	 * The shorter constructors chain here, so every path inflates the layout and binds the
	 * listeners.
	 */
	public SettingCodeBarParamsLayout(Context context,
			AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mContext = context;
		initView();
	}
	
	/**
	 * inflate with attachToRoot true returns this layout, so the lookups search the inflated
	 * children. The RadioGroups share one listener instance and the CheckBoxes share another.
	 */
	private void initView() {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View mView = inflater.inflate(R.layout.setting_code_barcode_params, this, true);
		barCodeParamsLayout = (LinearLayout)mView.findViewById(R.id.barCodeParamsLayout);
		barCodeParamsLayout.setVisibility(View.GONE);
		codeZoomSeekBar = (SeekBar)mView.findViewById(R.id.codeZoomSeekBar);
		codeZoomSeekBar.setOnSeekBarChangeListener(OnZoomSeekBarChangeListener);
		codePositionRadioGroup = (RadioGroup)mView.findViewById(R.id.position_radio_group);
		codePositionRadioGroup.setOnCheckedChangeListener(OnCodeParamsCheckedChangeListener);
		codeAlignRadioGroup = (RadioGroup)mView.findViewById(R.id.align_radio_group);
		codeAlignRadioGroup.setOnCheckedChangeListener(OnCodeParamsCheckedChangeListener);
		codeTypeLayout = (RelativeLayout)mView.findViewById(R.id.codeTypeLayout);
		codeTypeButton = (TextView)mView.findViewById(R.id.codeTypeButton);
		antiWhiteLayout = (RelativeLayout)mView.findViewById(R.id.antiWhiteLayout);
		codeSetWhiteRadio = (CheckBox) mView.findViewById(R.id.codeSetWhiteRadio);
		codeSetWhiteRadio.setOnCheckedChangeListener(OnCheckBoxCheckedListener);
		freeZoomLayout = (RelativeLayout)mView.findViewById(R.id.freeZoomLayout);
		codeFreeZoomRadio = (CheckBox) mView.findViewById(R.id.codeFreeZoomRadio);
		codeFreeZoomRadio.setOnCheckedChangeListener(OnCheckBoxCheckedListener);
	}
	
	/**
	 * The three limits are widths. Without free zoom each is divided by the view scale and the
	 * code minimum width before MathFloat: 60 / 1.5 / 2 = 20. The start position then comes from
	 * the code's scale multiple rather than the view width.
	 */
	public void ShowLayout(final CustomView mCustomView, int minProgress, int maxProgress, int maxWidth){
		if(mCustomView == null)	return;
		isInitView = true;
		this.mCustomView = mCustomView;
		this.minProgress = minProgress;
		this.maxProgress = maxProgress;
		this.maxWidth = maxWidth;
		this.currentProgress = mCustomView.getCustomViewAttribute().getViewStartWidth();
		if(!mCustomView.getCustomCodeAttribute().isFreeZoom()){
			this.minProgress = ConversionUtils.MathFloat(minProgress / mCustomView.getCustomViewAttribute().getViewScaleMultiple() / mCustomView.getCustomCodeAttribute().getCodeMinWidth());
			this.maxProgress = ConversionUtils.MathFloat(maxProgress / mCustomView.getCustomViewAttribute().getViewScaleMultiple() / mCustomView.getCustomCodeAttribute().getCodeMinWidth());
			this.maxWidth = ConversionUtils.MathFloat(maxWidth / mCustomView.getCustomViewAttribute().getViewScaleMultiple() / mCustomView.getCustomCodeAttribute().getCodeMinWidth());
			this.currentProgress = mCustomView.getCustomCodeAttribute().getCodeScaleMultiple();
		}
		// SeekBar.setMin exists only from API 26; on older devices the bar starts at 0, and only
		// the listener clamps hold the minimum.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
			codeZoomSeekBar.setMin(this.minProgress);
		}
		codeZoomSeekBar.setMax(this.maxProgress);
		codeZoomSeekBar.setSecondaryProgress(this.maxProgress);
		// This setProgress is not from the user and isRefreshing is not set, so the listener
		// returns without sending a width.
		codeZoomSeekBar.setProgress(this.currentProgress);
		codeZoomSeekBar.refreshDrawableState();
		// The two checkbox rows appear only when isChecked runs under isInitView; otherwise the
		// rows are hidden and the boxes keep the state left by HiddenLayout.
		if(LanguageUtils.isChineseLanguage()){
			antiWhiteLayout.setVisibility(View.VISIBLE);
			codeSetWhiteRadio.setChecked(mCustomView.getCustomCodeAttribute().isCodeAntiWhite());
			freeZoomLayout.setVisibility(View.VISIBLE);
			codeFreeZoomRadio.setChecked(!mCustomView.getCustomCodeAttribute().isFreeZoom());
		}else{
			antiWhiteLayout.setVisibility(View.GONE);
			freeZoomLayout.setVisibility(View.GONE);
		}
		
		// Any position other than down selects the none radio, and any alignment other than center
		// selects tile.
		int positionType = mCustomView.getCustomCodeBarAttribute().getShowBarCodeStringType() == CreateCodeHelper.ShowBarCodeStringType.down ? R.id.positionDownRadio : R.id.positionNoneRadio;
		codePositionRadioGroup.check(positionType);
		int alignType = mCustomView.getCustomCodeBarAttribute().getShowBarCodeAlignType() == CreateCodeHelper.ShowBarCodeAlignType.center ? R.id.alignMiddleRadio : R.id.alignTileRadio;
		codeAlignRadioGroup.check(alignType);
		codeString = mCustomView.getCustomCodeAttribute().getCodeString();
		String codeType;
		// Formats with no case here, Code128 among them, fall back to index 0 and the first label.
		switch (mCustomView.getCustomCodeBarAttribute().getShowBarCodeFormatType()) {
		case Code39:
			selectedCodeTypeIndex = 1;
			codeType = mContext.getString(R.string.tool_code_barcode_params_code_type_B);
			break;
		case Code93:
			selectedCodeTypeIndex = 2;
			codeType = mContext.getString(R.string.tool_code_barcode_params_code_type_C);
			break;
		case Ean13:
			selectedCodeTypeIndex = 3;
			codeType = mContext.getString(R.string.tool_code_barcode_params_code_type_D);
			break;
		case Ean8:
			selectedCodeTypeIndex = 4;
			codeType = mContext.getString(R.string.tool_code_barcode_params_code_type_E);
			break;
		default:
			selectedCodeTypeIndex = 0;
			codeType = mContext.getString(R.string.tool_code_barcode_params_code_type_A);
			break;
		}
		codeTypeButton.setText(codeType);
		/**
		 * 码制选择
		 */
        codeTypeLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MessageTipButton button1 = new MessageTipButton(mContext.getString(R.string.tool_code_barcode_params_code_type_A), new Runnable() {
					@Override
					public void run() {
						// Each option returns at once when the view already has that format, so
						// reselecting sends nothing.
						if(mCustomView.getCustomCodeBarAttribute().getShowBarCodeFormatType() == CreateCodeHelper.ShowBarCodeFormatType.Code128)
							return;
						selectedCodeTypeIndex = 0;
						codeTypeButton.setText(mContext.getString(R.string.tool_code_barcode_params_code_type_A));
						if(mISettingCodeBarParamsInterface != null)
							mISettingCodeBarParamsInterface.SetBarCodeParamsType(mCustomView, ISettingCodeBarParamsInterface.BarCodeType.code128);
					}
				});
				MessageTipButton button2 = new MessageTipButton(mContext.getString(R.string.tool_code_barcode_params_code_type_B), new Runnable() {
					@Override
					public void run() {
						if(mCustomView.getCustomCodeBarAttribute().getShowBarCodeFormatType() == CreateCodeHelper.ShowBarCodeFormatType.Code39)
							return;
						// Code39 is refused for an empty string or one with any lowercase a–z
						// letter, checked one character at a time; other characters pass.
						String numberString = codeString;
						boolean isError = false;
						if(numberString.isEmpty())	isError = true;
						else{
						    char[] charArr = numberString.toCharArray();
						    for (char c : charArr) {
						    	String s = String.valueOf(c);
								if (Pattern.matches("^[a-z]+$", s)) {
									isError = true;
									break;
								}
						    }
						}
						if (isError) {
							MessageBox.ToastMessage(mContext.getString(R.string.codeWrongMsg1), mContext.getApplicationContext());
						}else {
							selectedCodeTypeIndex = 1;
							codeTypeButton.setText(mContext.getString(R.string.tool_code_barcode_params_code_type_B));
							if(mISettingCodeBarParamsInterface != null)
								mISettingCodeBarParamsInterface.SetBarCodeParamsType(mCustomView, ISettingCodeBarParamsInterface.BarCodeType.code39);
						}
					}
				});
				MessageTipButton button3 = new MessageTipButton(mContext.getString(R.string.tool_code_barcode_params_code_type_C), new Runnable() {
					@Override
					public void run() {
						if(mCustomView.getCustomCodeBarAttribute().getShowBarCodeFormatType() == CreateCodeHelper.ShowBarCodeFormatType.Code93)
							return;
						// Same check as Code39; a refused string leaves the format and label
						// unchanged and shows a toast.
						String numberString = codeString;
						boolean isError = false;
						if(numberString.isEmpty())	isError = true;
						else{
						    char[] charArr = numberString.toCharArray();
						    for (char c : charArr) {
						    	String s = String.valueOf(c);
								if (Pattern.matches("^[a-z]+$", s)) {
									isError = true;
									break;
								}
						    }
						}
						if (isError) {
							MessageBox.ToastMessage(mContext.getString(R.string.codeWrongMsg1), mContext.getApplicationContext());
						}else {
							selectedCodeTypeIndex = 2;
							codeTypeButton.setText(mContext.getString(R.string.tool_code_barcode_params_code_type_C));
							if(mISettingCodeBarParamsInterface != null)
								mISettingCodeBarParamsInterface.SetBarCodeParamsType(mCustomView, ISettingCodeBarParamsInterface.BarCodeType.code93);
						}
					}
				});
				MessageTipButton button4 = new MessageTipButton(mContext.getString(R.string.tool_code_barcode_params_code_type_D), new Runnable() {
					@Override
					public void run() {
						if(mCustomView.getCustomCodeBarAttribute().getShowBarCodeFormatType() == CreateCodeHelper.ShowBarCodeFormatType.Ean13)
							return;
						// EAN-13 needs digits only. The string is padded with trailing zeros or
						// cut to 12 digits, then a check digit is added: "12345" becomes
						// "123450000000", then "1234500000003".
						String numberString = codeString;
						boolean isError = false;
						if(numberString.isEmpty())	isError = true;
						else{
						    char[] charArr = numberString.toCharArray();
						    for (char c : charArr) {
								if (!isNumeric(String.valueOf(c))) {
									isError = true;
									break;
								}
						    }
						}
						if (isError) {
							MessageBox.ToastMessage(mContext.getString(R.string.tool_code_barcode_params_error1), mContext.getApplicationContext());
						}else {
							selectedCodeTypeIndex = 3;
							codeTypeButton.setText(mContext.getString(R.string.tool_code_barcode_params_code_type_D));
							if(numberString.length() < 12){
					        	StringBuilder sb = new StringBuilder();
								for (int i = 0; i < 12 - numberString.length(); i++) {
									sb.append("0");
								}
								numberString = numberString + sb.toString();
							}
					        if(numberString.length() > 12)	numberString = numberString.substring(0, 12);
					        numberString = GetCodeCheckDigit(numberString, CreateCodeHelper.ShowBarCodeFormatType.Ean13);
					        // For data-source views the padded string is not stored; the type
					        // callback is still sent.
					        if(!mCustomView.getCustomViewAttribute().isDataSourceView())
                                mCustomView.getCustomCodeAttribute().setCodeString(numberString);
							if(mISettingCodeBarParamsInterface != null)
								mISettingCodeBarParamsInterface.SetBarCodeParamsType(mCustomView, ISettingCodeBarParamsInterface.BarCodeType.ean13);
						}
					}
				});
				MessageTipButton button5 = new MessageTipButton(mContext.getString(R.string.tool_code_barcode_params_code_type_E), new Runnable() {
					@Override
					public void run() {
						if(mCustomView.getCustomCodeBarAttribute().getShowBarCodeFormatType() == CreateCodeHelper.ShowBarCodeFormatType.Ean8)
							return;
						// EAN-8 uses the same digit check but 7 data digits: "1234" becomes
						// "1234000", then "12340002".
						String numberString = codeString;
						boolean isError = false;
						if(numberString.isEmpty())	isError = true;
						else{
						    char[] charArr = numberString.toCharArray();
						    for (char c : charArr) {
								if (!isNumeric(String.valueOf(c))) {
									isError = true;
									break;
								}
						    }
						}
						if (isError) {
							MessageBox.ToastMessage(mContext.getString(R.string.tool_code_barcode_params_error1), mContext.getApplicationContext());
						}else {
							selectedCodeTypeIndex = 4;
							codeTypeButton.setText(mContext.getString(R.string.tool_code_barcode_params_code_type_E));
							if(numberString.length() < 7){
					        	StringBuilder sb = new StringBuilder();
								for (int i = 0; i < 7 - numberString.length(); i++) {
									sb.append("0");
								}
								numberString = numberString + sb.toString();
					        }
					        if(numberString.length() > 7)	numberString = numberString.substring(0, 7);
					        numberString = GetCodeCheckDigit(numberString, CreateCodeHelper.ShowBarCodeFormatType.Ean8);
                            if(!mCustomView.getCustomViewAttribute().isDataSourceView())
                                mCustomView.getCustomCodeAttribute().setCodeString(numberString);
							if(mISettingCodeBarParamsInterface != null)
								mISettingCodeBarParamsInterface.SetBarCodeParamsType(mCustomView, ISettingCodeBarParamsInterface.BarCodeType.ean8);
						}
					}
				});
				// Opens the five options beside the label with a −80 horizontal offset,
				// highlighting selectedCodeTypeIndex.
				MessageTipView.ShowMessageTip(mContext, codeTypeButton, MessageTipView.ShowTipPosition.right_top
						, -80, 0, false, true, selectedCodeTypeIndex, button1, button2, button3, button4, button5);
			}
		});
		barCodeParamsLayout.setVisibility(View.VISIBLE);
		isInitView = false;
	}
	
	/**
	 * Restores the defaults: anti-white off, and the free-zoom box checked, meaning free zoom off.
	 * This happens before the panel hides.
	 */
	public void HiddenLayout(){
		minProgress = 1;
		maxProgress = 1;
		currentProgress = 1;
		maxWidth = 1;
		mCustomView = null;
		codeString = "";
		codeSetWhiteRadio.setChecked(false);
		codeFreeZoomRadio.setChecked(true);
		barCodeParamsLayout.setVisibility(View.GONE);
	}
	
	/**
	 * Matches a whole string of zero or more digits; the callers pass one character at a time.
	 */
	private boolean isNumeric(String str) {
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(str).matches();
    }
	
	/**
	 * Adds a check digit to EAN-13 or EAN-8 data cut to 12 or 7 digits; other formats come back
	 * unchanged. Callers pass digits only, since Integer.parseInt throws on any other character.
	 */
	public String GetCodeCheckDigit(String codeString, CreateCodeHelper.ShowBarCodeFormatType codeFormatType) {
        if(codeFormatType == CreateCodeHelper.ShowBarCodeFormatType.Ean13 && codeString.length() > 12){
        	codeString = codeString.substring(0, 12);
        }
        if(codeFormatType == CreateCodeHelper.ShowBarCodeFormatType.Ean8 && codeString.length() > 7){
        	codeString = codeString.substring(0, 7);
        }
        if(codeFormatType == CreateCodeHelper.ShowBarCodeFormatType.Ean8 || codeFormatType == CreateCodeHelper.ShowBarCodeFormatType.Ean13){
        	// Positions count from 1, and digits at odd and even positions are summed apart.
        	int number_index = 1, evenPositionSum = 0, oddPositionSum =0;
        	char[] charArr1 = codeString.toCharArray();
	        for (char c : charArr1) {
	        	if(number_index % 2 == 0)
	        		evenPositionSum += Integer.parseInt(String.valueOf(c));
	        	else
	        		oddPositionSum += Integer.parseInt(String.valueOf(c));
		        number_index++;			        
	        }
	        // EAN-13 weights even positions by 3 and EAN-8 weights odd positions by 3. For
	        // "1234000": 6 + 4×3 = 18.
	        String CheckSum = String.valueOf((codeFormatType == CreateCodeHelper.ShowBarCodeFormatType.Ean13 ? evenPositionSum*3 : evenPositionSum) 
	        		+ (codeFormatType == CreateCodeHelper.ShowBarCodeFormatType.Ean8 ? oddPositionSum*3 : oddPositionSum) );
	        // The last decimal digit of the sum is the sum mod 10. With 18 that is 8, so the check
	        // digit is 10 − 8 = 2; a last digit of 0 gives 10, which becomes 0.
	        int lastNum = Integer.parseInt(CheckSum.substring(CheckSum.length() - 1));
	        lastNum = 10 - lastNum;
	        lastNum = lastNum != 10 ? lastNum : 0;
	        codeString += String.valueOf(lastNum);
        }
		return codeString;
	}
}
