/*
 * A settings panel that edits the font size, the bold, italic and underline style, the horizontal
 * alignment and the text direction of a selected CustomView, and reports each change through one
 * of two callback interfaces. The selected* fields hold the panel's state. Each init method wires
 * its widgets and then calls a refresh method, which redraws the widgets from those fields and
 * then forwards the values, unless no view is attached or a load is in progress. Form views are
 * sent to ISettingFormTextInterface using the selected cell's values, and other views to
 * ISettingTextParamsInterface. Callers attach a view with ShowLayout, which loads its values under
 * the isInitView guard, and detach it with HiddenLayout.
 */
package com.ixvodor.wewinprinterprofessional.activities.tools;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopupext.listener.CommonPickerListener;
import com.lxj.xpopupext.popup.CommonPickerPopup;
import com.ixvodor.views_editor_layout.enums.EditorEnum;
import com.ixvodor.views_editor_layout.utils.FontSizeManager;
import com.ixvodor.views_editor_layout.views.child_view.CustomView;
import com.ixvodor.views_editor_layout.views.child_view.grid_view.CustomFormView;
import com.ixvodor.views_editor_layout.views.child_view.grid_view.CustomFormViewItem;
import com.ixvodor.wewinprinterprofessional.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The content area starts hidden. The controls forward changes only while mCustomView is set,
 * which is between ShowLayout and HiddenLayout.
 */
public class SettingTextParamsLayout extends LinearLayout {
    private String TAG = this.getClass().getName();
    private Context mContext;
    private View mRootView;
    private LinearLayout textParamsLayout;
    private ImageButton text_params_font_size_reduce;
    private ImageButton text_params_font_size_add;
    private FontSizeManager fontSizeManager;
    /**
     * Font sizes in the order the manager returns them. fontSizeIndex is a position in this array,
     * and the step buttons, the picker and the label all read or write the size through that
     * index.
     */
    private FontSizeManager.FontSizeParam[] fontSizeParams;
    private int fontSizeIndex = 0;
    private TextView text_params_font_size;
    private CheckBox fontStyleBoldRadio;
    private CheckBox fontStyleUnderlineRadio;
    private CheckBox fontStyleItalicRadio;
    /**
     * The name that initFontSize matches against fontSizeParams to choose fontSizeIndex.
     * refreshFontSize writes the shown entry's name back here.
     */
    private String selectedFontSizeName = "";
    private boolean selectedTextBold = false;
    private boolean selectedTextItalic = false;
    private boolean selectedTextUnderLine = false;
    /**
     * Drives the alignment radios and plain text views. refreshFontAlign derives
     * selectedTextHorizontalAlign from it, which is the value used for form cells.
     */
    private Paint.Align selectedTextAlign = Paint.Align.LEFT;
    private EditorEnum.HorizontalAlign selectedTextHorizontalAlign = EditorEnum.HorizontalAlign.Left;
    /**
     * No control in this panel changes this value. ShowLayout loads it from the selected form
     * cell, and refreshFontAlign sends it back unchanged together with the horizontal alignment.
     */
    private EditorEnum.VerticalAlign selectedTextVerticalAlign = EditorEnum.VerticalAlign.Top;
    private boolean isShowTextByVertical = false;
    private LinearLayout textDirectVerticalLayout;
    private LinearLayout textDirectHorizontalLayout;
    private CompoundButton.OnCheckedChangeListener onDirectCheckedChangeListener;
    private CompoundButton.OnCheckedChangeListener onAlignCheckedChangeListener;
    private RadioButton textDirectHorizontalRadioButton;
    private RadioButton textDirectVerticalRadioButton;
    private RadioButton fontAlignLeftRadioButton;
    private RadioButton fontAlignRightRadioButton;
    private RadioButton fontAlignCenterRadioButton;
    private LinearLayout fontAlignLeftLayout;
    private LinearLayout fontAlignMiddleLayout;
    private LinearLayout fontAlignRightLayout;
    private LinearLayout fontStyleBoldLayout;
    private LinearLayout fontStyleItalicLayout;
    private LinearLayout fontStyleUnderlineLayout;
    private CustomView mCustomView;
    private ISettingFormTextInterface mISettingFormTextInterface;
    /**
     * Set to true only while ShowLayout runs. The refresh methods and the size picker skip their
     * callbacks while it is set, so loading a view's values does not write them straight back to
     * the view.
     */
    private boolean isInitView = false;
    private ISettingTextParamsInterface mISettingTextParamsInterface;
    /**
     * Keeps the most recent picker popup so that isShowingTextSizePicker can ask whether it is on
     * screen.
     */
    private CommonPickerPopup textSizePickerPopup;

