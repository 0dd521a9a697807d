/*
 * Panel for editing the border line of one selected editor element, with a seek bar and add and
 * reduce buttons for width, and two radio buttons, each inside its own layout, for solid or dashed
 * style. Progress is kept in 1..25 and maps to width at 0.8 per step, so callbacks receive 0.8 to
 * 20.0; ShowLayout maps a stored width back with the factor 1.25. ShowLayout binds the element and
 * shows the panel, and HiddenLayout unbinds and hides it. Changes go to the registered
 * ISettingBorderParamsInterface with the bound element. The mShowLineType field drives both radios
 * and the highlighted background in refreshLineType.
 */
package com.ixvodor.wewinprinterprofessional.activities.tools;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.SeekBar;

import com.ixvodor.views_editor_layout.enums.EditorEnum;
import com.ixvodor.views_editor_layout.views.child_view.CustomView;
import com.ixvodor.wewinprinterprofessional.R;

/**
 * 边框参数设置
 */
public class SettingBorderParamsLayoutNew extends LinearLayout {
    private Context mContext;
    private LinearLayout lineParamsLayout;
    private SeekBar lineWidthSeekBar; //线宽滑动条
    /**
     * Progress bounds; the listeners and buttons clamp any progress outside them.
     */
    private int minProgress = 1;
    private int maxProgress = 25;
    /**
     * Progress captured when a drag ends, after clamping.
     */
    private int currentProgress = 1;
    /**
     * Set when onStopTrackingTouch has to correct the progress, so that the following programmatic
     * setProgress is handled like a user change and reported once.
     */
    private boolean isRefreshingSeekBar = false;
    private ImageButton line_params_line_width_add;
    private ImageButton line_params_line_width_reduce;
    private RadioButton lineSolidRadio;
    private RadioButton lineDashedRadio;
    private LinearLayout lineSolidLayout;
    private LinearLayout lineDashedLayout;
    /**
     * Currently chosen style; it stays null until ShowLayout or a radio tap sets it.
     */
    private EditorEnum.ShowLineType mShowLineType;
    private CustomView mCustomView;


    public SettingBorderParamsLayoutNew(Context context) {
        this(context, null);
    }

