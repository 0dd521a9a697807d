/*
 * Shows a language-specific intro image with a button that leads on to the login screen. On
 * creation it inflates the layout and picks the image drawable from the inherited
 * systemLanguageType, then loads it with Glide. The button click builds an Intent for
 * LoginActivity carrying a serializable "parentType" of LoginParent.main, clears
 * currentActivityClass, starts the login screen and finishes this one.
 */
package com.ixvodor.wewinprinterprofessional.activities.welcomeactivities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixvodor.wewinprinterprofessional.R;
import com.ixvodor.wewinprinterprofessional.activities.BaseActivity;
import com.ixvodor.wewinprinterprofessional.activities.personalactivities.LoginActivity;
import com.ixvodor.wewinprinterprofessional.utils.UtilsConfig;

public class ProduceVersionActivity extends BaseActivity {

    private TextView                        propagandaTextView;
    private Button                          startMainActivityBtn;
    private ImageView                       imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_produce_version);
        propagandaTextView  = findViewById(R.id.propagandaTextView);
        startMainActivityBtn = findViewById(R.id.startMainActivityBtn);
        imageView = findViewById(R.id.imageView2);

        // Only english gets its own image; chinese and every other language value load the same
        // default drawable.
        switch (systemLanguageType){
            case chinese:{
                Glide.with(this).load(R.drawable.introduce_view_5_icon).into(imageView);
            }break;
            case english:{
                Glide.with(this).load(R.drawable.introduce_view_5_icon_en).into(imageView);
            }break;
            default:{
                Glide.with(this).load(R.drawable.introduce_view_5_icon).into(imageView);
            }break;
        }

        startMainActivityBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ProduceVersionActivity.this,LoginActivity.class);
                Bundle bundle = new Bundle();
                // The login screen receives LoginParent.main under the key "parentType"; the enum
                // value travels as a Serializable extra.
                bundle.putSerializable("parentType", UtilsConfig.LoginParent.main);
                intent.putExtras(bundle);
                currentActivityClass = null;
                startActivity(intent);
                // Finishing right after startActivity takes this screen off the back stack, so
                // Back from the login screen does not return here.
                finish();
            }
        });

    }

}
