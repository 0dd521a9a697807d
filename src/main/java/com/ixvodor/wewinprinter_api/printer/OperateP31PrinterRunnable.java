package com.ixvodor.wewinprinter_api.printer;

import com.ixvodor.wewinprinter_api.ixvodorPrinterOperateHelper;

/**
 * Sends the labels of a P31 printer through the P70 sender's print exchange.
 */
class OperateP31PrinterRunnable extends OperateP70PrinterRunnable {
    OperateP31PrinterRunnable(ixvodorPrinterOperateHelper operateHelper) {
        super(operateHelper);
    }
}
