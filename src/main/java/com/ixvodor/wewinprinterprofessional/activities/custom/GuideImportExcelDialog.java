/*
 * Shows a full-width dialog anchored to the bottom of the screen, holding a swipeable banner of
 * four Excel-import guide steps, each with an image, title and text. The constructor inflates the
 * layout and wires both buttons to dismiss. It then builds the step list from the language type
 * and hands it to the banner's adapter. The banner's lifecycle follows the dialog: it starts
 * playing in onStart, stops in onStop, and is destroyed in dismiss.
 */
package com.ixvodor.wewinprinterprofessional.activities.custom;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.ixvodor.wewinprinterprofessional.R;
import com.ixvodor.wewinprinterprofessional.adapter.ImportExcelBannerAdapter;
import com.ixvodor.wewinprinterprofessional.entity.ImportExcelStepBean;
import com.ixvodor.wewinprinterprofessional.sqlite.SQLiteService;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;

import java.util.ArrayList;
import java.util.List;

public class GuideImportExcelDialog extends Dialog {

    private Banner banner;
    private Button confirmBtn;
    private Button cancelBtn;
    private Context context;
    /**
     * Holds the four step beans, built once by initBannerData and passed to the banner adapter.
     */
    private List<ImportExcelStepBean> dataList;
    /**
     * Chooses the image set: only english selects the _en drawables, and every other value uses
     * the default set.
     */
    private SQLiteService.LanguageType type;

    public GuideImportExcelDialog(Context context, SQLiteService.LanguageType type) {
        super(context,R.style.CustomMyDialog);
        this.context = context;
        setContentView(R.layout.import_excel_guide_layout);
        // Called after setContentView; the window spans the screen width and its height wraps the
        // content, which with bottom gravity makes a bottom sheet.
        getWindow().setLayout( ViewGroup.LayoutParams.MATCH_PARENT
                ,  ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(R.style.MyBottomDialogAnimation);
        // Must be assigned before initBannerData runs, since that method switches on it; a null
        // type would throw NullPointerException at the switch.
        this.type = type;
        confirmBtn = findViewById(R.id.importExcelGuideConfirmBtn);
        // Confirm and cancel behave identically here: both only close the dialog, and neither
        // reports a choice to the caller.
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        cancelBtn = findViewById(R.id.importExcelGuideCancelBtn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Looked up before initBannerData, which sets this banner's adapter and indicator.
        banner = findViewById(R.id.importExcelBanner);
        initBannerData();
    }

    private void initBannerData() {
        dataList = new ArrayList<>();
        // Both branches add the same four titles and texts from string resources; they differ only
        // in the drawable used for each step.
        switch (type) {
            case english:
                ImportExcelStepBean importExcelStepBean = new ImportExcelStepBean();
                importExcelStepBean.setImageRes(R.drawable.guide_import_excel_one_en);
                importExcelStepBean.setTitle(context.getString(R.string.guide_excel_import_step_one));
                importExcelStepBean.setContent(context.getString(R.string.guide_excel_import_step_one_content));
                dataList.add(importExcelStepBean);

                importExcelStepBean = new ImportExcelStepBean();
                importExcelStepBean.setImageRes(R.drawable.guide_import_excel_two_en);
                importExcelStepBean.setTitle(context.getString(R.string.guide_excel_import_step_two));
                importExcelStepBean.setContent(context.getString(R.string.guide_excel_import_step_two_content));
                dataList.add(importExcelStepBean);

                importExcelStepBean = new ImportExcelStepBean();
                importExcelStepBean.setImageRes(R.drawable.guide_import_excel_three_en);
                importExcelStepBean.setTitle(context.getString(R.string.guide_excel_import_step_three));
                importExcelStepBean.setContent(context.getString(R.string.guide_excel_import_step_three_content));
                dataList.add(importExcelStepBean);

                importExcelStepBean = new ImportExcelStepBean();
                importExcelStepBean.setImageRes(R.drawable.guide_import_excel_four_en);
                importExcelStepBean.setTitle(context.getString(R.string.guide_excel_import_step_four));
                importExcelStepBean.setContent(context.getString(R.string.guide_excel_import_step_four_content));
                dataList.add(importExcelStepBean);
                break;
            default:
                importExcelStepBean = new ImportExcelStepBean();
                importExcelStepBean.setImageRes(R.drawable.guide_import_excel_one_step);
                importExcelStepBean.setTitle(context.getString(R.string.guide_excel_import_step_one));
                importExcelStepBean.setContent(context.getString(R.string.guide_excel_import_step_one_content));
                dataList.add(importExcelStepBean);

                importExcelStepBean = new ImportExcelStepBean();
                importExcelStepBean.setImageRes(R.drawable.guide_import_excel_two_step);
                importExcelStepBean.setTitle(context.getString(R.string.guide_excel_import_step_two));
                importExcelStepBean.setContent(context.getString(R.string.guide_excel_import_step_two_content));
                dataList.add(importExcelStepBean);

                importExcelStepBean = new ImportExcelStepBean();
                importExcelStepBean.setImageRes(R.drawable.guide_import_excel_three_step);
                importExcelStepBean.setTitle(context.getString(R.string.guide_excel_import_step_three));
                importExcelStepBean.setContent(context.getString(R.string.guide_excel_import_step_three_content));
                dataList.add(importExcelStepBean);

                importExcelStepBean = new ImportExcelStepBean();
                importExcelStepBean.setImageRes(R.drawable.guide_import_excel_four_step);
                importExcelStepBean.setTitle(context.getString(R.string.guide_excel_import_step_four));
                importExcelStepBean.setContent(context.getString(R.string.guide_excel_import_step_four_content));
                dataList.add(importExcelStepBean);

                break;
        }
        // The adapter receives the list only after all four steps are added, and CircleIndicator
        // draws the page dots.
        ImportExcelBannerAdapter importBeanAdapter = new ImportExcelBannerAdapter(dataList);
        banner.setAdapter(importBeanAdapter);
        banner.setIndicator(new CircleIndicator(context));
    }

    /**
     * Adds nothing beyond the base call; all setup happens in the constructor, before the dialog
     * is shown.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Banner auto-play starts each time the dialog becomes visible and is paused again in
        // onStop, so it does not keep running while hidden.
        banner.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        banner.stop();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Runs after super.dismiss on every dismissal, including from either button, releasing the
        // banner once the window is gone.
        banner.destroy();
    }
}
