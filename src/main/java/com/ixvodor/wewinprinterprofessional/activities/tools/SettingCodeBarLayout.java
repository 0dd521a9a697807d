/*
 * Provides the on-screen panel for editing one barcode element's text and its barcode parameters.
 * RefreshBarCodeView binds a CustomView and its display limits, and typed text passes through
 * OnEditTextListener. There the text is filtered, padded or cut to the EAN length and given to
 * barCodeParamsLayout.GetCodeCheckDigit before it reaches
 * ISettingCodeBarInterface.BarCodeSetContent. The radio group switches between the text field and
 * SettingCodeBarParamsLayout, which reports parameter changes back through the
 * ISettingCodeBarParamsInterface methods here; these map the enums and forward them to the same
 * listener. HiddenLayout clears the bound element, so RefreshBarCodeView must run again before the
 * next edit.
 */
package com.ixvodor.wewinprinterprofessional.activities.tools;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.ixvodor.views_editor_layout.utils.CreateCodeHelper;
import com.ixvodor.views_editor_layout.views.child_view.CustomView;
import com.ixvodor.wewinprinterprofessional.R;
import com.ixvodor.wewinprinterprofessional.activities.BaseActivity;
import com.ixvodor.wewinprinterprofessional.helper.MessageBox;
import com.ixvodor.wewinprinterprofessional.keyboard.KeyboardManager;

/**
 * Implements ISettingCodeBarParamsInterface so that barCodeParamsLayout, which is registered in
 * initView, can call back into this panel.
 */
public class SettingCodeBarLayout extends SettingBaseLayout implements ISettingCodeBarParamsInterface {
    private CustomView mViewCustom;
    private EditText mEditText;
    private SettingCodeBarParamsLayout barCodeParamsLayout;
    private RadioGroup mRadioGroup;

    /**
     * These three limits start at 1 and are replaced by RefreshBarCodeView; this class only hands
     * them on to barCodeParamsLayout.ShowLayout.
     */
    private int minProgress = 1;// 最小显示比例
    private int maxProgress = 1;// 最大显示比例
    private int maxWidth = 1;// 最大显示宽度

    /**
     * Receives every content and parameter change; each forward is skipped while it is null.
     */
    private ISettingCodeBarInterface mISettingCodeBarInterface;

    public void setISettingCodeBarInterface(ISettingCodeBarInterface mISettingCodeBarInterface){
        this.mISettingCodeBarInterface = mISettingCodeBarInterface;
    }

    public SettingCodeBarLayout(Context context) {
        this(context, null);
    }

