package com.ixvodor.wewinprinter_api.printer;

import com.ixvodor.wewinprinter_api.ixvodorPrinterOperateHelper;

/**
 * Sends the labels of a PT printer through the P70 sender's print exchange.
 */
class OperatePTPrinterRunnable extends OperateP70PrinterRunnable {
    OperatePTPrinterRunnable(ixvodorPrinterOperateHelper operateHelper) {
        super(operateHelper);
    }
}
