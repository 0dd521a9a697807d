package com.ixvodor.wewinprinter_api.printer;

import com.ixvodor.wewinprinter_api.ixvodorPrinterByteArrayHelper;
import com.ixvodor.wewinprinter_api.ixvodorPrinterLabelParamHelper;
import java.util.ArrayList;

/**
 * Builds the dot data of one label for a P70 printer from the label's background bitmap.
 */
class CreateP70DotArray {
    /**
     * Vertical scale of the last label built (ixvodorPrinterManager.getDotArrayFromLabel sets it for every
     * family, as all of them print through the P70 sender); the P70 sender multiplies image rows by it.
     */
    static float verticalScale = 1f;

    ArrayList<ixvodorPrinterByteArrayHelper> getXmlDataArrayFromParamsForP70(ixvodorPrinterLabelParamHelper labelParam, int width, int height, int printDirect, float horizontalScale, float verticalScale, int colTime, int ddfGap) {
        return ixvodorPrinterManager.getDotArrayFromLabel(labelParam, width, height, printDirect, horizontalScale, verticalScale, colTime, false, ixvodorPrinterManager.MkdPrintPosition.PrintPositionCenter);
    }
}
