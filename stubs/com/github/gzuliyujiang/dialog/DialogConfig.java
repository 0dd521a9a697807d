// Stand-in for AndroidPicker (com.github.gzuliyujiang), not served by any registry: only the members this app calls.
package com.github.gzuliyujiang.dialog;

/** Look of the picker dialogs; the stand-in draws one look and only keeps the value. */
public class DialogConfig {
    private static int dialogStyle;

    public static void setDialogStyle(int style) {
        dialogStyle = style;
    }
}
