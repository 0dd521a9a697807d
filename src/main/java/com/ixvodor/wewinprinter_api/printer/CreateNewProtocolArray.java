package com.ixvodor.wewinprinter_api.printer;

import com.ixvodor.wewinprinter_api.ixvodorPrinterByteArrayHelper;
import com.ixvodor.wewinprinter_api.ixvodorPrinterLabelParamHelper;
import java.util.ArrayList;

/**
 * Builds the dot data of one label for a new-protocol printer from the label's background bitmap.
 */
class CreateNewProtocolArray {
    ArrayList<ixvodorPrinterByteArrayHelper> getDotArrayFromPixelsForNewProtocol(ixvodorPrinterLabelParamHelper labelParam, int width, int height, int printDirect, float horizontalScale, float verticalScale, int printerWidth, int maxPrintRows, boolean exchangeHL, ixvodorPrinterManager.MkdPrintPosition printPosition) {
        return ixvodorPrinterManager.getDotArrayFromLabel(labelParam, width, height, printDirect, horizontalScale, verticalScale, printerWidth, exchangeHL, printPosition);
    }
}
