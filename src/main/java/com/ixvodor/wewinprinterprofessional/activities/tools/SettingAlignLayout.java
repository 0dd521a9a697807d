/*
 * A bottom panel for aligning and nudging label elements, with three modes chosen by a radio
 * group: alignment against the label, alignment among the elements, and hold-to-move adjustment.
 * Clicks on the fourteen align buttons are translated into ViewAlign values and forwarded to
 * mISettingAlignInterface as label-based or object-based alignment. The four adjust buttons repeat
 * ViewMovingPosition while held and call ViewMovingPositionOver once on release if anything moved.
 * ShowLayout and HiddenLayout toggle the host's tool and title bars and reset the radio group to
 * label mode. setISettingAlignInterface must be called before any align or adjust button is used,
 * because every handler calls the interface without a null check.
 */
package com.ixvodor.wewinprinterprofessional.activities.tools;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.umeng.analytics.MobclickAgent;
import com.ixvodor.wewinprinterprofessional.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class SettingAlignLayout extends SettingBaseLayout {

    private RadioGroup mRadioGroup;
    private LinearLayout mAlignmentGlobalLayout;//标签对齐布局
    private LinearLayout mAlignmentObjectLayout;//元素间对齐布局
    private GridLayout mAdjustmentLayout;//对象间位置调整布局
    private RadioButton objectAlignmentRadio;//元素单选框
    private RadioButton globalAlignmentRadio;//标签单选框
    private ImageButton alignGlobalLeftButton;//全局左对齐按钮
    private ImageButton alignGlobalHorizCenterButton;//全局水平居中按钮
    private ImageButton alignGlobalRightButton;//全局右对齐按钮
    private ImageButton alignGlobalTopButton;//全局顶对齐按钮
    private ImageButton alignGlobalVertCenterButton;//全局垂直居中按钮
    private ImageButton alignGlobalBottomButton;//全局底对齐按钮
    private ImageButton alignObjectLeftButton;//全元素左对齐按钮
    private ImageButton alignObjectHorizCenterButton;//全元素水平居中按钮
    private ImageButton alignObjectRightButton;//全元素右对齐按钮
    private ImageButton alignObjectHorizEqualButton;//全元素水平等分按钮
    private ImageButton alignObjectTopButton;//全元素顶对齐按钮
    private ImageButton alignObjectVertCenterButton;//全元素垂直居中按钮
    private ImageButton alignObjectBottomButton;//全元素底对齐按钮
    private ImageButton alignObjectVertEqualButton;//全元素垂直等分按钮
    private ImageButton adjustLeftButton;//左调整按钮
    private ImageButton adjustUpButton;//上调整按钮
    private ImageButton adjustRightButton;//右调整按钮
    private ImageButton adjustDownButton;//下调整按钮


    private View mRootView;
    /**
     * True only while ShowLayout checks the default radio button, so the change listener skips
     * both the panel switch and the analytics event for that programmatic check.
     */
    private boolean isInitView=false;
    /**
     * Receiver of every align and move action. Set through setISettingAlignInterface.
     */
    private ISettingAlignInterface mISettingAlignInterface;

    public SettingAlignLayout(Context context) {
        this(context, null);
    }

    public SettingAlignLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingAlignLayout(Context mContext, AttributeSet attrs, int defStyleAttr) {
        super(mContext, attrs, defStyleAttr);
        this.mContext = mContext;
        // initView inflates the children into this view and wires all listeners, so every view
        // field is set once construction ends.
        initView();
    }

    private void initView() {
        // With attachToRoot true, the layout's children are added to this LinearLayout and inflate
        // returns this layout itself, so mRootView and this are the same view.
        mRootView = LayoutInflater.from(mContext).inflate(R.layout.setting_align, this, true);

        RelativeLayout confirmButton= mRootView.findViewById(R.id.confirm);
        confirmButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes through the overridden HiddenLayout, which also restores the host bars and
                // resets the radio group to label mode.
                HiddenLayout();
            }
        });

        mAlignmentGlobalLayout= mRootView.findViewById(R.id.alignmentGlobalLayout);
        mAlignmentObjectLayout= mRootView.findViewById(R.id.alignmentObjectLayout);
        mAdjustmentLayout= mRootView.findViewById(R.id.adjustmentLayout);
        mRadioGroup=mRootView.findViewById(R.id.align_params_radio_group);
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if(isInitView){
                    return;
                }
                // The checked button is looked up from this layout. Its tag picks the panel: "0"
                // shows label alignment, "1" shows element alignment, and any other tag shows the
                // adjustment grid. Each radio button in the group is expected to carry a tag.
                RadioButton radioButton=(RadioButton)findViewById(group.getCheckedRadioButtonId());
                if(radioButton.getTag().equals("0")){//标签对其
                    // Each branch hides the other two panels, so exactly one of the three stays
                    // visible.
                    mAdjustmentLayout.setVisibility(GONE);
                    mAlignmentObjectLayout.setVisibility(GONE);
                    mAlignmentGlobalLayout.setVisibility(VISIBLE);
                }else if(radioButton.getTag().equals("1")){//元素对其
                    mAdjustmentLayout.setVisibility(GONE);
                    mAlignmentGlobalLayout.setVisibility(GONE);
                    mAlignmentObjectLayout.setVisibility(VISIBLE);
                }else {
                    mAlignmentGlobalLayout.setVisibility(GONE);
                    mAlignmentObjectLayout.setVisibility(GONE);
                    mAdjustmentLayout.setVisibility(VISIBLE);
                }
                // The button's displayed text, not its tag, is logged as the event "Type", so the
                // logged value follows whatever text the button shows.
                String alignType=radioButton.getText().toString();
                //umeng handler
                Map<String,Object> map = new HashMap<>();
                map.put("Type",alignType);
                MobclickAgent.onEventObject(mContext, "Event_Align",map);
            }
        });
        // objectAlignmentRadio is kept so setObjectButtonStatus can enable or disable element
        // mode. ShowLayout and HiddenLayout select by id rather than through these fields.
        objectAlignmentRadio=mRootView.findViewById(R.id.objectAlignmentRadio);
        globalAlignmentRadio=mRootView.findViewById(R.id.globalAlignmentRadio);

        alignGlobalLeftButton=mRootView.findViewById(R.id.alignGlobalLeftButton);
        alignGlobalHorizCenterButton=mRootView.findViewById(R.id.alignGlobalHorizCenterButton);
        alignGlobalRightButton=mRootView.findViewById(R.id.alignGlobalRightButton);
        alignGlobalTopButton=mRootView.findViewById(R.id.alignGlobalTopButton);
        alignGlobalVertCenterButton=mRootView.findViewById(R.id.alignGlobalVertCenterButton);
        alignGlobalBottomButton=mRootView.findViewById(R.id.alignGlobalBottomButton);

        alignObjectLeftButton=mRootView.findViewById(R.id.alignObjectLeftButton);
        alignObjectHorizCenterButton=mRootView.findViewById(R.id.alignObjectHorizCenterButton);
        alignObjectRightButton=mRootView.findViewById(R.id.alignObjectRightButton);
        alignObjectHorizEqualButton=mRootView.findViewById(R.id.alignObjectHorizEqualButton);
        alignObjectTopButton=mRootView.findViewById(R.id.alignObjectTopButton);
        alignObjectVertCenterButton=mRootView.findViewById(R.id.alignObjectVertCenterButton);
        alignObjectBottomButton=mRootView.findViewById(R.id.alignObjectBottomButton);
        alignObjectVertEqualButton=mRootView.findViewById(R.id.alignObjectVertEqualButton);

        // All fourteen align buttons share one listener, which dispatches on the view id.
        alignGlobalLeftButton.setOnClickListener(OnAlignClickListener);
        alignGlobalHorizCenterButton.setOnClickListener(OnAlignClickListener);
        alignGlobalRightButton.setOnClickListener(OnAlignClickListener);
        alignGlobalTopButton.setOnClickListener(OnAlignClickListener);
        alignGlobalVertCenterButton.setOnClickListener(OnAlignClickListener);
        alignGlobalBottomButton.setOnClickListener(OnAlignClickListener);

        alignObjectLeftButton.setOnClickListener(OnAlignClickListener);
        alignObjectHorizCenterButton.setOnClickListener(OnAlignClickListener);
        alignObjectRightButton.setOnClickListener(OnAlignClickListener);
        alignObjectHorizEqualButton.setOnClickListener(OnAlignClickListener);
        alignObjectTopButton.setOnClickListener(OnAlignClickListener);
        alignObjectVertCenterButton.setOnClickListener(OnAlignClickListener);
        alignObjectBottomButton.setOnClickListener(OnAlignClickListener);
        alignObjectVertEqualButton.setOnClickListener(OnAlignClickListener);

        adjustLeftButton=mRootView.findViewById(R.id.AdjustLeftButton);
        // The adjust buttons use touch listeners instead of click listeners so that holding keeps
        // moving. Each button gets its own listener instance, with its own timer and flags, and a
        // fixed direction.
        adjustLeftButton.setOnTouchListener(new OnMovingTouchListener(ISettingAlignInterface.ViewAlign.LEFT));

        adjustUpButton=mRootView.findViewById(R.id.AdjustUpButton);
        adjustUpButton.setOnTouchListener(new OnMovingTouchListener(ISettingAlignInterface.ViewAlign.UP));

        adjustRightButton=mRootView.findViewById(R.id.AdjustRightButton);
        adjustRightButton.setOnTouchListener(new OnMovingTouchListener(ISettingAlignInterface.ViewAlign.RIGHT));

        adjustDownButton=mRootView.findViewById(R.id.AdjustDownButton);
        adjustDownButton.setOnTouchListener(new OnMovingTouchListener(ISettingAlignInterface.ViewAlign.DOWN));

    }

    /**
     * The six label buttons call ViewSetLabelBasedAlign. The eight element buttons call
     * ViewSetObjectBasedAlign, which adds horizontal and vertical equalization. An id not listed
     * here does nothing.
     */
    View.OnClickListener OnAlignClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.alignGlobalLeftButton:
                    mISettingAlignInterface.ViewSetLabelBasedAlign(ISettingAlignInterface.ViewAlign.LEFT);
                    break;
                case R.id.alignGlobalHorizCenterButton:
                    mISettingAlignInterface.ViewSetLabelBasedAlign(ISettingAlignInterface.ViewAlign.CENTER_HORIZONTAL);
                    break;
                case R.id.alignGlobalRightButton:
                    mISettingAlignInterface.ViewSetLabelBasedAlign(ISettingAlignInterface.ViewAlign.RIGHT);
                    break;
                case R.id.alignGlobalTopButton:
                    mISettingAlignInterface.ViewSetLabelBasedAlign(ISettingAlignInterface.ViewAlign.UP);
                    break;
                case R.id.alignGlobalVertCenterButton:
                    mISettingAlignInterface.ViewSetLabelBasedAlign(ISettingAlignInterface.ViewAlign.CENTER_VERTICAL);
                    break;
                case R.id.alignGlobalBottomButton:
                    mISettingAlignInterface.ViewSetLabelBasedAlign(ISettingAlignInterface.ViewAlign.DOWN);
                    break;
                case R.id.alignObjectLeftButton:
                    mISettingAlignInterface.ViewSetObjectBasedAlign(ISettingAlignInterface.ViewAlign.LEFT);
                    break;
                case R.id.alignObjectHorizCenterButton:
                    mISettingAlignInterface.ViewSetObjectBasedAlign(ISettingAlignInterface.ViewAlign.CENTER_HORIZONTAL);
                    break;
                case R.id.alignObjectRightButton:
                    mISettingAlignInterface.ViewSetObjectBasedAlign(ISettingAlignInterface.ViewAlign.RIGHT);
                    break;
                case R.id.alignObjectHorizEqualButton:
                    mISettingAlignInterface.ViewSetObjectBasedAlign(ISettingAlignInterface.ViewAlign.HORIZONTAL_EQUALIZATION);
                    break;
                case R.id.alignObjectTopButton:
                    mISettingAlignInterface.ViewSetObjectBasedAlign(ISettingAlignInterface.ViewAlign.UP);
                    break;
                case R.id.alignObjectVertCenterButton:
                    mISettingAlignInterface.ViewSetObjectBasedAlign(ISettingAlignInterface.ViewAlign.CENTER_VERTICAL);
                    break;
                case R.id.alignObjectBottomButton:
                    mISettingAlignInterface.ViewSetObjectBasedAlign(ISettingAlignInterface.ViewAlign.DOWN);
                    break;
                case R.id.alignObjectVertEqualButton:
                    mISettingAlignInterface.ViewSetObjectBasedAlign(ISettingAlignInterface.ViewAlign.VERTICAL_EQUALIZATION);
                    break;
            }
        }
    };

    /**
     * Hold-to-repeat mover for one direction. Its state lives per instance and is reset on each
     * release or cancel.
     */
    class OnMovingTouchListener implements OnTouchListener {

        private ISettingAlignInterface.ViewAlign mViewAlign;
        /**
         * The latest press's timer. Each posted tick compares this field with the timer that
         * created it, so ticks left over from an older timer do nothing.
         */
        private Timer moveTimer;
        /**
         * Turns true once any tick reports a move and stays true until release, so
         * ViewMovingPositionOver fires at most once per press and only after a real move.
         */
        private boolean isMovedPosition=false;
        private boolean isPressing=false;

        private OnMovingTouchListener(ISettingAlignInterface.ViewAlign mViewAlign) {
            this.mViewAlign = mViewAlign;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // 按住期间每 50ms 移动一次
                    isPressing=true;
                    // A new Timer is made for each press. The final local is captured by the tick
                    // runnable for the identity check.
                    final Timer timer = new Timer();
                    moveTimer = timer;
                    // Delay 0 and period 50 give a first tick at once and then one every 50 ms on
                    // the timer's thread. For example, a hold of about 200 ms gives ticks near 0,
                    // 50, 100, 150 and 200 ms, roughly five moves. post moves each tick onto the
                    // UI thread before the interface is called.
                    moveTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            SettingAlignLayout.this.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Ticks still queued on the UI thread after release
                                    // (isPressing false), or after a newer press replaced the
                                    // timer, are dropped here.
                                    if(!isPressing || moveTimer!=timer){
                                        return;
                                    }
                                    boolean isMove=mISettingAlignInterface.ViewMovingPosition(mViewAlign);
                                    // Only a false value is overwritten. For example, results true
                                    // then false leave the flag true.
                                    if(!isMovedPosition){
                                        isMovedPosition=isMove;
                                    }
                                }
                            });
                        }
                    }, 0, 50);
                    break;
                case MotionEvent.ACTION_MOVE:
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    isPressing=false;
                    // cancel stops future ticks. Ticks already posted are filtered by the
                    // isPressing check above.
                    moveTimer.cancel();
                    if(isMovedPosition){
                        mISettingAlignInterface.ViewMovingPositionOver();
                    }
                    isMovedPosition=false;
                    // Runs the view's click handling, including its accessibility click event,
                    // after every release or cancel.
                    v.performClick();
                    break;
            }
            // Returning false lets the button's own touch handling run as well. That handling
            // keeps the gesture flowing to this listener, which is what delivers the UP or CANCEL
            // that stops the timer.
            return false;
        }
    }

    @Override
    public void ShowLayout() {
        super.ShowLayout();
        // With the listener suppressed, the check below changes only the selection. The visible
        // panel stays as a prior HiddenLayout left it, which was label mode.
        isInitView=true;
        if (mISettingLayoutInterface != null) {
            mISettingLayoutInterface.HiddenToolsAndTitleBar(false);
        }
        mRadioGroup.check(R.id.globalAlignmentRadio);
        isInitView=false;
    }

    @Override
    public void HiddenLayout() {
        super.HiddenLayout();
        if (mISettingLayoutInterface != null) {
            mISettingLayoutInterface.ShowToolsAndTitleBar();
        }
        // This check is not guarded by isInitView. If element or adjust mode was active, the
        // listener runs, shows the label panel and logs an analytics event for the switch.
        mRadioGroup.check(R.id.globalAlignmentRadio);
    }

    /**
     * Enables or disables only the element-mode radio button. The current selection and the
     * visible panel are left unchanged.
     */
    public void setObjectButtonStatus(boolean isCanClick){
        objectAlignmentRadio.setEnabled(isCanClick);
    }

    public void setISettingAlignInterface(ISettingAlignInterface mISettingAlignInterface) {
        this.mISettingAlignInterface = mISettingAlignInterface;
    }
}
