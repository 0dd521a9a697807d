/*
 * Shows six font choices as radio buttons, each inside a row whose background marks the current
 * choice, and passes the picked font name to the view being edited. The constructor inflates the
 * layout and registers one shared listener on all six buttons. ShowLayout reads the edited view's
 * current font, finds its position in a string-array resource and highlights that row. A user's
 * later tap runs through refreshFontName, which hands the font to whichever callback matches the
 * view type. The shared state is mCustomView, fontNameIndex, selectedFontName and the isInitView
 * flag that ShowLayout holds true while it loads the font.
 */
package com.ixvodor.wewinprinterprofessional.activities.tools;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.ixvodor.views_editor_layout.enums.EditorEnum;
import com.ixvodor.views_editor_layout.views.child_view.CustomView;
import com.ixvodor.views_editor_layout.views.child_view.grid_view.CustomFormView;
import com.ixvodor.views_editor_layout.views.child_view.grid_view.CustomFormViewItem;
import com.ixvodor.wewinprinterprofessional.R;

public class SettingTextFontLayout extends LinearLayout {
    private Context mContext;
    /**
     * Position of the chosen font in fontNameList and in the radio order used by the listener and
     * refreshFontName: 0 system, 1 heiti, 2 huangyou, 3 songti, 4 roman, 5 arial.
     */
    private int fontNameIndex = 0;
    /**
     * Font name pushed to the edited view; refreshFontName sets it to "" whenever index 0 is
     * chosen, and ShowLayout overwrites it with the view's current font before initFontName looks
     * it up.
     */
    private String selectedFontName = "";
    /**
     * Second comma-separated field of each fontIconArrayXml entry, in array order, so its indexes
     * line up with fontNameIndex.
     */
    private String[] fontNameList;
    /**
     * True only inside ShowLayout, so checked-state changes made there update the rows without
     * re-entering refreshFontName or writing the just-read font back to the view.
     */
    private boolean isInitView = false;//是否是初始化视图参数参数的时候

    public SettingTextFontLayout(Context context) {
        this(context, null);
    }

    public SettingTextFontLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here, so all child views are found and listeners attached before any
     * public method can be called.
     */
    public SettingTextFontLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    private View mRootView;
    private LinearLayout text_font_layout_content;
    private LinearLayout text_font_system_layout, text_font_heiti_layout, text_font_songti_layout, text_font_huangyou_layout;
    private LinearLayout text_font_arial_layout, text_font_roman_layout;
    private RadioButton text_font_system_radio, text_font_heiti_radio, text_font_songti_radio, text_font_huangyou_radio;
    private RadioButton text_font_arial_radio, text_font_roman_radio;

