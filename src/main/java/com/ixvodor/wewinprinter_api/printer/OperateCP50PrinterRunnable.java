package com.ixvodor.wewinprinter_api.printer;

import com.ixvodor.wewinprinter_api.ixvodorPrinterOperateHelper;

/**
 * Sends the labels of a CP50 printer through the P70 sender's print exchange.
 */
class OperateCP50PrinterRunnable extends OperateP70PrinterRunnable {
    OperateCP50PrinterRunnable(ixvodorPrinterOperateHelper operateHelper) {
        super(operateHelper);
    }
}
