package com.ixvodor.wewinprinter_api.printer;

import com.ixvodor.wewinprinter_api.ixvodorPrinterOperateHelper;

/**
 * Sends the labels of an L1 printer through the P70 sender's print exchange.
 */
class OperateL1PrinterRunnable extends OperateP70PrinterRunnable {
    OperateL1PrinterRunnable(ixvodorPrinterOperateHelper operateHelper) {
        super(operateHelper);
    }
}
