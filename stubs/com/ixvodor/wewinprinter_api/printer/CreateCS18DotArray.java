package com.ixvodor.wewinprinter_api.printer;

import com.ixvodor.wewinprinter_api.ixvodorPrinterByteArrayHelper;
import com.ixvodor.wewinprinter_api.ixvodorPrinterLabelParamHelper;
import java.util.ArrayList;

/**
 * Stand-in for a dot-data builder that is not in the tree: the elements it renders and its printer's
 * data layout are named nowhere, so it builds no data (an empty list, which the senders report as
 * nothing to print).
 */
class CreateCS18DotArray {
    ArrayList<ixvodorPrinterByteArrayHelper> getDotArrayFromPixelsForCS18(ixvodorPrinterLabelParamHelper labelParam, int width, int height, int printDirect, float horizontalScale, float verticalScale, int colTime) {
        return new ArrayList<>();
    }
}