    public SettingCodeBarLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * mContext is set before initView because inflation and the listeners use it; the keyboard
     * helpers cast it to Activity, so the context must be an Activity.
     */
    public SettingCodeBarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    private void initView() {
        // attachToRoot is true, so the inflated children are added to this layout and rootView is
        // this view.
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.setting_code_barcode, this, true);
        RelativeLayout confirmButton = (RelativeLayout) rootView.findViewById(R.id.confirm);
        confirmButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirm ends editing on the bound element and hides its line when the text field
                // is empty, then HiddenLayout resets this panel.
                if (mViewCustom != null) {
                    mViewCustom.getCustomViewAttribute().setEditing(false);
                    if (mEditText.getText().toString().isEmpty()) {
                        mViewCustom.getCustomViewAttribute().setShowLine(false);
                    }
                }
                HiddenLayout();
            }
        });
        mEditText = rootView.findViewById(R.id.textEdit);
        // 添加文本改变监听器
        mEditText.addTextChangedListener(new OnEditTextListener());
        // 禁用长按选中
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // Returning false from onCreateActionMode stops the selection action mode from
            // starting, so long-press selection shows no menu; this is applied only below
            // Lollipop.
            mEditText.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
                @Override
                public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                    // 此方法在ActionMode创建首次被调用此方法,来填充选择上下文操作栏中的菜单项
                    return false;
                }

                @Override
                public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                    // 当ActionMode被显示的时候才会被调用,可以做一些改变操作如改变菜单项,令包含的ActionMenuView无效等
                    return false;
                }

                @Override
                public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                    // 当用户点击某动作项时被调用
                    return false;
                }

                @Override
                public void onDestroyActionMode(ActionMode mode) {
                }
            });
        }

        // Both branches turn off the keyboard action button; only English also switches the input
        // type.
        switch (BaseActivity.systemLanguageType) {
            case english:
                // 系统语言设置为英语
                mEditText.setInputType(InputType.TYPE_TEXT_VARIATION_URI);
                mEditText.setImeOptions(EditorInfo.IME_ACTION_NONE);
                break;
            default:
                mEditText.setImeOptions(EditorInfo.IME_ACTION_NONE);
                break;
        }

        //设置各个按钮事件
        barCodeParamsLayout = (SettingCodeBarParamsLayout) rootView.findViewById(R.id.barCodeParamsLayout);
        barCodeParamsLayout.setISettingCodeBarParamsInterface(this);
        mRadioGroup = (RadioGroup) rootView.findViewById(R.id.params_radio_group);
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Check changes made while the group is off screen are ignored, so nothing is
                // focused and no keyboard is shown for a hidden panel.
                if (!mRadioGroup.isShown()) {
                    // 没有直接显示在界面上
                    return;
                }
                // The checked id is looked up inside this layout; a cleared group or an unbound
                // element ends the handler.
                RadioButton mRadioButton = (RadioButton) findViewById(group.getCheckedRadioButtonId());
                if (mRadioButton == null || mViewCustom == null) {
                    return;
                }

                // The button tagged "0" selects text entry; any other tag opens the parameter
                // layout.
                if (mRadioButton.getTag().equals("0")) {
                    // 显示字符
                    barCodeParamsLayout.HiddenLayout();
                    mEditText.setVisibility(VISIBLE);
                    mEditText.requestFocus();
                    if (mEditText.getSelectionEnd() == 0) {
                        // 没有设置过光标的位置，需要设置默认光标位置
                        mEditText.setSelection(mEditText.getText().length());
                    }
                    // 设置键盘输入格式
                    if (mViewCustom.getCustomCodeBarAttribute().getShowBarCodeFormatType() == CreateCodeHelper.ShowBarCodeFormatType.Ean8 || mViewCustom.getCustomCodeBarAttribute().getShowBarCodeFormatType() == CreateCodeHelper.ShowBarCodeFormatType.Ean13) {
                        // ean 代码只能输入数字
                        mEditText.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
                        // The field holds only the data digits, 12 for EAN-13 and 7 for EAN-8.
                        // afterTextChanged adds the check digit, and RefreshBarCodeView strips the
                        // last character when loading, so the limit matches what is shown.
                        int maxLen = 12;
                        if (mViewCustom.getCustomCodeBarAttribute().getShowBarCodeFormatType() == CreateCodeHelper.ShowBarCodeFormatType.Ean13) {
                            // 字符串长度限制最多为12
                            maxLen = 12;
                        } else {
                            // 字符串长度限制最多为7
                            maxLen = 7;
                        }
                        // 设置输入最大长度
                        mEditText.setFilters(new InputFilter[]{
                                new InputFilter.LengthFilter(maxLen)
                        });
                    } else {
                        // Formats other than EAN drop the digit-only listener and the length
                        // filter that an earlier EAN selection may have installed.
                        mEditText.setKeyListener(null);
                        mEditText.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                        mEditText.setFilters(new InputFilter[]{});
                    }
                    KeyboardManager.showSoftKeyBoard((Activity) mContext, mEditText);
                } else {
                    // 隐藏字符，显示编辑参数布局
                    mEditText.setVisibility(GONE);
                    // The parameter layout gets the limits stored by the last RefreshBarCodeView
                    // call.
                    barCodeParamsLayout.ShowLayout(mViewCustom, minProgress, maxProgress, maxWidth);
                    KeyboardManager.hideSoftKeyBoard((Activity) mContext);
                }
            }
        });
    }

    /**
     * 是否可以为表情
     *
     * @param codePoint
     * @return
     */
    private boolean isEmojiCharacter(char codePoint) {
        // Returns true for Unicode category OTHER_SYMBOL or SURROGATE; a surrogate is one half of
        // a pair such as most emoji outside the Basic Multilingual Plane.
        int type = Character.getType(codePoint);
        switch (type) {
            case Character.OTHER_SYMBOL:
            case Character.SURROGATE:
                return true;
        }
        return false;
    }

    /**
     * 还原所有参数为默认状态
     */
    private void restoreTextView() {
        // Unbinds the element and puts the limits back to 1. Clearing the text also fires the text
        // watcher.
        mViewCustom = null;
        minProgress = 1;// 最小显示比例
        maxProgress = 1;// 最大显示比例
        maxWidth = 1;// 最大显示宽度
        mEditText.setText("");
        barCodeParamsLayout.HiddenLayout();
    }

    /**
     * 编辑条码元素改变，更新显示条码内容
     *
     * @param viewCustom  编辑条码元素
     * @param minProgress 最小显示比例
     * @param maxProgress 最大显示比例
     * @param maxWidth    最大显示宽度
     */
    public void RefreshBarCodeView(CustomView viewCustom, int minProgress, int maxProgress, int maxWidth) {
        // A null element is ignored and the earlier binding and text stay in place.
        if (viewCustom == null) {
            return;
        }
        mViewCustom = viewCustom;
        this.minProgress = minProgress;// 最小显示比例
        this.maxProgress = maxProgress;// 最大显示比例
        this.maxWidth = maxWidth;// 最大显示宽度
        mEditText.setHint(R.string.printBarcodeHintStr);
        String text = viewCustom.getCustomCodeAttribute().getCodeString();
        if (viewCustom.getCustomCodeBarAttribute().getShowBarCodeFormatType() == CreateCodeHelper.ShowBarCodeFormatType.Ean8 || viewCustom.getCustomCodeBarAttribute().getShowBarCodeFormatType() == CreateCodeHelper.ShowBarCodeFormatType.Ean13) {
            // ean 类型去掉末尾的校验位
            text = text.substring(0, text.length() - 1);
        }
        // The text is set only when it differs, because setText fires the watcher, which would
        // send the content back to the listener and reset the cursor.
        if (!text.equals(mEditText.getText().toString())) {
            mEditText.setText(text);
        }
        if (mEditText.getSelectionEnd() == 0) {
            // 没有设置过光标的位置，需要设置默认光标位置
            mEditText.setSelection(mEditText.getEditableText().length());
        }
        // The parameter layout is redrawn with the new element only while it is the visible half
        // of the panel.
        if (barCodeParamsLayout.isShown() && !mEditText.isShown()) {
            // 如果参数设置界面显示，文本录入界面隐藏，则刷新显示
            barCodeParamsLayout.ShowLayout(viewCustom, minProgress, maxProgress, maxWidth);
        }
    }

    @Override
    public void ShowLayout() {
        super.ShowLayout();
        if (mISettingLayoutInterface != null) {
            mISettingLayoutInterface.HiddenToolsAndTitleBar(false);
        }
        mRadioGroup.check(R.id.textParamsRadio);
        mEditText.setVisibility(VISIBLE);

        // 获取焦点
        mEditText.requestFocus();
        // "12345678" is treated as the preset content: it is fully selected so the first keystroke
        // replaces it. Otherwise the cursor goes to the end if it is still at 0.
        if (mEditText.getText().toString().equals("12345678")) {
            // 原始字符串为默认的，则全选预设内容，方便用户输入
            mEditText.selectAll();
        } else if (mEditText.getSelectionEnd() == 0) {
            // 没有设置过光标的位置，需要设置默认光标位置
            mEditText.setSelection(mEditText.getText().length());
        }

        // 设置文本编辑框文字高亮出现的背景色
        mEditText.setHighlightColor(getResources().getColor(R.color.main_color));
        KeyboardManager.showSoftKeyBoard((Activity) mContext, mEditText);
    }

    @Override
    public void HiddenLayout() {
        super.HiddenLayout();
        if (mISettingLayoutInterface != null) {
            mISettingLayoutInterface.ShowToolsAndTitleBar();
        }
        restoreTextView();
        KeyboardManager.hideSoftKeyBoard((Activity) mContext);
    }

    /**
     * 条码编辑文本框监听
     */
    class OnEditTextListener implements TextWatcher {
        String oldString = "";
        int location = 0;// 记录光标的位置

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {// 编辑框内容改变前调用
            // This snapshot lets afterTextChanged skip edits that leave the text unchanged.
            location = mEditText.getSelectionStart();
            oldString = s.toString();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {// 输入文本的时候执行
        }

        @Override
        public void afterTextChanged(Editable e) {// 编辑框内容改变后调用
            try {
                String tmpString = e.toString();// 获取编辑框内的文本
                // An edit that leaves the text identical to the snapshot is not processed or sent
                // again.
                if (tmpString.equals(oldString)) {
                    return;
                }
                boolean isLegalChar = true;// 当前字符是否合法
                // A newline is rejected by this check only at position 0. At any later position it
                // is still below ' ' and is rejected by the range filter.
                char[] wrongFirstChar = new char[]{'\n'};// 不能为回车的第一个字符，因为回车的第一个字符显示不正常
                // 获取内容长度
                if (!tmpString.isEmpty()) {
                    // Only the first illegal character is removed per pass. Deleting from the
                    // Editable fires the watchers again on the shorter text, so later illegal
                    // characters are handled by that nested pass.
                    for (int k = 0; k < tmpString.length(); k++) {
                        // The break only leaves the inner loop. isLegalChar = false is what removes
                        // the character.
                        char dChar = e.charAt(k);
                        for (int i = 0; i < wrongFirstChar.length; i++) {
                            if (wrongFirstChar[i] == dChar) {
                                // 首字符不能设置成回车
                                if (k == 0) {
                                    // 第一个字符是错误字符
                                    MessageBox.ToastMessage(mContext.getString(R.string.codeWrongMsg1), mContext.getApplicationContext());
                                    isLegalChar = false;
                                    break;
                                }
                            }
                        }
                        if (isLegalChar) {
                            // 进行字符过滤
                            if (dChar < ' ' || dChar > '~') {
                                isLegalChar = false;
                                MessageBox.ToastMessage(mContext.getString(R.string.codeWrongMsg1), mContext.getApplicationContext());
                            }
                            if (isEmojiCharacter(dChar)) {
                                isLegalChar = false;
                            }
                        }
                        if (!isLegalChar) {
                            // 删除当前非法字符
                            e.delete(k, k + 1);
                            // 更改字符后编辑框的文本内容
                            tmpString = e.toString();
                            location = k;// 报存当前光标位置
                            break;
                        }
                    }

                    // 输入字符长度限制为80
                    if (tmpString.length() > 80) {
                        tmpString = tmpString.substring(0, 80);
                    }

                    // EAN-8 data is padded with trailing zeros to 7 digits. For example, "123"
                    // needs 7 − 3 = 4 zeros and becomes "1230000".
                    if (mViewCustom.getCustomCodeBarAttribute().getShowBarCodeFormatType() == CreateCodeHelper.ShowBarCodeFormatType.Ean8 && tmpString.length() < 7) {
                        // ean8类型少于7位,则补整为7个字符
                        StringBuilder builder = new StringBuilder();
                        for (int i = 0; i < (7 - tmpString.length()); i++) {
                            builder.append("0");
                        }
                        tmpString += builder.toString();
                    }
                    if (mViewCustom.getCustomCodeBarAttribute().getShowBarCodeFormatType() == CreateCodeHelper.ShowBarCodeFormatType.Ean8 && tmpString.length() > 7) {
                        // ean8类型长于7位,则截取为7个字符
                        tmpString = tmpString.substring(0, 7);
                    }
                    // EAN-13 data is padded the same way to 12 digits. For example, "12345"
                    // becomes "123450000000".
                    if (mViewCustom.getCustomCodeBarAttribute().getShowBarCodeFormatType() == CreateCodeHelper.ShowBarCodeFormatType.Ean13 && tmpString.length() < 12) {
                        // ean13类型少于12位,则补整为12个字符
                        StringBuilder builder = new StringBuilder();
                        for (int i = 0; i < (12 - tmpString.length()); i++) {
                            builder.append("0");
                        }
                        tmpString += builder.toString();
                    }
                    if (mViewCustom.getCustomCodeBarAttribute().getShowBarCodeFormatType() == CreateCodeHelper.ShowBarCodeFormatType.Ean13 && tmpString.length() > 12) {
                        // ean13类型长于12位,则截取为12个字符
                        tmpString = tmpString.substring(0, 12);
                    }

                    // The padded data goes through GetCodeCheckDigit for the element's format. The
                    // result, not the typed text, becomes the new snapshot and is sent.
                    tmpString = barCodeParamsLayout.GetCodeCheckDigit(tmpString, mViewCustom.getCustomCodeBarAttribute().getShowBarCodeFormatType());
                    oldString = tmpString;
                }
                // Empty text skips all checks and is sent as an empty string.
                doResetViewCustom(tmpString);
            } catch (Exception e1) {
                System.out.println("编辑文本框结束事件调用异常，原因：" + e1.getMessage());
            }
        }

        /**
         * 更新显示原素
         *
         * @param tmpString
         */
        private void doResetViewCustom(String tmpString) {
            // 更新显示原素
            if (mISettingCodeBarInterface != null) {
                // The listener receives the processed string together with the currently bound
                // element.
                mISettingCodeBarInterface.BarCodeSetContent(mViewCustom, tmpString);
            }
        }
    }

    /**
     * 条码格式类型
     *
     * @param viewCustom    需要设置的条码元素
     * @param barCodeFormat 格式类型
     */
    @Override
    public void SetBarCodeParamsType(CustomView viewCustom, BarCodeType barCodeFormat) {
        // Maps the parameter layout's format to the listener's type. Any format other than code39,
        // code93, ean8 or ean13 is sent as code128.
        ISettingCodeBarInterface.SetBarCodeType barCodeType;
        switch (barCodeFormat) {
            // 将设置条码的类型，映射成设置界面的类型
            case code39:
                barCodeType = ISettingCodeBarInterface.SetBarCodeType.code39;
                break;
            case code93:
                barCodeType = ISettingCodeBarInterface.SetBarCodeType.code93;
                break;
            case ean8:
                barCodeType = ISettingCodeBarInterface.SetBarCodeType.ean8;
                break;
            case ean13:
                barCodeType = ISettingCodeBarInterface.SetBarCodeType.ean13;
                break;
            default:
                barCodeType = ISettingCodeBarInterface.SetBarCodeType.code128;
                break;
        }
        if (mISettingCodeBarInterface != null) {
            mISettingCodeBarInterface.BarCodeSetType(viewCustom, barCodeType);
        }
    }

    /**
     * 条码黑白反白
     *
     * @param viewCustom 需要设置的条码元素
     * @param isWhite    是否黑白反白
     */
    @Override
    public void SetBarCodeParamsAntiWhite(CustomView viewCustom, boolean isWhite) {
        // This method and the width and free-zoom handlers below pass the value through unchanged.
        if (mISettingCodeBarInterface != null) {
            mISettingCodeBarInterface.BarCodeSetWhite(viewCustom, isWhite);
        }
    }

    /**
     * 条码宽放大
     *
     * @param viewCustom 需要设置的条码元素
     * @param width      条码放大宽的数值
     */
    @Override
    public void SetBarCodeParamsScaleWidth(CustomView viewCustom, int width) {
        if (mISettingCodeBarInterface != null) {
            mISettingCodeBarInterface.BarCodeSetScaleWidth(viewCustom, width);
        }
    }

    /**
     * 条码文字位置
     *
     * @param viewCustom 需要设置的条码元素
     * @param showType   条码文字位置
     */
    @Override
    public void SetBarCodeParamsContentPosition(CustomView viewCustom, BarCodeShowType showType) {
        // up and none map directly; every other position is sent as down.
        ISettingCodeBarInterface.SetBarCodeShowType barCodeShowType;
        switch (showType) {
            case up:
                // 映射界面上的值
                barCodeShowType = ISettingCodeBarInterface.SetBarCodeShowType.up;
                break;
            case none:
                // 映射界面上的值
                barCodeShowType = ISettingCodeBarInterface.SetBarCodeShowType.none;
                break;
            default:
                // 映射界面上的值
                barCodeShowType = ISettingCodeBarInterface.SetBarCodeShowType.down;
                break;
        }
        if (mISettingCodeBarInterface != null) {
            mISettingCodeBarInterface.BarCodeSetContentPosition(viewCustom, barCodeShowType);
        }
    }

    /**
     * 条码文字内容排列方式
     *
     * @param viewCustom 需要设置的条码元素
     * @param alignType  条码文字对齐方式
     */
    @Override
    public void SetBarCodeParamsContentAlign(CustomView viewCustom, BarCodeAlignType alignType) {
        // Only center maps to center; every other alignment is sent as tile.
        ISettingCodeBarInterface.SetBarCodeAlignType barCodeAlignType;
        switch (alignType) {
            case center:
                // 映射界面上的值
                barCodeAlignType = ISettingCodeBarInterface.SetBarCodeAlignType.center;
                break;
            default:
                // 其余对齐方式均为平铺
                barCodeAlignType = ISettingCodeBarInterface.SetBarCodeAlignType.tile;
                break;
        }
        if (mISettingCodeBarInterface != null) {
            mISettingCodeBarInterface.BarCodeSetContentAlign(viewCustom, barCodeAlignType);
        }
    }

    /**
     * 条码自由缩放
     *
     * @param viewCustom 需要设置的条码元素
     * @param isFreeZoom 条码自由缩放
     */
    @Override
    public void SetBarCodeParamsFreeZoom(CustomView viewCustom, boolean isFreeZoom) {
        if (mISettingCodeBarInterface != null) {
            mISettingCodeBarInterface.BarCodeSetFreeZoom(viewCustom, isFreeZoom);
        }
    }
}
