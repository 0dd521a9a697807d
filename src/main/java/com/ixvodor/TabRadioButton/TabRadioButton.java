package com.ixvodor.TabRadioButton;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import androidx.appcompat.widget.AppCompatRadioButton;

/**
 * Tab button: the top drawable is drawn at trb_drawable_size, and checking the button grows it
 * from trb_scale_rate to full size over trb_duration ms unless trb_enable_animation is false.
 */
public class TabRadioButton extends AppCompatRadioButton {
    private boolean enableAnimation;
    private int duration;
    private float scaleRate;

    public TabRadioButton(Context context) {
        this(context, null);
    }

    public TabRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TabRadioButton);
        int drawableSize = ta.getDimensionPixelSize(R.styleable.TabRadioButton_ixvodor__trb_drawable_size, -1);
        duration = ta.getInteger(R.styleable.TabRadioButton_ixvodor__trb_duration, 200);
        enableAnimation = ta.getBoolean(R.styleable.TabRadioButton_ixvodor__trb_enable_animation, true);
        scaleRate = ta.getFloat(R.styleable.TabRadioButton_ixvodor__trb_scale_rate, 0.75f);
        ta.recycle();

        Drawable[] drawables = getCompoundDrawables();
        if (drawableSize > 0 && drawables[1] != null) {
            drawables[1].setBounds(0, 0, drawableSize, drawableSize);
            setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
        }
    }

    @Override
    public void setChecked(boolean checked) {
        boolean changed = checked != isChecked();
        super.setChecked(checked);
        // The super constructor calls this before the attributes are read, so that call never animates.
        if (changed && checked && enableAnimation) {
            ScaleAnimation animation = new ScaleAnimation(scaleRate, 1f, scaleRate, 1f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            animation.setDuration(duration);
            startAnimation(animation);
        }
    }
}
