package com.ixvodor.wewinprinter_api.printer;

import com.ixvodor.wewinprinter_api.ixvodorPrinterByteArrayHelper;
import com.ixvodor.wewinprinter_api.ixvodorPrinterLabelParamHelper;
import java.util.ArrayList;

/**
 * Builds the dot data of one label for any other printer from the label's background bitmap.
 */
class CreateCommonDotArray {
    ArrayList<ixvodorPrinterByteArrayHelper> getDotArrayFromPixelsForCommon(ixvodorPrinterLabelParamHelper labelParam, int width, int height, int printDirect, float horizontalScale, float verticalScale, int colTime, boolean isDDF) {
        return ixvodorPrinterManager.getDotArrayFromLabel(labelParam, width, height, printDirect, horizontalScale, verticalScale, colTime, false, ixvodorPrinterManager.MkdPrintPosition.PrintPositionCenter);
    }
}
