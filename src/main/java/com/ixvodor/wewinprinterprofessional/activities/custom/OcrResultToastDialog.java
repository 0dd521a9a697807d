/*
 * Shows a tip popup with a close button and a never-show-again link, in Chinese or English, and
 * makes only the pair for the given language visible. All four controls share one click listener.
 * The close buttons only dismiss. The never-show-again links first write a value through
 * BaseApplication.gSPEditor and commit it, then dismiss.
 */
package com.ixvodor.wewinprinterprofessional.activities.custom;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lxj.xpopup.core.PositionPopupView;
import com.ixvodor.wewinprinterprofessional.R;
import com.ixvodor.wewinprinterprofessional.activities.BaseApplication;
import com.ixvodor.wewinprinterprofessional.sqlite.SQLiteService;

public class OcrResultToastDialog extends PositionPopupView {


    private Context context;
    private Button closeBtn;
    private Button closeEnBtn;
    private TextView notShowBtn;
    private TextView notShowEnBtn;
    /**
     * Read once in onCreate; any value other than english falls to the default branch and shows
     * the Chinese controls.
     */
    private  SQLiteService.LanguageType languageType;

    public OcrResultToastDialog(Context context,SQLiteService.LanguageType languageType) {
        super(context);
        this.context = context;
        this.languageType = languageType;

    }

    /**
     * All four views are looked up in one layout, so that layout must contain every id even though
     * only one pair is shown; the hidden pair still gets the listener, but as GONE views they
     * receive no taps.
     */
    @Override
    protected void onCreate() {
        super.onCreate();
        notShowEnBtn = findViewById(R.id.closeDialogAllTimeEn);
        notShowBtn = findViewById(R.id.closeDialogAllTime);
        closeBtn = findViewById(R.id.closeDialogBtn);
        closeEnBtn = findViewById(R.id.closeDialogEnBtn);
        switch (languageType){
            case english:
                closeBtn.setVisibility(GONE);
                notShowBtn.setVisibility(GONE);
                closeEnBtn.setVisibility(VISIBLE);
                notShowEnBtn.setVisibility(VISIBLE);
                break;
            default:
                closeBtn.setVisibility(VISIBLE);
                notShowBtn.setVisibility(VISIBLE);
                closeEnBtn.setVisibility(GONE);
                notShowEnBtn.setVisibility(GONE);
                break;
        }
        closeBtn.setOnClickListener(onClickListener);
        closeEnBtn.setOnClickListener(onClickListener);
        notShowBtn.setOnClickListener(onClickListener);
        notShowEnBtn.setOnClickListener(onClickListener);
    }
    private View.OnClickListener onClickListener = new View.OnClickListener(){

        @Override
        public void onClick(View view) {

            switch (view.getId()){
                case R.id.closeDialogBtn:
                case R.id.closeDialogEnBtn:
                    dismiss();
                    break;
                case R.id.closeDialogAllTimeEn:
                case R.id.closeDialogAllTime:
                    // commit() writes synchronously, so the stored value is in place before
                    // dismiss() closes the popup.
                    BaseApplication.gSPEditor.putString("show_tip_key", "OcrResultActivity.SHOW_TIPS_KEY").commit();
                    dismiss();
                    break;
            }
        }
    };
    /**
     * The same layout serves both languages; the language switch is done by view visibility, not
     * by a second layout.
     */
    @Override
    protected int getImplLayoutId() {
        return R.layout.ocr_result_tip_zh_layout;
    }

}
