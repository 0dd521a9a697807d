package com.ixvodor.wewinprinter_api.printer;

import com.ixvodor.wewinprinter_api.ixvodorPrinterOperateHelper;

/**
 * Sends the labels of a P51 printer through the P70 sender's print exchange.
 */
class OperateP51PrinterRunnable extends OperateP70PrinterRunnable {
    OperateP51PrinterRunnable(ixvodorPrinterOperateHelper operateHelper) {
        super(operateHelper);
    }
}
