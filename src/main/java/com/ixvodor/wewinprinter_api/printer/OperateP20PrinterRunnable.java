package com.ixvodor.wewinprinter_api.printer;

import com.ixvodor.wewinprinter_api.ixvodorPrinterOperateHelper;

/**
 * Sends the labels of a P20 printer through the P70 sender's print exchange.
 */
class OperateP20PrinterRunnable extends OperateP70PrinterRunnable {
    OperateP20PrinterRunnable(ixvodorPrinterOperateHelper operateHelper) {
        super(operateHelper);
    }
}
