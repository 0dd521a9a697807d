/*
 * Positioned tip popup that shows one of three localized instruction images from its own layout
 * and closes from a single button. onCreate chooses the image from the app language and hides the
 * other two. Traditional Chinese is checked before simplified Chinese, and English is the
 * fallback. Clicking close notifies the optional listener first and then dismisses.
 */
package com.ixvodor.wewinprinterprofessional.activities.custom;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.lxj.xpopup.core.PositionPopupView;
import com.ixvodor.views_editor_layout.utils.LanguageUtils;
import com.ixvodor.wewinprinterprofessional.R;

public class ExcelToastDialog extends PositionPopupView {
    private ImageView enBg;
    private ImageView zhBg;
    private ImageView hkBg;
    private Button closeBtn;
    private OnCloseDialogListener closeDialogListener;


    public ExcelToastDialog(Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.excel_change_type_tips_layout;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        enBg = findViewById(R.id.enBg);
        zhBg = findViewById(R.id.zhBg);
        hkBg = findViewById(R.id.hkBg);

        // Traditional Chinese is tested first, so it takes precedence if the simplified-Chinese
        // test would also pass.
        if (LanguageUtils.isTraditionalChineseLanguage()) {
            enBg.setVisibility(View.GONE);
            zhBg.setVisibility(View.GONE);
            hkBg.setVisibility(View.VISIBLE);
        } else if (LanguageUtils.isChineseLanguage()) {
            enBg.setVisibility(View.GONE);
            zhBg.setVisibility(View.VISIBLE);
            hkBg.setVisibility(View.GONE);
        } else {
            enBg.setVisibility(View.VISIBLE);
            zhBg.setVisibility(View.GONE);
            hkBg.setVisibility(View.GONE);
        }
        closeBtn = findViewById(R.id.closeBtn);
        closeBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the button simply dismisses.
                if ( closeDialogListener != null ) {
                    closeDialogListener.onClosed();
                }
                dismiss();
            }
        });

    }


    /**
     * The field is read at click time, so it can be set before or after showing.
     */
    public void setCloseDialogListener(OnCloseDialogListener closeDialogListener) {
        this.closeDialogListener = closeDialogListener;
    }

    public interface OnCloseDialogListener{
        void onClosed();
    }

}
