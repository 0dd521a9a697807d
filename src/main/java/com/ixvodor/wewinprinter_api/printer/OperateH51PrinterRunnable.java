package com.ixvodor.wewinprinter_api.printer;

import com.ixvodor.wewinprinter_api.ixvodorPrinterOperateHelper;

/**
 * Sends the labels of an H51 printer through the P70 sender's print exchange.
 */
class OperateH51PrinterRunnable extends OperateP70PrinterRunnable {
    OperateH51PrinterRunnable(ixvodorPrinterOperateHelper operateHelper) {
        super(operateHelper);
    }
}
