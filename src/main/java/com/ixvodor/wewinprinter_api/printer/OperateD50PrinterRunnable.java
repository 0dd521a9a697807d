package com.ixvodor.wewinprinter_api.printer;

import com.ixvodor.wewinprinter_api.ixvodorPrinterOperateHelper;

/**
 * Sends the labels of a D50 printer through the P70 sender's print exchange.
 */
class OperateD50PrinterRunnable extends OperateP70PrinterRunnable {
    OperateD50PrinterRunnable(ixvodorPrinterOperateHelper operateHelper) {
        super(operateHelper);
    }
}
