package com.ixvodor.wewinprinter_api.printer;

import com.ixvodor.wewinprinter_api.ixvodorPrinterOperateHelper;

/**
 * Sends the labels of a CS18 printer through the P70 sender's print exchange.
 */
class OperateCS18PrinterRunnable extends OperateP70PrinterRunnable {
    OperateCS18PrinterRunnable(ixvodorPrinterOperateHelper operateHelper) {
        super(operateHelper);
    }
}
