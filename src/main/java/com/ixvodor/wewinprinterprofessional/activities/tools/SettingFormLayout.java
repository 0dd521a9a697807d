/*
 * Edits the content and settings of a table element in a slide-in panel. A radio group switches
 * between three editors: a text box for the selected cell's content, a table-parameters panel and
 * a text-style panel. Every edit, data-source button and call from the two sub-panels (which reach
 * this class through the two interfaces it implements) is relayed to mISettingFormInterface along
 * with the current element mCustomView. RefreshFormView loads an element and the selected cell's
 * text while the isInitView guard suppresses feedback. ShowLayout opens on the text box, and
 * HiddenLayout or the confirm button resets the text and the element.
 */
package com.ixvodor.wewinprinterprofessional.activities.tools;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.ixvodor.views_editor_layout.enums.EditorEnum;
import com.ixvodor.views_editor_layout.views.child_view.CustomView;
import com.ixvodor.views_editor_layout.views.child_view.grid_view.CustomFormView;
import com.ixvodor.views_editor_layout.views.child_view.grid_view.CustomFormViewItem;
import com.ixvodor.wewinprinterprofessional.R;
import com.ixvodor.wewinprinterprofessional.activities.BaseActivity;
import com.ixvodor.wewinprinterprofessional.keyboard.KeyboardManager;

/**
 * 表格参数设置界面
 * {@link BaseActivity}
 * {@link SettingBaseLayout}
 * {@link ISettingFormParamsInterface}
 * {@link ISettingFormTextInterface}
 * {@link SettingFormParamsLayout}
 * {@link SettingTextParamsLayout}
 */
public class SettingFormLayout extends SettingBaseLayout implements ISettingFormParamsInterface, ISettingFormTextInterface {
    /**
     * Text box for the selected cell's content; each accepted change is forwarded whole through
     * FormParamsContent.
     */
    private EditText mEditText;
    /**
     * Chooses the visible editor: a checked button tagged "0" shows the text box, "1" shows the
     * table panel, and any other tag shows the text-style panel.
     */
    private RadioGroup mRadioGroup;
    /**
     * Element being edited; set by RefreshFormView, cleared by restoreTextView, and passed
     * unchanged to every listener call, so it can be null after the panel was hidden.
     */
    private CustomView mCustomView;
    /**
     * Hidden by the text panel through SetFormTextParentViewTitleBarVisibility and shown again by
     * RefreshFormView when neither of that panel's pickers is open.
     */
    private RelativeLayout titleBar;
    private SettingFormParamsLayout formParamsLayout;
    private SettingTextParamsLayout textParamsLayout;

    /**
     * 初始化界面标记
     */
    private boolean isInitView = false;

    /**
     * Receiver of all edits; each forwarding method checks it for null first and then does
     * nothing, or returns false for row and column changes.
     */
    private ISettingFormInterface mISettingFormInterface;

    /**
     * Until this is set, typing, the data-source buttons and relayed panel calls change nothing
     * outside this view.
     */
    public void setISettingFormInterface(ISettingFormInterface settingFormInterface) {
        mISettingFormInterface = settingFormInterface;
    }

    public SettingFormLayout(Context context) {
        this(context, null);
    }

