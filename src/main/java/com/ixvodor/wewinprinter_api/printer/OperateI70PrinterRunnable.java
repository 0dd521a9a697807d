package com.ixvodor.wewinprinter_api.printer;

import com.ixvodor.wewinprinter_api.ixvodorPrinterOperateHelper;

/**
 * Sends the labels of an I70 printer through the P70 sender's print exchange.
 */
class OperateI70PrinterRunnable extends OperateP70PrinterRunnable {
    OperateI70PrinterRunnable(ixvodorPrinterOperateHelper operateHelper) {
        super(operateHelper);
    }
}
