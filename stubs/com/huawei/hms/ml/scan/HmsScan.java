// Stand-in for the Huawei scan/ML kits (com.huawei.hms), not served by any registry: only the members this app calls.
package com.huawei.hms.ml.scan;

import android.graphics.Rect;

/** One code found in a picture: its text and the box around it in the picture's pixels. */
public class HmsScan {
    public static final int ALL_SCAN_TYPE = 0;
    private final String originalValue;
    private final Rect borderRect;

    public HmsScan(String originalValue, Rect borderRect) {
        this.originalValue = originalValue;
        this.borderRect = borderRect;
    }

    public String getOriginalValue() {
        return originalValue;
    }

    public Rect getBorderRect() {
        return borderRect;
    }
}
