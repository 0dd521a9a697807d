package com.ixvodor.wewinprinterprofessional.activities.custom;

import android.app.Activity;

import com.github.gzuliyujiang.wheelpicker.AddressPicker;

/**
 * Province, city and county picker for the account's area.
 */
public class CustomAddressPicker extends AddressPicker {
    public CustomAddressPicker(Activity activity) {
        super(activity);
    }
}
