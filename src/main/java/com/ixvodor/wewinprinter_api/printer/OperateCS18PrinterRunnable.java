package com.ixvodor.wewinprinter_api.printer;

import com.ixvodor.wewinprinter_api.ixvodorPrinterOperateHelper;

/**
 * Sends the labels of a CS18 printer through the one print exchange the tree gives, the P70 sender's.
 */
class OperateCS18PrinterRunnable extends OperateP70PrinterRunnable {
    OperateCS18PrinterRunnable(ixvodorPrinterOperateHelper operateHelper) {
        super(operateHelper);
    }
}
