/*
 * Shows a bottom-anchored consent dialog with an agree button and two text links. The agree click
 * is forwarded to OnClickAgreeListener without dismissing the dialog. Each link opens
 * UserAgreementActivity with "url" and "title" extras, choosing a Chinese or English document
 * through LanguageUtils.isChineseLanguage at tap time. The link views are found in the constructor
 * and the button in onCreate, so all of them exist before their click handlers are wired.
 */
package com.ixvodor.wewinprinterprofessional.activities.custom;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ixvodor.views_editor_layout.utils.LanguageUtils;
import com.ixvodor.wewinprinterprofessional.R;
import com.ixvodor.wewinprinterprofessional.activities.personalactivities.UserAgreementActivity;

public class CustomDialog extends Dialog {
    private Button agreeBtn;
    private TextView userAgreementView, policyView;

    private OnClickAgreeListener onClickAgreeListener;

    public CustomDialog(Context context) {
        super(context, R.style.CustomMyDialog);
        setContentView(R.layout.login_activity_custom_popup_view_layout);

        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        getWindow().setGravity(Gravity.BOTTOM);

        getWindow().setWindowAnimations(R.style.MyBottomDialogAnimation);

        // These lookups work in the constructor because setContentView has already inflated the
        // layout above.
        userAgreementView = findViewById(R.id.userAgreement);
        policyView = findViewById(R.id.userPolicy);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        agreeBtn = findViewById(R.id.agreePrivacyBtn);
        agreeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing here dismisses the dialog; the listener has to do that if the dialog
                // should close after agreeing.
                if (onClickAgreeListener != null) onClickAgreeListener.agree();
            }
        });
        userAgreementView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both links send the same two extra keys and differ only in their URL pair and
                // title string.
                Intent intent = new Intent(getContext(), UserAgreementActivity.class);
                // The language is checked on each tap, not when the dialog is built.
                String url = LanguageUtils.isChineseLanguage() ?
                        "https://res.vendor.example/docs/platform/app/privacy_policy/userAgreement.html" : "https://res.vendor.example/docs/platform/app/privacy_policy/userAgreement_en.html";
                String title = getContext().getString(R.string.user_agreement_title);
                intent.putExtra("url", url);
                intent.putExtra("title", title);
                getContext().startActivity(intent);
            }
        });
        policyView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Building an empty intent and then calling setClass gives the same explicit
                // intent as the constructor form used for the agreement link.
                Intent intent = new Intent();
                String url = LanguageUtils.isChineseLanguage() ?
                        "https://res.vendor.example/docs/platform/app/privacy_policy/privacy_android.html" : "https://res.vendor.example/docs/platform/app/privacy_policy/privacy_en_android.html";
                String title = getContext().getString(R.string.privacy_agreement_title);
                intent.putExtra("url", url);
                intent.putExtra("title", title);
                intent.setClass(getContext(), UserAgreementActivity.class);
                getContext().startActivity(intent);
            }
        });
    }

    public void setOnClickAgreeListener(OnClickAgreeListener onClickAgreeListener) {
        this.onClickAgreeListener = onClickAgreeListener;
    }

    public interface OnClickAgreeListener {
        void agree();
    }
}
