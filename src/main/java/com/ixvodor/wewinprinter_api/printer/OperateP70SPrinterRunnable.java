package com.ixvodor.wewinprinter_api.printer;

import com.ixvodor.wewinprinter_api.ixvodorPrinterOperateHelper;

/**
 * Sends the labels of a P70S printer through the P70 sender's print exchange.
 */
class OperateP70SPrinterRunnable extends OperateP70PrinterRunnable {
    OperateP70SPrinterRunnable(ixvodorPrinterOperateHelper operateHelper) {
        super(operateHelper);
    }
}