    public SettingFormLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The shorter constructors delegate here with null attributes and style 0; the layout is
     * inflated and wired at once, so the child views are available as soon as construction ends.
     */
    public SettingFormLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The context is later cast to Activity for the keyboard calls, so this view has to be
        // created with an Activity context.
        mContext = context;
        initView();
    }

    /**
     * 初始化界面
     */
    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Attaching to this view makes the inflated children part of this layout, which the later
        // findViewById(...) calls on this view rely on.
        View v_group = inflater.inflate(R.layout.setting_form, this, true);
        //确认按钮
        RelativeLayout confirm = (RelativeLayout) v_group.findViewById(R.id.confirm);
        confirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The editing flag is cleared only when an element is attached; hiding then also
                // clears the text and the element reference.
                if (null != mCustomView) {
                    mCustomView.getCustomViewAttribute().setEditing(false);
                }
                HiddenLayout();
            }
        });

        titleBar = (RelativeLayout) v_group.findViewById(R.id.titleBar);

        mEditText = (EditText) v_group.findViewById(R.id.textEdit);
        mEditText.addTextChangedListener(new OnEditTextListener());

        //低版本系统下禁用文本选择菜单
        if (Build.VERSION.SDK_INT < 21) {
            // Returning false from onCreateActionMode cancels the selection action mode, so below
            // API 21 no copy/paste bar appears for this box.
            mEditText.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
                @Override
                public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                    return false;
                }

                @Override
                public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                    return false;
                }

                @Override
                public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                    return false;
                }

                @Override
                public void onDestroyActionMode(ActionMode mode) {

                }
            });
        }

        //英文环境下调整输入类型和输入法选项
        switch (BaseActivity.systemLanguageType) {
            case english:
                // ORs extra bits into the current input type instead of replacing it, so the type
                // set by the layout is kept.
                mEditText.setInputType(mEditText.getInputType() | 0x10);
                mEditText.setImeOptions(1073741824);
                break;
            default:
                break;
        }

        formParamsLayout = (SettingFormParamsLayout) v_group.findViewById(R.id.formParamsLayout);
        formParamsLayout.setISettingFormParamsInterface(this);

        //Excel数据源：添加、重新导入、移除
        OnClickListener dataSourceClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each button passes the current element, which is null if no RefreshFormView has
                // run since the panel was last hidden.
                if (mISettingFormInterface == null) {
                    return;
                }
                if (v.getId() == R.id.formAddDataSource) {
                    mISettingFormInterface.clickAddDataSource(mCustomView);
                } else if (v.getId() == R.id.formReplaceDataSource) {
                    mISettingFormInterface.clickReplaceDataSource(mCustomView);
                } else {
                    mISettingFormInterface.clickRemoveDataSource(mCustomView);
                }
            }
        };
        for (int id : new int[]{R.id.formAddDataSource, R.id.formReplaceDataSource, R.id.formRemoveDataSource}) {
            v_group.findViewById(id).setOnClickListener(dataSourceClickListener);
        }

        textParamsLayout = (SettingTextParamsLayout) v_group.findViewById(R.id.textParamsLayout);
        textParamsLayout.setISettingFormTextInterface(this);

        //参数按钮选择控制
        mRadioGroup = (RadioGroup) v_group.findViewById(R.id.params_radio_group);
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                //如果有选中的组件，控制编辑框显示和隐藏
                if (mRadioGroup.isShown() && !isInitView) {
                    // A cleared group reports id -1, which finds no button here, and the change is
                    // dropped.
                    RadioButton radioButton = (RadioButton) findViewById(group.getCheckedRadioButtonId());
                    if (radioButton == null) {
                        return;
                    }

                    // getTag() is used without a null check, so each button in the group needs a
                    // tag. Tag "0" shows and focuses the text box, lets this layout take clicks,
                    // and opens the keyboard.
                    if (radioButton.getTag().equals("0")) {
                        formParamsLayout.HiddenLayout();
                        textParamsLayout.HiddenLayout();

                        mEditText.setVisibility(VISIBLE);
                        mEditText.requestFocus();
                        // A cursor at 0 moves to the end, e.g. a 5-character text gets selection
                        // 5; a cursor the user placed elsewhere stays.
                        if (mEditText.getSelectionEnd() == 0) {
                            mEditText.setSelection(mEditText.getText().length());
                        }

                        setClickable(true);
                        setFocusable(true);

                        formParamsLayout.setClickable(false);
                        formParamsLayout.setFocusable(false);

                        textParamsLayout.setClickable(false);
                        textParamsLayout.setFocusable(false);

                        KeyboardManager.showSoftKeyBoard((Activity) mContext, mEditText);
                    } else if (radioButton.getTag().equals("1")) {
                        textParamsLayout.HiddenLayout();

                        mEditText.setVisibility(GONE);
                        formParamsLayout.ShowLayout(mCustomView);

                        formParamsLayout.setClickable(true);
                        formParamsLayout.setFocusable(true);

                        textParamsLayout.setClickable(false);
                        textParamsLayout.setFocusable(false);

                        setClickable(false);
                        setFocusable(false);

                        KeyboardManager.hideSoftKeyBoard((Activity) mContext);
                    } else {
                        formParamsLayout.HiddenLayout();

                        mEditText.setVisibility(GONE);
                        textParamsLayout.ShowLayout(mCustomView);

                        textParamsLayout.setClickable(true);
                        textParamsLayout.setFocusable(true);

                        formParamsLayout.setClickable(false);
                        formParamsLayout.setFocusable(false);

                        setClickable(false);
                        setFocusable(false);

                        KeyboardManager.hideSoftKeyBoard((Activity) mContext);
                    }
                }
            }
        });
    }

    /**
     * 禁用Emoji表情
     */
    private boolean isEmojiCharacter(char codePoint) {
        // Checks one UTF-16 unit: characters beyond the BMP arrive as two units, each of type
        // SURROGATE, and symbols inside the BMP report OTHER_SYMBOL.
        int type = Character.getType(codePoint);
        return type == Character.SURROGATE || type == Character.OTHER_SYMBOL;
    }

    /**
     * 监听EditText事件
     */
    class OnEditTextListener implements TextWatcher {
        /**
         * Caret position taken before each change, then overwritten with the index of a removed
         * character.
         */
        int location = 0;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            location = mEditText.getSelectionStart();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            try {
                String text = s.toString();

                //如果是初始化界面，不赋值也不重置控件
                if (isInitView) {
                    return;
                }

                // A newline is rejected only at index 0; newlines further on pass.
                char[] textPrefixForbidden = {'\n'};
                if (!text.isEmpty()) {
                    boolean flag = true;
                    // Example: for "\nab" index 0 holds a newline, flag turns false and that one
                    // character is deleted, leaving "ab".
                    for (int i = 0; i < text.length(); i++) {
                        char currentStr = s.charAt(i);
                        for (int j = 0; j < textPrefixForbidden.length; j++) {
                            if (textPrefixForbidden[j] == currentStr) {
                                if (i == 0) {
                                    flag = false;
                                    break;
                                }
                            }
                        }

                        // 不允许使用表情符号
                        if (flag && isEmojiCharacter(currentStr)) {
                            flag = false;
                        }

                        // Only the first rejected character goes per pass; s.delete makes the
                        // framework call afterTextChanged again on the shorter text, so a
                        // surrogate pair is removed in two passes, and each pass then forwards the
                        // resulting text.
                        if (!flag) {
                            s.delete(i, i + 1);
                            text = s.toString();
                            location = i;
                            break;
                        }
                    }
                }

                doResetViewCustom(text);
            } catch (Exception e) {
                System.out.println("获取文本框对象异常，原因：" + e.getMessage());
            }
        }

        /**
         * 重置自定义View的内容
         */
        private void doResetViewCustom(String data) {
            // Sends the whole current text, not a change set, for the current element.
            if (mISettingFormInterface != null) {
                mISettingFormInterface.FormParamsContent(mCustomView, data);
            }
        }
    }

    /**
     * 恢复编辑框状态
     */
    private void restoreTextView() {
        // The element is cleared before the text, so the watcher run caused by setText("")
        // forwards the empty text with a null element.
        mCustomView = null;
        mEditText.setText("");
        formParamsLayout.HiddenLayout();
        textParamsLayout.HiddenLayout();
        // Guard off again, so later typing is forwarded.
        isInitView = false;
    }

    /**
     * 刷新表格View对应编辑框
     */
    public void RefreshFormView(CustomView customView) {
        // A null argument keeps the current element and text.
        if (customView == null) {
            return;
        }

        mCustomView = customView;
        // Guard on: neither the setText below nor any radio check here is forwarded or acted on by
        // the listeners; it is reset at the end.
        isInitView = true;
        // The cast expects the element's child to be a CustomFormView; any other child throws
        // ClassCastException.
        CustomFormView customViewForm = (CustomFormView) customView.getChildrenView();
        CustomFormViewItem selectedFormItem = customViewForm.getCustomFormViewItemBySelected();
        // With no selected cell, the text box keeps its earlier content.
        if (selectedFormItem != null) {
            String text = selectedFormItem.getCustomFormItemAttribute().getText();
            mEditText.setText(text);

            if (mEditText.getSelectionEnd() == 0) {
                mEditText.setSelection(mEditText.getEditableText().length());
            }
        }

        //如果表格参数面板正在显示，刷新表格参数面板
        if (formParamsLayout.isShown() && !mEditText.isShown()) {
            if (mRadioGroup.getCheckedRadioButtonId() == R.id.formParamsRadio) {
                mRadioGroup.check(R.id.formParamsRadio);

                formParamsLayout.ShowLayout(mCustomView);
                textParamsLayout.HiddenLayout();
            }
        }

        //如果文本参数面板正在显示，刷新文本参数面板
        if (textParamsLayout.isShown() && !mEditText.isShown()) {
            if (mRadioGroup.getCheckedRadioButtonId() == R.id.fontStyleRadio) {
                mRadioGroup.check(R.id.fontStyleRadio);
                textParamsLayout.ShowLayout(mCustomView);
                formParamsLayout.HiddenLayout();
            }
        }

        // The title bar returns unless the text panel has its size or font picker open, which hid
        // it.
        if (!textParamsLayout.isShowingTextSizePicker() && !textParamsLayout.isShowingTextNamePicker()) {
            titleBar.setVisibility(VISIBLE);
        }

        isInitView = false;
    }


    @Override
    public void ShowLayout() {
        super.ShowLayout();

        //隐藏主功能栏操作
        if (mISettingLayoutInterface != null) {
            mISettingLayoutInterface.HiddenToolsAndTitleBar(false);
        }

        // Opening always lands on the text radio with the text box focused, whichever editor was
        // active before.
        mRadioGroup.check(R.id.textParamsRadio);
        mEditText.setVisibility(VISIBLE);
        mEditText.requestFocus();
        // An empty box gets select-all; otherwise a cursor at 0 moves to the end, as in the radio
        // handler.
        if (mEditText.getText().toString().equals("")) {
            mEditText.selectAll();
        } else {
            if (mEditText.getSelectionEnd() == 0) {
                mEditText.setSelection(mEditText.getText().length());
            }
        }

        mEditText.setHighlightColor(getResources().getColor(R.color.main_color));
        KeyboardManager.showSoftKeyBoard((Activity) mContext, mEditText);

        // Both sub-panels close so only the text box is visible.
        formParamsLayout.HiddenLayout();
        textParamsLayout.HiddenLayout();
    }

    @Override
    public void HiddenLayout() {
        // Host bars come back first, then the text and element reset, then the keyboard closes.
        super.HiddenLayout();

        //显示主功能栏操作
        if (mISettingLayoutInterface != null) {
            mISettingLayoutInterface.ShowToolsAndTitleBar();
        }

        //恢复编辑框显示
        restoreTextView();
        KeyboardManager.hideSoftKeyBoard((Activity) mContext);
    }

    /********************************* 表格参数设置部分 *********************************/
    //设置表格列数
    @Override
    public boolean SetFormParamsColumn(CustomView customView, int value) {
        // Row and column changes return the listener's result to the table panel, or false without
        // a listener.
        if (mISettingFormInterface == null) {
            return false;
        }

        return mISettingFormInterface.FormParamsColumn(customView, value);
    }

    //设置表格行数
    @Override
    public boolean SetFormParamsRow(CustomView customView, int value) {
        if (mISettingFormInterface == null) {
            return false;
        }

        return mISettingFormInterface.FormParamsRow(customView, value);
    }

    //平均分配行高
    @Override
    public void SetFormParamsAverageRowHeight(CustomView customView, boolean isAverage) {
        // The void relays below pass their arguments unchanged to the listener and do nothing when
        // none is set.
        if (mISettingFormInterface == null) {
            return;
        }

        mISettingFormInterface.FormParamsAverageRowHeight(customView, isAverage);
    }

    //平均分配列宽
    @Override
    public void SetFormParamsAverageColumnWidth(CustomView customView, boolean isAverage) {
        if (mISettingFormInterface == null) {
            return;
        }

        mISettingFormInterface.FormParamsAverageColumnWidth(customView, isAverage);
    }

    //设置表格选中项
    @Override
    public void SetFormParamsChoice(CustomView customView, boolean value) {
        // The listener runs first so the selection is updated before the selected cell is read
        // below.
        if (mISettingFormInterface != null) {
            mISettingFormInterface.FormParamsChoice(customView, value);
        }

        // Runs even without a listener, and needs a non-null element whose child is a
        // CustomFormView.
        CustomFormView customViewForm = (CustomFormView) customView.getChildrenView();
        CustomFormViewItem selectedFormItem = customViewForm.getCustomFormViewItemBySelected();
        if (selectedFormItem == null) {
            return;
        }

        // Not under the isInitView guard, so this text passes through the watcher and is forwarded
        // back via FormParamsContent.
        mEditText.setText(selectedFormItem.getCustomFormItemAttribute().getText());
    }

    //合并单元格
    @Override
    public void SetFormParamsMergeFormItems(CustomView customView) {
        if (mISettingFormInterface == null) {
            return;
        }

        mISettingFormInterface.FormParamsMergeFormItems(customView);
    }

    //拆分单元格
    @Override
    public void SetFormParamsSplitFormItems(CustomView customView) {
        if (mISettingFormInterface == null) {
            return;
        }

        mISettingFormInterface.FormParamsSplitFormItems(customView);
    }

    /********************************* 文本参数设置部分 *********************************/
    //设置是否允许显示主界面头部
    @Override
    public void SetFormTextParentViewTitleBarVisibility(boolean isShow) {
        // Called by the text panel around its pickers; RefreshFormView restores the bar only when
        // neither picker is open.
        titleBar.setVisibility(isShow ? VISIBLE : GONE);
    }

    //设置居左居中居右
    @Override
    public void SetFormTextHorizontalAlign(CustomView customView, EditorEnum.HorizontalAlign value) {
        if (mISettingFormInterface == null) {
            return;
        }

        // Horizontal alignment goes to the listener as the enum value.
        mISettingFormInterface.FormTextSetHorizontalAlign(customView, value);
    }

    @Override
    public void SetFormTextVerticalAlign(CustomView customView, EditorEnum.VerticalAlign value) {
        if (mISettingFormInterface == null) {
            return;
        }

        // Vertical alignment is relayed the same way.
        mISettingFormInterface.FormTextSetVerticalAlign(customView, value);
    }

    /**
     * 设置字号
     */
    @Override
    public void SetFormTextFontSize(CustomView customView, String size) {
        if (mISettingFormInterface == null) {
            return;
        }

        // Size arrives as a string and is relayed without parsing.
        mISettingFormInterface.FormTextSetFontSize(customView, size);
    }

    /**
     * 设置字体
     */
    @Override
    public void SetFormTextFont(CustomView customView, String name) {
        if (mISettingFormInterface == null) {
            return;
        }

        // Font name is relayed as given.
        mISettingFormInterface.FormTextSetFont(customView, name);
    }

    /**
     * 设置字体样式
     */
    @Override
    public void SetFormTextFontStyle(CustomView customView, boolean isBold, boolean isItalic, boolean isUnderLine, boolean isStrikeThrough) {
        if (mISettingFormInterface == null) {
            return;
        }

        // All four style flags are sent together on every call, not only the one that changed.
        mISettingFormInterface.FormTextSetFontStyle(customView, isBold, isItalic, isUnderLine, isStrikeThrough);
    }
}
