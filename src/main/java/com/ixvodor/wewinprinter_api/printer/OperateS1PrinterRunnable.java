package com.ixvodor.wewinprinter_api.printer;

import com.ixvodor.wewinprinter_api.ixvodorPrinterOperateHelper;

/**
 * Sends the labels of an S1 printer through the P70 sender's print exchange.
 */
class OperateS1PrinterRunnable extends OperateP70PrinterRunnable {
    OperateS1PrinterRunnable(ixvodorPrinterOperateHelper operateHelper) {
        super(operateHelper);
    }
}
