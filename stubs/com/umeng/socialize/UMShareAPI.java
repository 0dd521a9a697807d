// Stand-in for Umeng share (com.umeng.socialize), not served by any registry: only the members this app calls.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

/** No share SDK behind it: results of other apps are not routed anywhere. */
public class UMShareAPI {
    private static final UMShareAPI instance = new UMShareAPI();
    /** UMConfigure (common 9.3 and later) looks for this field to tell a share SDK of 7.1.0 or later. */
    private static boolean isZyb;

    public static UMShareAPI get(Context context) {
        return instance;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) { }

    public void release() { }
}
