package com.ixvodor.wewinprinter_api.printer;

import com.ixvodor.wewinprinter_api.ixvodorPrinterOperateHelper;

/**
 * Sends the labels of a new-protocol printer through the P70 sender's print exchange.
 */
class OperateNewProtocolPrinterRunnable extends OperateP70PrinterRunnable {
    OperateNewProtocolPrinterRunnable(ixvodorPrinterOperateHelper operateHelper) {
        super(operateHelper);
    }
}
