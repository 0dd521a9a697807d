// Stand-in for AndroidPicker (com.github.gzuliyujiang), not served by any registry: only the members this app calls.
package com.github.gzuliyujiang.dialog;

/** Look of the picker dialogs; one look is drawn and only the value is kept. */
public class DialogConfig {
    private static int dialogStyle;

    public static void setDialogStyle(int style) {
        dialogStyle = style;
    }
}
