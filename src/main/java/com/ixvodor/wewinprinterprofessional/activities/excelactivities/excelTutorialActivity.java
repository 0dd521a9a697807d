/*
 * Shows a dialog-themed tutorial that pages through four images, each with a caption, and closes
 * when the confirm button is pressed. onCreate applies the theme, shows the help frame and wires
 * the button, then initImportExcelTutorial fills the ViewFlow. The image set depends on
 * systemLanguageType: one set for english and the other for every other language.
 */
package com.ixvodor.wewinprinterprofessional.activities.excelactivities;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ixvodor.wewinprinterprofessional.R;
import com.ixvodor.wewinprinterprofessional.activities.BaseActivity;
import com.ixvodor.wewinprinterprofessional.activities.BaseApplication;
import com.ixvodor.wewinprinterprofessional.focusview.CircleFlowIndicator;
import com.ixvodor.wewinprinterprofessional.focusview.ViewFlow;
import com.ixvodor.wewinprinterprofessional.helper.ConversionUtils;

public class excelTutorialActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resources.getIdentifier(getPackageName() + ":layout/" + "activity_excel_tutorial", null, null);
        // The theme is set before setContentView so that it applies to the views being inflated.
        setTheme(R.style.dialog_excel_read);
        setContentView(R.layout.activity_excel_tutorial);
        FrameLayout frameLayout = findViewById(R.id.excel_import_help_layout);
        frameLayout.setVisibility(View.VISIBLE);
        Button button = findViewById(R.id.confirmButton);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        initImportExcelTutorial();
    }

    private void initImportExcelTutorial() {
        // Any exception during setup is only printed, leaving the screen with its confirm button
        // and no working pager.
        try {
            ViewFlow viewFlow = findViewById(R.id.excel_import_help_viewFlow);
            int[] picId;
            switch (systemLanguageType){
                case english:
                    picId = new int[]{
                            R.drawable.excel_read_en_tutorial_1,
                            R.drawable.excel_read_en_tutorial_2,
                            R.drawable.excel_read_en_tutorial_3,
                            R.drawable.excel_read_en_tutorial_4
                    };
                    break;
                default:
                    picId = new int[]{
                            R.drawable.excel_read_tutorial_1,
                            R.drawable.excel_read_tutorial_2,
                            R.drawable.excel_read_tutorial_3,
                            R.drawable.excel_read_tutorial_4
                    };
                    break;
            }
            // Captions pair with images by position, and both arrays hold four entries.
            String[] picTitle = new String[]{
                    getString(R.string.excel_import_tutorial_intro_1),
                    getString(R.string.excel_import_tutorial_intro_2),
                    getString(R.string.excel_import_tutorial_intro_3),
                    getString(R.string.excel_import_tutorial_intro_4)
            };
            // The side buffer is set to the number of pages, 4.
            viewFlow.setSideBuffer(picId.length);
            CircleFlowIndicator indicator = findViewById(R.id.excel_import_help_viewFlowIndicator);
            indicator.initColors(Color.WHITE, Color.BLACK, 1, 1);
            viewFlow.setFlowIndicator(indicator);
            // A time span of 4500 is set before the auto-flow timer is started.
            viewFlow.setTimeSpan(4500);
            viewFlow.setSelection(0);
            viewFlow.startAutoFlowTimer();
            // Pager height is 45% of the screen width, so 1080 px gives 486 px. A 10 dp margin,
            // converted to pixels, is applied on every side.
            float height = (BaseApplication.screenWidth * 0.45f);
            FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, Math.round(height));
            int pad = Math.round(ConversionUtils.dp2px(this, 10));
            param.setMargins(pad, pad, pad, pad);
            viewFlow.setLayoutParams(param);
            viewFlow.setItems(picId, picTitle);
            viewFlow.setItemImageScaleType(ImageView.ScaleType.FIT_CENTER);
        }catch (Exception e){
            System.out.println("加载教程内容异常，原因：" + e.getMessage());
        }
    }
}
