/*
 * A bottom panel for border lines with two modes: add mode, with buttons that create a vertical
 * line, a horizontal line or a rectangle, and edit mode, entered through RefreshLineView, which
 * shows the title bar and a parameters layout bound to one CustomView. Width and type changes from
 * that parameters layout come back through the ISettingBorderParamsInterface callbacks and are
 * forwarded to mISettingBorderInterface. Any button press closes the panel, and every close
 * returns it to add mode. isCanCloseTouchOutSide is false only while editing.
 */
package com.ixvodor.wewinprinterprofessional.activities.tools;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixvodor.views_editor_layout.enums.EditorEnum;
import com.ixvodor.views_editor_layout.views.child_view.CustomView;
import com.ixvodor.wewinprinterprofessional.R;

public class SettingBorderLayout extends SettingBaseLayout implements ISettingBorderParamsInterface {

    private RelativeLayout titleBar;
    private LinearLayout borderAddLayout;
    private SettingBorderParamsLayoutNew lineParamsLayout;
    private ISettingBorderInterface mISettingBorderInterface;
    /**
     * The line being edited. It is null in add mode.
     */
    private CustomView mCustomView;
    /**
     * True in add mode and false in edit mode. The host reads it through isCanCloseTouchOutSide.
     */
    private boolean isCanCloseTouchOutSide=true;

    public SettingBorderLayout(Context context) {
        this(context, null);
    }

    public SettingBorderLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingBorderLayout(Context mContext, AttributeSet attrs, int defStyleAttr) {
        super(mContext, attrs, defStyleAttr);
        this.mContext = mContext;
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.setting_border_new, this, true);

        RelativeLayout confirmButton = view.findViewById(R.id.confirm);
        confirmButton.setOnClickListener(OnBorderClickListener);

        titleBar = view.findViewById(R.id.titleBar);
        // The panel starts in add mode, so the title bar is hidden.
        titleBar.setVisibility(GONE);

        lineParamsLayout=view.findViewById(R.id.lineParamsLayout);
        // Registers this panel as the callback, so SetLineWidth and SetLineType are entered from
        // lineParamsLayout.
        lineParamsLayout.setISettingBorderParamsInterface(this);

        borderAddLayout=view.findViewById(R.id.borderAddLayout);

        ImageButton addVerticalLineButton=view.findViewById(R.id.addVerticalLineButton);
        addVerticalLineButton.setOnClickListener(OnBorderClickListener);

        ImageButton addHorizontalLineButton=view.findViewById(R.id.addHorizontalLineButton);
        addHorizontalLineButton.setOnClickListener(OnBorderClickListener);

        ImageButton addRectangleLineButton=view.findViewById(R.id.addRectangleLineButton);
        addRectangleLineButton.setOnClickListener(OnBorderClickListener);

    }

    View.OnClickListener OnBorderClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.addVerticalLineButton:
                    if (mISettingBorderInterface != null) {
                        // true is passed for the vertical button and false for the horizontal one.
                        mISettingBorderInterface.LineCreate(true);
                    }
                    break;
                case R.id.addHorizontalLineButton:
                    if (mISettingBorderInterface != null) {
                        mISettingBorderInterface.LineCreate(false);
                    }
                    break;
                case R.id.addRectangleLineButton:
                    if (mISettingBorderInterface != null) {
                        mISettingBorderInterface.LineRectangleCreate();
                    }
                    break;
                case R.id.confirm:
                    if (mCustomView != null) {
                        // Clears the editing state on the edited line's attribute object. In add
                        // mode mCustomView is null and nothing is cleared.
                        mCustomView.getCustomViewAttribute().setEditing(false);
                    }
                    break;
            }
            // Every button, confirm included, closes the panel. Closing always returns it to add
            // mode through restoreBorderView.
            HiddenLayout();
        }
    };

    /**
     * Drops the edited-line reference and puts every child view back into add mode. The parameters
     * layout gets its own HiddenLayout call before being set to GONE.
     */
    private void restoreBorderView() {
        mCustomView = null;
        titleBar.setVisibility(GONE);
        borderAddLayout.setVisibility(VISIBLE);
        lineParamsLayout.HiddenLayout();
        lineParamsLayout.setVisibility(GONE);
        isCanCloseTouchOutSide=true;
    }

    public void RefreshLineView(CustomView mCustomView) {
        // A null view is ignored, and the panel keeps its current mode.
        if (mCustomView == null) {
            return;
        }
        this.mCustomView = mCustomView;
        titleBar.setVisibility(VISIBLE);
        borderAddLayout.setVisibility(GONE);
        // Hands the line to the parameters layout before making that layout visible.
        lineParamsLayout.ShowLayout(mCustomView);
        lineParamsLayout.setVisibility(VISIBLE);
        isCanCloseTouchOutSide=false;
    }

    @Override
    public void ShowLayout() {
        super.ShowLayout();
        if (mISettingLayoutInterface != null) {
            mISettingLayoutInterface.HiddenToolsAndTitleBar(false);
        }
    }

    @Override
    public void HiddenLayout() {
        super.HiddenLayout();
        if (mISettingLayoutInterface != null) {
            mISettingLayoutInterface.ShowToolsAndTitleBar();
        }
        // Runs at once, while the base hide is only posted, so the mode resets even when the panel
        // is already GONE and the base posts nothing.
        restoreBorderView();
    }

    @Override
    public void SetLineWidth(CustomView mCustomView, float lineWidth) {
        if(mISettingBorderInterface!=null){
            mISettingBorderInterface.LineSetWidth(mCustomView,lineWidth);
        }
    }

    @Override
    public void SetLineType(CustomView mCustomView, EditorEnum.ShowLineType lineType) {
        if(mISettingBorderInterface!=null){
            mISettingBorderInterface.LineSetType(mCustomView,lineType);
        }
    }

    public boolean isCanCloseTouchOutSide() {
        return isCanCloseTouchOutSide;
    }

    public void setISettingBorderInterface(ISettingBorderInterface mISettingBorderInterface) {
        this.mISettingBorderInterface = mISettingBorderInterface;
    }
}
