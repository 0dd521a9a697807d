package com.ixvodor.wewinprinter_api.printer;

import com.ixvodor.wewinprinter_api.ixvodorPrinterByteArrayHelper;
import com.ixvodor.wewinprinter_api.ixvodorPrinterLabelParamHelper;
import java.util.ArrayList;

/**
 * Builds the dot data of one label for a WD printer from the label's background bitmap.
 */
class CreateWDDotArray {
    ArrayList<ixvodorPrinterByteArrayHelper> getDotArrayFromPixelsForWD(ixvodorPrinterLabelParamHelper labelParam, int width, int height, int printDirect, float horizontalScale, float verticalScale, int colTime) {
        return ixvodorPrinterManager.getDotArrayFromLabel(labelParam, width, height, printDirect, horizontalScale, verticalScale, colTime, false, ixvodorPrinterManager.MkdPrintPosition.PrintPositionCenter);
    }
}