    public SettingTextParamsLayout(Context context) {
        this(context, null);
    }

    public SettingTextParamsLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Only this constructor does any work, and the other two delegate to it, so every creation
     * path inflates and wires the panel exactly once.
     */
    public SettingTextParamsLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    private void initView() {
        // Because attachToRoot is true, inflate returns this layout, so mRootView is the panel
        // itself and the lookups search the inflated children.
        mRootView = LayoutInflater.from(mContext).inflate(R.layout.setting_text_style_layout, this, true);
        fontAlignCenterRadioButton = mRootView.findViewById(R.id.fontAlignMiddleRadio);
        fontAlignLeftRadioButton = mRootView.findViewById(R.id.fontAlignLeftRadio);
        fontAlignRightRadioButton = mRootView.findViewById(R.id.fontAlignRightRadio);
        textDirectHorizontalRadioButton = mRootView.findViewById(R.id.textDirectHorizontalRadio);
        textDirectVerticalRadioButton = mRootView.findViewById(R.id.textDirectVerticalRadio);
        // Unchecking a radio leaves isShowTextByVertical as it is; only the radio that becomes
        // checked sets it. refreshFontVertical still runs in both cases. Any id other than the
        // vertical radio counts as horizontal.
        onDirectCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                switch (buttonView.getId()) {
                    case R.id.textDirectVerticalRadio:
                        if (isChecked)
                            isShowTextByVertical = true;
                        break;
                    default:
                        if (isChecked)
                            isShowTextByVertical = false;
                        break;
                }
                refreshFontVertical();
            }
        };
        // Any id other than the middle or right radio maps to LEFT. The inner isChecked tests are
        // always true here, because unchecks return early.
        onAlignCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                //不允许取消，只允许只选中状态，所以在取消的时候不做任何操作
                if (!isChecked)
                    return;
                switch (buttonView.getId()) {
                    case R.id.fontAlignMiddleRadio:
                        if (isChecked)
                            selectedTextAlign = Paint.Align.CENTER;
                        break;
                    case R.id.fontAlignRightRadio:
                        if (isChecked)
                            selectedTextAlign = Paint.Align.RIGHT;
                        break;
                    default:
                        if (isChecked)
                            selectedTextAlign = Paint.Align.LEFT;
                        break;
                }
                refreshFontAlign();
            }
        };
        // The content stays hidden until ShowLayout or a picker selection makes it visible.
        textParamsLayout = mRootView.findViewById(R.id.textParamsLayout_content);
        textParamsLayout.setVisibility(GONE);
        textDirectHorizontalLayout = mRootView.findViewById(R.id.textDirectHorizontalLayout);
        textDirectVerticalLayout = mRootView.findViewById(R.id.textDirectVerticalLayout);
        fontAlignLeftLayout = mRootView.findViewById(R.id.fontAlignLeftLayout);
        fontAlignMiddleLayout = mRootView.findViewById(R.id.fontAlignMiddleLayout);
        fontAlignRightLayout = mRootView.findViewById(R.id.fontAlignRightLayout);
        fontStyleBoldLayout = mRootView.findViewById(R.id.fontStyleBoldLayout);
        fontStyleItalicLayout = mRootView.findViewById(R.id.fontStyleItalicLayout);
        fontStyleUnderlineLayout = mRootView.findViewById(R.id.fontStyleUnderlineLayout);
        // The layouts looked up above must be assigned before these calls, because each init ends
        // in a refresh that sets their backgrounds.
        initFontSize();
        initFontStyle();
        initFontAlign();
        initFontVertical();
    }

    private void initFontSize() {
        // A new manager is created on every call. ShowLayout calls this method again, which also
        // replaces the three click listeners below.
        fontSizeManager = new FontSizeManager();
        //字体size减小btn
        text_params_font_size_reduce = mRootView.findViewById(R.id.text_params_font_size_reduce);
        text_params_font_size_reduce.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The manager returns the neighbouring param rather than an index, so its position
                // is found by comparing names. For example, with names [A, B, C] and index 2, the
                // manager returns B, and the loop stops with indexTemp at 1.
                FontSizeManager.FontSizeParam lastFontSizeParam = fontSizeManager.getLastFontSizeParam(fontSizeParams[fontSizeIndex]);
                int indexTemp = 0;
                for (FontSizeManager.FontSizeParam param : fontSizeParams) {
                    if (lastFontSizeParam.getName().equals(param.getName()))
                        break;
                    indexTemp++;
                }
                fontSizeIndex = indexTemp;
                refreshFontSize();
            }
        });

        //字体size增加btn
        text_params_font_size_add = mRootView.findViewById(R.id.text_params_font_size_add);
        text_params_font_size_add.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same lookup as the reduce button, using the following entry. For example, with
                // names [A, B, C] and index 0, the manager returns B, and fontSizeIndex becomes 1.
                FontSizeManager.FontSizeParam nextFontSizeParam = fontSizeManager.getNextFontSizeParam(fontSizeParams[fontSizeIndex]);
                int indexTemp = 0;
                for (FontSizeManager.FontSizeParam param : fontSizeParams) {
                    if (nextFontSizeParam.getName().equals(param.getName()))
                        break;
                    indexTemp++;
                }
                fontSizeIndex = indexTemp;
                refreshFontSize();
            }
        });

        //字体size text
        text_params_font_size = mRootView.findViewById(R.id.text_params_font_size);
        text_params_font_size.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                //弹窗选择字体大小
                List<String> list = new ArrayList<>();
                for (FontSizeManager.FontSizeParam param : fontSizeParams) {
                    list.add(param.getName());
                }
                CommonPickerPopup commonPickerPopup = new CommonPickerPopup(mContext);
                textSizePickerPopup = commonPickerPopup;
                commonPickerPopup.setPickerData(list);
                // Opens the picker on the current size.
                commonPickerPopup.setCurrentItem(fontSizeIndex);
                commonPickerPopup.setCommonPickerListener(new CommonPickerListener() {
                    @Override
                    public void onItemSelected(int index, String selectName) {
                        // Selections that arrive while a view is loading are ignored, so they
                        // cannot overwrite the loaded size.
                        if (isInitView)
                            return;
                        fontSizeIndex = index;
                        refreshFontSize();
                        // After a pick, the content is made visible and the parent title bars are
                        // shown again through whichever interfaces are set.
                        textParamsLayout.setVisibility(VISIBLE);
                        if (mISettingTextParamsInterface != null) {
                            mISettingTextParamsInterface.SetParentViewTitleBarVisibility(true);
                        }
                        if (mISettingFormTextInterface != null) {
                            mISettingFormTextInterface.SetFormTextParentViewTitleBarVisibility(true);
                        }
                    }

                    @Override
                    public void onCancel() {
                        if (mISettingTextParamsInterface != null) {
                            mISettingTextParamsInterface.SetParentViewTitleBarVisibility(true);
                        }
                        if (mISettingFormTextInterface != null) {
                            mISettingFormTextInterface.SetFormTextParentViewTitleBarVisibility(true);
                        }
                    }
                });
                new XPopup.Builder(mContext).asCustom(commonPickerPopup).show();
            }
        });
        // The listeners above read fontSizeParams and fontSizeIndex when they are clicked, so
        // filling these fields after wiring the listeners is enough.
        fontSizeParams = fontSizeManager.getFontSizeList();
        int indexTemp = 0;
        for (FontSizeManager.FontSizeParam param : fontSizeParams) {
            if (selectedFontSizeName.equals(param.getName()))
                break;
            indexTemp++;
        }
        // If no entry's name matches, the loop finishes with indexTemp equal to the length, and
        // the clamp picks the last entry. For example, with 5 sizes and no match, indexTemp is 5
        // and the index becomes 4.
        fontSizeIndex = indexTemp >= fontSizeParams.length ? fontSizeParams.length - 1 : indexTemp;
        // During construction mCustomView is null, so this call only updates the label and the
        // buttons.
        refreshFontSize();
    }

    private void refreshFontSize() {
        // The button states come from comparing the current size with the manager's extremes. At
        // the minimum, reduce is disabled; at the maximum, add is disabled; otherwise both are
        // enabled. The minimum is tested first.
        if (fontSizeManager.getMinFontSize() == fontSizeParams[fontSizeIndex].getSize()) {
            text_params_font_size_reduce.setEnabled(false);
            text_params_font_size_add.setEnabled(true);
        } else if (fontSizeManager.getMaxFontSize() == fontSizeParams[fontSizeIndex].getSize()) {
            text_params_font_size_reduce.setEnabled(true);
            text_params_font_size_add.setEnabled(false);
        } else {
            text_params_font_size_reduce.setEnabled(true);
            text_params_font_size_add.setEnabled(true);
        }
        selectedFontSizeName = fontSizeParams[fontSizeIndex].getName();
        text_params_font_size.setText(selectedFontSizeName);
        float selectedFontSize = fontSizeParams[fontSizeIndex].getSize();
        if (mCustomView == null)
            return;
        if (isInitView)
            return;
        // Form cells always receive the size name. Plain text views are called back only when the
        // numeric size differs from the view's current text size.
        if (mCustomView.getCustomViewAttribute().getCustomViewType() == EditorEnum.CustomViewType.Form) {
            if (mISettingFormTextInterface != null) {
                mISettingFormTextInterface.SetFormTextFontSize(mCustomView, selectedFontSizeName);
            }
        } else {
            if (mCustomView.getCustomTextAttribute().getTextSize() != selectedFontSize) {
                if (mISettingTextParamsInterface != null) {
                    mISettingTextParamsInterface.SetTextFontSize(mCustomView, selectedFontSize, selectedFontSizeName);
                }
            }
        }
    }

    private void initFontStyle() {
        //加粗样式
        fontStyleBoldRadio = mRootView.findViewById(R.id.fontStyleBoldRadio);
        fontStyleBoldRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each style checkbox only sets its flag and hands the rest to refreshFontStyle.
                selectedTextBold = isChecked;
                refreshFontStyle();
            }
        });
        //下划线样式
        fontStyleUnderlineRadio = mRootView.findViewById(R.id.fontStyleUnderlineRadio);
        fontStyleUnderlineRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                selectedTextUnderLine = isChecked;
                refreshFontStyle();
            }
        });

        //斜体样式
        fontStyleItalicRadio = mRootView.findViewById(R.id.fontStyleItalicRadio);
        fontStyleItalicRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                selectedTextItalic = isChecked;
                refreshFontStyle();
            }
        });

        // Syncs the checkboxes and backgrounds with the current flags. During construction no view
        // is attached, so nothing is forwarded.
        refreshFontStyle();
    }

    private void refreshFontStyle() {
        // The drawables are fetched again on every refresh, and one is shared by all the inactive
        // layouts.
        Drawable textBiuBackground = getResources().getDrawable(R.drawable.text_biu_background);
        Drawable textAlignActivatedBackground = getResources().getDrawable(R.drawable.text_biu_activated_background);
        // setChecked calls the listeners only when a box actually changes. When ShowLayout changes
        // a flag, the listener sets that same flag and refreshes again, and the nested setChecked
        // calls then change nothing, so the recursion stops.
        fontStyleBoldRadio.setChecked(selectedTextBold);
        fontStyleUnderlineRadio.setChecked(selectedTextUnderLine);
        fontStyleItalicRadio.setChecked(selectedTextItalic);
        if (selectedTextBold) {
            fontStyleBoldLayout.setBackground(textAlignActivatedBackground);
        } else {
            fontStyleBoldLayout.setBackground(textBiuBackground);
        }
        if (selectedTextUnderLine) {
            fontStyleUnderlineLayout.setBackground(textAlignActivatedBackground);
        } else {
            fontStyleUnderlineLayout.setBackground(textBiuBackground);
        }
        if (selectedTextItalic) {
            fontStyleItalicLayout.setBackground(textAlignActivatedBackground);
        } else {
            fontStyleItalicLayout.setBackground(textBiuBackground);
        }
        if (mCustomView == null)
            return;
        if (isInitView)
            return;
        // Form cells always receive all three flags. Plain text views are called back only when at
        // least one flag differs from the view's attributes. In both calls the fifth argument is
        // false.
        if (mCustomView.getCustomViewAttribute().getCustomViewType() == EditorEnum.CustomViewType.Form) {
            if (mISettingFormTextInterface != null) {
                mISettingFormTextInterface.SetFormTextFontStyle(mCustomView, selectedTextBold, selectedTextItalic, selectedTextUnderLine, false);
            }
        } else {
            if (mCustomView.getCustomTextAttribute().isTextUnderLine() != selectedTextUnderLine ||
                    mCustomView.getCustomTextAttribute().isTextBold() != selectedTextBold ||
                    mCustomView.getCustomTextAttribute().isTextItalic() != selectedTextItalic) {
                if (mISettingTextParamsInterface != null) {
                    mISettingTextParamsInterface.SetTextFontStyle(mCustomView, selectedTextBold, selectedTextItalic, selectedTextUnderLine, false);
                }
            }
        }
    }

    private void initFontAlign() {
        // All three radios share one listener, which tells them apart by view id.
        fontAlignCenterRadioButton.setOnCheckedChangeListener(onAlignCheckedChangeListener);
        fontAlignLeftRadioButton.setOnCheckedChangeListener(onAlignCheckedChangeListener);
        fontAlignRightRadioButton.setOnCheckedChangeListener(onAlignCheckedChangeListener);
        refreshFontAlign();
    }

    private void refreshFontAlign() {
        Drawable textAlignBackground = getResources().getDrawable(R.drawable.text_biu_background);
        Drawable textAlignActivatedBackground = getResources().getDrawable(R.drawable.text_align_activated_background);
        // The setChecked calls below re-enter onAlignCheckedChangeListener. This stops because
        // CompoundButton only notifies on a real state change. selectedTextHorizontalAlign is
        // always recomputed here from selectedTextAlign, which ShowLayout sets from a form cell's
        // horizontal alignment.
        switch (selectedTextAlign) {
            case RIGHT:
                fontAlignRightRadioButton.setChecked(true);
                fontAlignCenterRadioButton.setChecked(false);
                fontAlignLeftRadioButton.setChecked(false);
                fontAlignRightLayout.setBackground(textAlignActivatedBackground);
                fontAlignMiddleLayout.setBackground(textAlignBackground);
                fontAlignLeftLayout.setBackground(textAlignBackground);
                selectedTextHorizontalAlign = EditorEnum.HorizontalAlign.Right;
                break;
            case CENTER:
                fontAlignCenterRadioButton.setChecked(true);
                fontAlignLeftRadioButton.setChecked(false);
                fontAlignRightRadioButton.setChecked(false);
                fontAlignMiddleLayout.setBackground(textAlignActivatedBackground);
                fontAlignRightLayout.setBackground(textAlignBackground);
                fontAlignLeftLayout.setBackground(textAlignBackground);
                selectedTextHorizontalAlign = EditorEnum.HorizontalAlign.Center;
                break;
            default:
            case LEFT:
                fontAlignLeftRadioButton.setChecked(true);
                fontAlignRightRadioButton.setChecked(false);
                fontAlignCenterRadioButton.setChecked(false);
                fontAlignLeftLayout.setBackground(textAlignActivatedBackground);
                fontAlignMiddleLayout.setBackground(textAlignBackground);
                fontAlignRightLayout.setBackground(textAlignBackground);
                selectedTextHorizontalAlign = EditorEnum.HorizontalAlign.Left;
                break;
        }
        if (mCustomView == null)
            return;
        if (isInitView)
            return;
        // Form cells receive both alignments: the vertical one as ShowLayout loaded it, and the
        // horizontal one as derived in the switch above.
        if (mCustomView.getCustomViewAttribute().getCustomViewType() == EditorEnum.CustomViewType.Form) {
            if (mISettingFormTextInterface != null) {
                mISettingFormTextInterface.SetFormTextVerticalAlign(mCustomView, selectedTextVerticalAlign);
                mISettingFormTextInterface.SetFormTextHorizontalAlign(mCustomView, selectedTextHorizontalAlign);
            }
        } else {
            // Plain text views are called back only when the alignment actually differs.
            if (mCustomView.getCustomTextAttribute().getTextAlign() != selectedTextAlign) {
                if (mISettingTextParamsInterface != null) {
                    mISettingTextParamsInterface.SetTextAlign(mCustomView, selectedTextAlign);
                }
            }
        }
    }

    private void initFontVertical() {
        // Both direction radios share one listener. During construction no view is attached, so
        // refreshFontVertical returns before drawing anything.
        textDirectVerticalRadioButton.setOnCheckedChangeListener(onDirectCheckedChangeListener);
        textDirectHorizontalRadioButton.setOnCheckedChangeListener(onDirectCheckedChangeListener);
        refreshFontVertical();
    }

    private void refreshFontVertical() {
        // Text direction only applies to a non-form view that is being edited
        if (mCustomView == null)
            return;
        if (mCustomView.getCustomViewAttribute().getCustomViewType() == EditorEnum.CustomViewType.Form)
            return;
        Drawable textBiuBackground = getResources().getDrawable(R.drawable.text_biu_background);
        Drawable textAlignActivatedBackground = getResources().getDrawable(R.drawable.text_align_activated_background);
        // setChecked calls onDirectCheckedChangeListener again only when a radio changes state.
        // The nested call then finds the same flag, so it stops.
        if (isShowTextByVertical) {
            textDirectVerticalRadioButton.setChecked(true);
            textDirectHorizontalRadioButton.setChecked(false);
            textDirectVerticalLayout.setBackground(textAlignActivatedBackground);
            textDirectHorizontalLayout.setBackground(textBiuBackground);
        } else {
            textDirectHorizontalRadioButton.setChecked(true);
            textDirectVerticalRadioButton.setChecked(false);
            textDirectVerticalLayout.setBackground(textBiuBackground);
            textDirectHorizontalLayout.setBackground(textAlignActivatedBackground);
        }
        // The equality check comes before the isInitView check, and either one stops the callback.
        // So a loaded value that already matches the view is never sent back.
        if (mCustomView.getCustomTextAttribute().isShowTextByVertical() == isShowTextByVertical)
            return;
        if (isInitView)
            return;
        if (mISettingTextParamsInterface != null) {
            mISettingTextParamsInterface.SetTextIsShowByVertical(mCustomView, isShowTextByVertical);
        }
    }

    public void ShowLayout(CustomView settingCustomView) {
        // A null view is ignored, and the current state is kept.
        if (settingCustomView == null)
            return;
        // From here until the end of the method, the refresh methods update only the widgets and
        // send no callbacks.
        isInitView = true;
        mCustomView = settingCustomView;

        textParamsLayout.setVisibility(VISIBLE);

        // Form views take their values from the selected cell and never call initFontVertical, so
        // the direction radios are not redrawn for them.
        if (settingCustomView.getCustomViewAttribute().getCustomViewType() == EditorEnum.CustomViewType.Form) {
            // The cast assumes a form view's child view is a CustomFormView. If no cell is
            // selected, the selected* fields keep their earlier values, either from the previous
            // ShowLayout or from HiddenLayout's defaults.
            CustomFormView customFormView = (CustomFormView) settingCustomView.getChildrenView();
            CustomFormViewItem customFormViewItem = customFormView.getCustomFormViewItemBySelected();
            if (customFormViewItem != null) {
                selectedFontSizeName = customFormViewItem.getCustomFormItemAttribute().getFontSizeName();
                selectedTextBold = customFormViewItem.getCustomFormItemAttribute().isBold();
                selectedTextUnderLine = customFormViewItem.getCustomFormItemAttribute().isUnderLine();
                selectedTextItalic = customFormViewItem.getCustomFormItemAttribute().isItalic();
                selectedTextHorizontalAlign = customFormViewItem.getCustomFormItemAttribute().getHorizontalAlign();
                // Maps the cell's alignment onto Paint.Align. Right becomes RIGHT, Center becomes
                // CENTER, and every other value becomes LEFT; for example, a Left cell selects the
                // left radio.
                selectedTextAlign = selectedTextHorizontalAlign == EditorEnum.HorizontalAlign.Right ? Paint.Align.RIGHT
                        : selectedTextHorizontalAlign == EditorEnum.HorizontalAlign.Center ? Paint.Align.CENTER : Paint.Align.LEFT;
                selectedTextVerticalAlign = customFormViewItem.getCustomFormItemAttribute().getVerticalAlign();
            }

            //字体大小
            initFontSize();
            //文字斜体，加粗，下划线
            initFontStyle();
            //文字对齐方式
            initFontAlign();
        } else {
            //字体大小
            selectedFontSizeName = settingCustomView.getCustomTextAttribute().getTextSizeName();
            // Each value is assigned just before its init call, because that init ends in a
            // refresh that draws the widgets from it.
            initFontSize();
            //文字斜体，加粗，下划线
            selectedTextBold = settingCustomView.getCustomTextAttribute().isTextBold();
            selectedTextUnderLine = settingCustomView.getCustomTextAttribute().isTextUnderLine();
            selectedTextItalic = settingCustomView.getCustomTextAttribute().isTextItalic();
            initFontStyle();
            //文字对齐方式
            selectedTextAlign = settingCustomView.getCustomTextAttribute().getTextAlign();
            initFontAlign();
            //文字是否垂直
            isShowTextByVertical = settingCustomView.getCustomTextAttribute().isShowTextByVertical();
            initFontVertical();
        }
        // Cleared only after every refresh has run, so from now on user edits are forwarded to the
        // view.
        isInitView = false;
    }

    public void HiddenLayout() {
        // Only the fields and the content visibility are reset; the widgets keep their look until
        // the next ShowLayout redraws them. The alignment defaults here are CENTER and Middle, not
        // the LEFT and Top the fields start with. With mCustomView null, any later refresh sends
        // no callbacks.
        mCustomView = null;
        selectedFontSizeName = "";
        selectedTextBold = false;
        selectedTextItalic = false;
        selectedTextUnderLine = false;
        selectedTextAlign = Paint.Align.CENTER;
        isShowTextByVertical = false;
        textParamsLayout.setVisibility(GONE);
        selectedTextHorizontalAlign = EditorEnum.HorizontalAlign.Center;
        selectedTextVerticalAlign = EditorEnum.VerticalAlign.Middle;
    }

    /**
     * True while the font size picker is on screen.
     */
    public boolean isShowingTextSizePicker() {
        // The field keeps the last popup even after it is dismissed, so its isShown result decides
        // the answer.
        return textSizePickerPopup != null && textSizePickerPopup.isShown();
    }

    /**
     * Fonts are picked in SettingTextFontLayout, so this panel never shows a font name picker.
     */
    public boolean isShowingTextNamePicker() {
        return false;
    }

    /**
     * May be left null, because every use of this interface checks for null first.
     */
    public void setISettingFormTextInterface(ISettingFormTextInterface ISettingFormTextInterface) {
        this.mISettingFormTextInterface = ISettingFormTextInterface;
    }

    /**
     * May be left null, because every use of this interface checks for null first.
     */
    public void setISettingTextParamsInterface(ISettingTextParamsInterface ISettingTextParamsInterface) {
        this.mISettingTextParamsInterface = ISettingTextParamsInterface;
    }
}
