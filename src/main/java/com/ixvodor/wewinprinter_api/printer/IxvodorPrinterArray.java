/*
 * Accepts a printer name when its lower-cased form begins with any prefix in a fixed list of model
 * names.
 */
package com.ixvodor.wewinprinter_api.printer;

import android.text.TextUtils;

import java.util.Locale;

public class IxvodorPrinterArray {

     private static final String[] printerNameArray = {"p30","p50","p70","p70s","h50","p1200","tp60",
        "ds60","hs50","ds50","ds51","wd","p51","cp50",
            "p31","h51",
        "p20","s1","d50","ml60","wb51","i70","d70","e1","q52","q31","peripage","jingjing"
    , "sc", "cs18", "c18", "m1", "l1",  "l1a", "q1", "s1s", "s1pd","gp52","gp31"};

    public static boolean isValidatePrinter(String printerName) {
        if (TextUtils.isEmpty(printerName)) return false;
        for (String s : printerNameArray) {
            // Prefix test, so "P50-1234" matches "p50"; Locale.US keeps lower-casing stable across
            // device locales.
            if (printerName.toLowerCase(Locale.US).startsWith(s))
                return true;
        }
        return false;
    }
}
