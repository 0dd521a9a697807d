package com.ixvodor.wewinprinter_api.printer;

import com.ixvodor.wewinprinter_api.ixvodorPrinterOperateHelper;

/**
 * Sends the labels of an I70 printer through the one print exchange the tree gives, the P70 sender's.
 */
class OperateI70PrinterRunnable extends OperateP70PrinterRunnable {
    OperateI70PrinterRunnable(ixvodorPrinterOperateHelper operateHelper) {
        super(operateHelper);
    }
}