    /**
     * 初始化布局
     **/
    private void initView() {
        // Attaching to this makes the returned root this layout itself, so the findViewById calls
        // below search the inflated children.
        mRootView = LayoutInflater.from(mContext).inflate(R.layout.setting_text_font_layout, SettingTextFontLayout.this, true);

        text_font_system_layout = (LinearLayout) mRootView.findViewById(R.id.text_font_system_layout);
        text_font_heiti_layout = (LinearLayout) mRootView.findViewById(R.id.text_font_heiti_layout);
        text_font_songti_layout = (LinearLayout) mRootView.findViewById(R.id.text_font_songti_layout);
        text_font_huangyou_layout = (LinearLayout) mRootView.findViewById(R.id.text_font_huangyou_layout);
        text_font_arial_layout = (LinearLayout) mRootView.findViewById(R.id.text_font_arial_layout);
        text_font_roman_layout = (LinearLayout) mRootView.findViewById(R.id.text_font_roman_layout);

        text_font_system_radio = (RadioButton) mRootView.findViewById(R.id.text_font_system_radio);
        text_font_heiti_radio = (RadioButton) mRootView.findViewById(R.id.text_font_heiti_radio);
        text_font_songti_radio = (RadioButton) mRootView.findViewById(R.id.text_font_songti_radio);
        text_font_huangyou_radio = (RadioButton) mRootView.findViewById(R.id.text_font_huangyou_radio);
        text_font_arial_radio = (RadioButton) mRootView.findViewById(R.id.text_font_arial_radio);
        text_font_roman_radio = (RadioButton) mRootView.findViewById(R.id.text_font_roman_radio);

        // One drawable instance is captured by the listener and reused as the highlight for
        // whichever row is checked.
        final Drawable fontBackground = getResources().getDrawable(R.drawable.text_font_background);
        // Each case highlights its own row, clears the other five and unchecks their buttons, so
        // the six buttons behave as a single choice even if they sit in separate rows. Only the
        // isChecked == true call does any work; the false calls caused by these setChecked(false)
        // lines fall through to break.
        onfontCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                switch (buttonView.getId()) {
                    case R.id.text_font_system_radio: {
                        if (isChecked) {
                            text_font_system_layout.setBackground(fontBackground);
                            text_font_heiti_layout.setBackground(null);
                            text_font_songti_layout.setBackground(null);
                            text_font_huangyou_layout.setBackground(null);
                            text_font_arial_layout.setBackground(null);
                            text_font_roman_layout.setBackground(null);

                            text_font_heiti_radio.setChecked(false);
                            text_font_songti_radio.setChecked(false);
                            text_font_huangyou_radio.setChecked(false);
                            text_font_arial_radio.setChecked(false);
                            text_font_roman_radio.setChecked(false);

                            // While ShowLayout is loading a view, stop after the visual update so
                            // the index is left to initFontName.
                            if (isInitView) return;
                            // Setting the index and calling refreshFontName is what records the
                            // choice and notifies the edited view.
                            fontNameIndex = 0;
                            refreshFontName();
                        }
                        break;
                    }

                    case R.id.text_font_heiti_radio: {
                        if (isChecked) {
                            text_font_heiti_layout.setBackground(fontBackground);
                            text_font_system_layout.setBackground(null);
                            text_font_songti_layout.setBackground(null);
                            text_font_huangyou_layout.setBackground(null);
                            text_font_arial_layout.setBackground(null);
                            text_font_roman_layout.setBackground(null);

                            text_font_system_radio.setChecked(false);
                            text_font_songti_radio.setChecked(false);
                            text_font_huangyou_radio.setChecked(false);
                            text_font_arial_radio.setChecked(false);
                            text_font_roman_radio.setChecked(false);

                            if (isInitView) return;
                            fontNameIndex = 1;
                            refreshFontName();
                        }
                        break;
                    }

                    // The huangyou button maps to index 2 and songti to index 3, matching the font
                    // array order rather than the field declaration order.
                    case R.id.text_font_huangyou_radio: {
                        if (isChecked) {
                            text_font_huangyou_layout.setBackground(fontBackground);
                            text_font_heiti_layout.setBackground(null);
                            text_font_songti_layout.setBackground(null);
                            text_font_system_layout.setBackground(null);
                            text_font_arial_layout.setBackground(null);
                            text_font_roman_layout.setBackground(null);

                            text_font_system_radio.setChecked(false);
                            text_font_heiti_radio.setChecked(false);
                            text_font_songti_radio.setChecked(false);
                            text_font_arial_radio.setChecked(false);
                            text_font_roman_radio.setChecked(false);

                            if (isInitView) return;
                            fontNameIndex = 2;
                            refreshFontName();
                        }
                        break;
                    }

                    case R.id.text_font_songti_radio: {
                        if (isChecked) {
                            text_font_songti_layout.setBackground(fontBackground);
                            text_font_heiti_layout.setBackground(null);
                            text_font_system_layout.setBackground(null);
                            text_font_huangyou_layout.setBackground(null);
                            text_font_arial_layout.setBackground(null);
                            text_font_roman_layout.setBackground(null);

                            text_font_system_radio.setChecked(false);
                            text_font_heiti_radio.setChecked(false);
                            text_font_huangyou_radio.setChecked(false);
                            text_font_arial_radio.setChecked(false);
                            text_font_roman_radio.setChecked(false);

                            if (isInitView) return;
                            fontNameIndex = 3;
                            refreshFontName();
                        }
                        break;
                    }

                    // The roman button maps to index 4 and arial to 5, the reverse of their
                    // declaration order.
                    case R.id.text_font_roman_radio: {
                        if (isChecked) {
                            text_font_roman_layout.setBackground(fontBackground);
                            text_font_heiti_layout.setBackground(null);
                            text_font_songti_layout.setBackground(null);
                            text_font_huangyou_layout.setBackground(null);
                            text_font_arial_layout.setBackground(null);
                            text_font_system_layout.setBackground(null);

                            text_font_system_radio.setChecked(false);
                            text_font_heiti_radio.setChecked(false);
                            text_font_songti_radio.setChecked(false);
                            text_font_huangyou_radio.setChecked(false);
                            text_font_arial_radio.setChecked(false);

                            if (isInitView) return;
                            fontNameIndex = 4;
                            refreshFontName();
                        }
                        break;
                    }

                    case R.id.text_font_arial_radio: {
                        if (isChecked) {
                            text_font_arial_layout.setBackground(fontBackground);
                            text_font_heiti_layout.setBackground(null);
                            text_font_songti_layout.setBackground(null);
                            text_font_huangyou_layout.setBackground(null);
                            text_font_system_layout.setBackground(null);
                            text_font_roman_layout.setBackground(null);

                            text_font_system_radio.setChecked(false);
                            text_font_heiti_radio.setChecked(false);
                            text_font_songti_radio.setChecked(false);
                            text_font_huangyou_radio.setChecked(false);
                            text_font_roman_radio.setChecked(false);

                            if (isInitView) return;
                            fontNameIndex = 5;
                            refreshFontName();
                        }
                        break;
                    }

                    // Any other button id falls back to the system row and index 0, whether it was
                    // checked or unchecked.
                    default: {
                        text_font_system_layout.setBackground(fontBackground);
                        text_font_heiti_layout.setBackground(null);
                        text_font_songti_layout.setBackground(null);
                        text_font_huangyou_layout.setBackground(null);
                        text_font_arial_layout.setBackground(null);
                        text_font_roman_layout.setBackground(null);

                        text_font_heiti_radio.setChecked(false);
                        text_font_songti_radio.setChecked(false);
                        text_font_huangyou_radio.setChecked(false);
                        text_font_arial_radio.setChecked(false);
                        text_font_roman_radio.setChecked(false);

                        if (isInitView) return;
                        fontNameIndex = 0;
                        refreshFontName();
                        break;
                    }
                }
            }
        };

        text_font_layout_content = (LinearLayout) mRootView.findViewById(R.id.text_font_layout_content);
        // The choices stay hidden until ShowLayout has a view to edit, and HiddenLayout hides them
        // again.
        text_font_layout_content.setVisibility(GONE);

        // At construction mCustomView is still null, so this run only sets the initial highlight
        // and notifies nobody.
        initFontName();
    }

    //初始化字体名称
    private void initFontName() {
        //给图标按钮建立监听事件
        text_font_system_radio.setOnCheckedChangeListener(onfontCheckedChangeListener);
        text_font_heiti_radio.setOnCheckedChangeListener(onfontCheckedChangeListener);
        text_font_songti_radio.setOnCheckedChangeListener(onfontCheckedChangeListener);
        text_font_huangyou_radio.setOnCheckedChangeListener(onfontCheckedChangeListener);
        text_font_arial_radio.setOnCheckedChangeListener(onfontCheckedChangeListener);
        text_font_roman_radio.setOnCheckedChangeListener(onfontCheckedChangeListener);

        // The array is reparsed on each call; every entry must hold at least two comma-separated
        // fields, or reading index 1 of the split throws.
        String[] fontAsset = getResources().getStringArray(R.array.fontIconArrayXml);
        fontNameList = new String[fontAsset.length];
        for (int i = 0; i < fontAsset.length; i++) {
            // The limit of 3 keeps any commas after the second one inside the third field, so only
            // the second field is taken as the name.
            String fontName = fontAsset[i].split(",", 3)[1];
            fontNameList[i] = fontName;
            // A stored font that matches the end of an entry but not its second field is replaced
            // by that second field. For example, with the entry "a,Heiti,HeitiAlias" and the
            // stored name "HeitiAlias", selectedFontName becomes "Heiti", so the lookup below can
            // match it.
            if (fontAsset[i].endsWith("," + selectedFontName) && !fontName.equals(selectedFontName)) {
                selectedFontName = fontName;
            }
        }

        // Counts up to the first matching name; an empty name stops at 0 (system), and a name not
        // in the list runs off the end to fontNameList.length.
        int fontIndex = 0;
        for (String item : fontNameList) {
            if (selectedFontName.isEmpty()) {
                break;
            } else {
                if (selectedFontName.equals(item)) {
                    break;
                }
            }
            fontIndex++;
        }
        // An unmatched name is clamped to the last entry. With six entries and no match, fontIndex
        // is 6 and fontNameIndex becomes 5 (arial).
        fontNameIndex = fontIndex >= fontAsset.length ? fontAsset.length - 1 : fontIndex;

        refreshFontName();
    }

    //刷新字体图标
    private void refreshFontName() {
        Drawable fontBackground = getResources().getDrawable(R.drawable.text_font_background);
        // The name is read from the list before the index-0 case blanks it, so the system font
        // always reaches callers as "".
        selectedFontName = fontNameList[fontNameIndex];
        if (fontNameIndex == 0) {
            selectedFontName = "";

            text_font_system_layout.setBackground(fontBackground);
            text_font_heiti_layout.setBackground(null);
            text_font_songti_layout.setBackground(null);
            text_font_huangyou_layout.setBackground(null);
            text_font_arial_layout.setBackground(null);
            text_font_roman_layout.setBackground(null);

            // Checking a button that was unchecked fires the shared listener. Outside ShowLayout
            // that listener also calls refreshFontName, but the target button is already checked
            // by then, so the nested call does not loop. Indexes above 5 match no branch and leave
            // the rows unchanged.
            text_font_system_radio.setChecked(true);
            text_font_heiti_radio.setChecked(false);
            text_font_songti_radio.setChecked(false);
            text_font_huangyou_radio.setChecked(false);
            text_font_arial_radio.setChecked(false);
            text_font_roman_radio.setChecked(false);

        } else if (fontNameIndex == 1) {
            text_font_heiti_layout.setBackground(fontBackground);
            text_font_system_layout.setBackground(null);
            text_font_songti_layout.setBackground(null);
            text_font_huangyou_layout.setBackground(null);
            text_font_arial_layout.setBackground(null);
            text_font_roman_layout.setBackground(null);

            text_font_system_radio.setChecked(false);
            text_font_heiti_radio.setChecked(true);
            text_font_songti_radio.setChecked(false);
            text_font_huangyou_radio.setChecked(false);
            text_font_arial_radio.setChecked(false);
            text_font_roman_radio.setChecked(false);

        } else if (fontNameIndex == 2) {
            text_font_huangyou_layout.setBackground(fontBackground);
            text_font_heiti_layout.setBackground(null);
            text_font_songti_layout.setBackground(null);
            text_font_system_layout.setBackground(null);
            text_font_arial_layout.setBackground(null);
            text_font_roman_layout.setBackground(null);

            text_font_system_radio.setChecked(false);
            text_font_heiti_radio.setChecked(false);
            text_font_songti_radio.setChecked(false);
            text_font_huangyou_radio.setChecked(true);
            text_font_arial_radio.setChecked(false);
            text_font_roman_radio.setChecked(false);

        } else if (fontNameIndex == 3) {
            text_font_songti_layout.setBackground(fontBackground);
            text_font_heiti_layout.setBackground(null);
            text_font_system_layout.setBackground(null);
            text_font_huangyou_layout.setBackground(null);
            text_font_arial_layout.setBackground(null);
            text_font_roman_layout.setBackground(null);

            text_font_system_radio.setChecked(false);
            text_font_heiti_radio.setChecked(false);
            text_font_songti_radio.setChecked(true);
            text_font_huangyou_radio.setChecked(false);
            text_font_arial_radio.setChecked(false);
            text_font_roman_radio.setChecked(false);

        } else if (fontNameIndex == 4) {
            text_font_roman_layout.setBackground(fontBackground);
            text_font_heiti_layout.setBackground(null);
            text_font_songti_layout.setBackground(null);
            text_font_huangyou_layout.setBackground(null);
            text_font_arial_layout.setBackground(null);
            text_font_system_layout.setBackground(null);

            text_font_system_radio.setChecked(false);
            text_font_heiti_radio.setChecked(false);
            text_font_songti_radio.setChecked(false);
            text_font_huangyou_radio.setChecked(false);
            text_font_arial_radio.setChecked(false);
            text_font_roman_radio.setChecked(true);

        } else if (fontNameIndex == 5) {
            text_font_arial_layout.setBackground(fontBackground);
            text_font_heiti_layout.setBackground(null);
            text_font_songti_layout.setBackground(null);
            text_font_huangyou_layout.setBackground(null);
            text_font_system_layout.setBackground(null);
            text_font_roman_layout.setBackground(null);

            text_font_system_radio.setChecked(false);
            text_font_heiti_radio.setChecked(false);
            text_font_songti_radio.setChecked(false);
            text_font_huangyou_radio.setChecked(false);
            text_font_arial_radio.setChecked(true);
            text_font_roman_radio.setChecked(false);
        }

        // With no edited view, such as during construction or after HiddenLayout, only the rows
        // are updated.
        if (mCustomView == null) {
            return;
        }
        // During ShowLayout the font was just read from the view, so it is not sent back.
        if (isInitView) {
            return;
        }

        // Form views always receive the font through the form callback, while plain text views are
        // only updated when the name differs from their current font. Either way, a missing
        // callback means the choice is shown but not applied.
        if (mCustomView.getCustomViewAttribute().getCustomViewType() == EditorEnum.CustomViewType.Form) {
            //【表单】
            if (mISettingFormTextInterface != null) {
                mISettingFormTextInterface.SetFormTextFont(mCustomView, selectedFontName);
            }
        } else if (!mCustomView.getCustomTextAttribute().getTextFontName().equals(selectedFontName)) {
            //【普通文字】
            if (mISettingTextParamsInterface != null) {
                mISettingTextParamsInterface.SetTextFont(mCustomView, selectedFontName);
            }
        }
    }

    /**
     * 字体Radiobutton监听事件
     **/
    private CompoundButton.OnCheckedChangeListener onfontCheckedChangeListener;


    private CustomView mCustomView;

    /**
     * Loads the font of customView into the row display; a null view is ignored and leaves the
     * current state as it is.
     */
    public void ShowLayout(CustomView customView) {
        if (customView == null) {
            return;
        }
        // Raised before the programmatic setChecked calls in initFontName so the listener and
        // refreshFontName skip their callbacks until loading ends.
        isInitView = true;
        mCustomView = customView;
        text_font_layout_content.setVisibility(VISIBLE);
        if (customView.getCustomViewAttribute().getCustomViewType() == EditorEnum.CustomViewType.Form) {
            // A Form-type view is expected to hold a CustomFormView child, whose selected item
            // supplies the font.
            CustomFormView mCustomFormView = (CustomFormView) customView.getChildrenView();
            CustomFormViewItem customFormViewItem = mCustomFormView.getCustomFormViewItemBySelected();
            // With no selected item the previous selectedFontName is kept, which is "" after
            // HiddenLayout and so shows the system font.
            if (customFormViewItem != null) {
                selectedFontName = customFormViewItem.getCustomFormItemAttribute().getFontName();
            }
            initFontName();
        } else {
            selectedFontName = customView.getCustomTextAttribute().getTextFontName();
            initFontName();
        }
        // Cleared only after the load, so the user's next tap notifies the view again.
        isInitView = false;
    }

    /**
     * Forgets the edited view and resets the index and name, but leaves the buttons checked; the
     * next ShowLayout recomputes both from the new view.
     */
    public void HiddenLayout() {
        mCustomView = null;
        fontNameIndex = 0;
        selectedFontName = "";
        text_font_layout_content.setVisibility(GONE);
    }

    //表单接口
    private ISettingFormTextInterface mISettingFormTextInterface;

    /**
     * Receives font choices for Form-type views; it may be left unset, in which case form font
     * changes are not applied.
     */
    public void setISettingFormTextInterface(ISettingFormTextInterface mISettingFormTextInterface) {
        this.mISettingFormTextInterface = mISettingFormTextInterface;
    }

    //普通文字接口
    private ISettingTextParamsInterface mISettingTextParamsInterface;

    /**
     * Receives font choices for plain text views, and only when the font actually changes; it may
     * be left unset.
     */
    public void setISettingTextParamsInterface(ISettingTextParamsInterface mISettingTextParamsInterface) {
        this.mISettingTextParamsInterface = mISettingTextParamsInterface;
    }
}