    public SettingBorderParamsLayoutNew(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingBorderParamsLayoutNew(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView(); //初始化界面
    }

    private void initView() {
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.setting_border_params_layout_new, this, true);
        lineParamsLayout = rootView.findViewById(R.id.lineParamsLayout);

        lineParamsLayout.setVisibility(GONE);


        //线宽设置,进度值每格对应0.8线宽
        lineWidthSeekBar = rootView.findViewById(R.id.lineWidthSeekBar);
        // Programmatic changes arrive with fromUser false and are ignored while the flag is clear,
        // so this initial value sends nothing.
        lineWidthSeekBar.setProgress(1);
        lineWidthSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
                // Only user drags, or the one correction requested by onStopTrackingTouch, get
                // past here; the flag is cleared at once, so later programmatic changes are
                // ignored again.
                if((fromUser || isRefreshingSeekBar) == false){
                    return ;
                }
                isRefreshingSeekBar = false;

                if(i < minProgress){
                    i = minProgress;
                }
                if(i> maxProgress){
                    i = maxProgress;
                }

                if(mISettingBorderParamsInterface != null){
                    // Example: progress 5 gives width 4.0, and progress 25 gives 20.0.
                    float lineWidth = 0.8f*i;
                    mISettingBorderParamsInterface.SetLineWidth(mCustomView, lineWidth);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Example: a drag released at 0 clamps to 1, sets the flag and calls
                // setProgress(1). That change then reaches onProgressChanged and reports width
                // 0.8.
                currentProgress = seekBar.getProgress();
                if( currentProgress < minProgress){
                    currentProgress = minProgress;
                    isRefreshingSeekBar = true;
                }
                if(currentProgress > maxProgress){
                    currentProgress = maxProgress;
                    isRefreshingSeekBar = true;
                }

                if(seekBar.getProgress() == currentProgress){
                    return ;
                }
                seekBar.setProgress(currentProgress);
            }
        });

        line_params_line_width_add = rootView.findViewById(R.id.line_params_line_width_add);
        line_params_line_width_add.setOnClickListener(OnBorderParamsClickListener);
        line_params_line_width_reduce = rootView.findViewById(R.id.line_params_line_width_reduce);
        line_params_line_width_reduce.setOnClickListener(OnBorderParamsClickListener);

        lineSolidRadio = rootView.findViewById(R.id.lineSolidRadio);
        lineDashedRadio = rootView.findViewById(R.id.lineDashedRadio);
        lineSolidLayout = rootView.findViewById(R.id.lineSolidLayout);
        lineDashedLayout = rootView.findViewById(R.id.lineDashedLayout);
        // Both radios share this listener; the radio being unchecked only triggers a refresh,
        // while the one being checked also updates mShowLineType.
        onLineTypeCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton radioButton, boolean isChecked) {
                int radioId = radioButton.getId();
                switch (radioId){
                    case R.id.lineSolidRadio: //实线
                        if(isChecked){
                            mShowLineType = EditorEnum.ShowLineType.Solid;
                        }
                        break;
                    case R.id.lineDashedRadio: //虚线
                        if(isChecked){
                            mShowLineType = EditorEnum.ShowLineType.Dashed;
                        }
                        break;
                }
                // refreshLineType calls setChecked on both radios, which can re-enter this
                // listener. Re-entry ends once the states match, because setChecked with an
                // unchanged state fires no listener, but one tap can send SetLineType more than
                // once.
                refreshLineType();
            }
        };
        lineSolidRadio.setOnCheckedChangeListener(onLineTypeCheckedChangeListener);
        lineDashedRadio.setOnCheckedChangeListener(onLineTypeCheckedChangeListener);
        initLineType();
        checkView();
    }


    //点击事件
    View.OnClickListener OnBorderParamsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The seek bar progress holds the current step; the setProgress calls below are
            // ignored by the seek bar listener, so this handler sends the width itself.
            int line_width = lineWidthSeekBar.getProgress();

            switch (view.getId()){
                case R.id.line_params_line_width_add:
                    line_width++;
                    // Example: at 25 a tap on add gives 26, which is clamped to 25, and width 20.0
                    // is still sent.
                    if(line_width > maxProgress){
                        line_width = maxProgress;
                    }
                    lineWidthSeekBar.setProgress(line_width);
                    checkView();
                    if(mISettingBorderParamsInterface != null){
                        mISettingBorderParamsInterface.SetLineWidth(mCustomView, 0.8f*line_width);
                    }
                    break;
                case R.id.line_params_line_width_reduce:
                    line_width--;
                    if(line_width < minProgress){
                        line_width = minProgress;
                    }
                    lineWidthSeekBar.setProgress(line_width);
                    checkView();
                    if(mISettingBorderParamsInterface != null){
                        mISettingBorderParamsInterface.SetLineWidth(mCustomView, 0.8f*line_width);
                    }
                    break;
            }
        }
    };

    //设置界面到指定的元素,显示数据
    public void ShowLayout(CustomView customView){
        if(customView == null){
            return ;
        }
        mCustomView = customView;

        //show line type
        mShowLineType = customView.getCustomLineAttribute().getShowLineType();
        // refreshLineType also sends SetLineType with the just-bound element, so showing the panel
        // reports the element's current style back to the callback.
        refreshLineType();

        //show line width
        float lineWidthTmp = customView.getCustomLineAttribute().getLineWidth()*1.25f;
        lineWidthTmp = lineWidthTmp <= 1.0f ? 1.0f:lineWidthTmp;
        lineWidthTmp = lineWidthTmp >= maxProgress ? maxProgress:lineWidthTmp;
        // This change is programmatic, so the listener sends no width callback.
        lineWidthSeekBar.setProgress((int)lineWidthTmp);

        lineParamsLayout.setVisibility(VISIBLE);

        checkView();
    }
    //隐藏参数设置界面
    public void HiddenLayout(){
        // With the element cleared, any later callback from the controls receives null.
        mCustomView = null;
        lineParamsLayout.setVisibility(GONE);
    }


    //以下为功能相关代码
    //checkView
    private void checkView(){
        int line_width = lineWidthSeekBar.getProgress();
        // Reduce is disabled at minProgress (1), add is disabled at maxProgress (25), and both are
        // enabled in between.
        if(line_width <= minProgress){
            line_params_line_width_add.setEnabled(true);
            line_params_line_width_reduce.setEnabled(false);
        }else if(line_width >= maxProgress){
            line_params_line_width_add.setEnabled(false);
            line_params_line_width_reduce.setEnabled(true);
        }else{
            line_params_line_width_add.setEnabled(true);
            line_params_line_width_reduce.setEnabled(true);
        }
    }

    //刷新线型显示
    private void refreshLineType(){
        // The two drawables mark which style's layout is selected. A type other than Solid or
        // Dashed leaves the radios and backgrounds unchanged but still sends the callback.
        Drawable unselected = getResources().getDrawable(R.drawable.text_biu_background);
        Drawable selected = getResources().getDrawable(R.drawable.text_align_activated_background);
        switch (mShowLineType){
            case Solid:
                lineSolidRadio.setChecked(true);
                lineDashedRadio.setChecked(false);

                lineSolidLayout.setBackground(selected);
                lineDashedLayout.setBackground(unselected);
                break;
            case Dashed:
                lineSolidRadio.setChecked(false);
                lineDashedRadio.setChecked(true);

                lineSolidLayout.setBackground(unselected);
                lineDashedLayout.setBackground(selected);
                break;
        }

        //回调事件
        if(mISettingBorderParamsInterface != null){
            mISettingBorderParamsInterface.SetLineType(mCustomView, mShowLineType);
        }
    }

    private void initLineType(){
    }


    //回调接口
    private CompoundButton.OnCheckedChangeListener onLineTypeCheckedChangeListener;
    private ISettingBorderParamsInterface mISettingBorderParamsInterface;
    public void setISettingBorderParamsInterface(ISettingBorderParamsInterface iSettingBorderParamsInterface) {
        mISettingBorderParamsInterface = iSettingBorderParamsInterface;
    }

}
