package com.ixvodor.wewinprinter_api.printer;

import com.ixvodor.wewinprinter_api.ixvodorPrinterOperateHelper;

/**
 * Sends the labels of a WD printer through the P70 sender's print exchange.
 */
class OperateWDPrinterRunnable extends OperateP70PrinterRunnable {
    OperateWDPrinterRunnable(ixvodorPrinterOperateHelper operateHelper) {
        super(operateHelper);
    }
}
