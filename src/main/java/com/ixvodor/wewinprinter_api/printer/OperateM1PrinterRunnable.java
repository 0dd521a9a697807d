package com.ixvodor.wewinprinter_api.printer;

import com.ixvodor.wewinprinter_api.ixvodorPrinterOperateHelper;

/**
 * Sends the labels of an M1 printer through the P70 sender's print exchange.
 */
class OperateM1PrinterRunnable extends OperateP70PrinterRunnable {
    OperateM1PrinterRunnable(ixvodorPrinterOperateHelper operateHelper) {
        super(operateHelper);
    }
}
