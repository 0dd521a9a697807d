package com.ixvodor.wewinprinter_api.printer;

import com.ixvodor.wewinprinter_api.ixvodorPrinterOperateHelper;

/**
 * Sends the labels of a new-protocol printer through the one print exchange the tree gives, the P70 sender's.
 */
class OperateNewProtocolPrinterRunnable extends OperateP70PrinterRunnable {
    OperateNewProtocolPrinterRunnable(ixvodorPrinterOperateHelper operateHelper) {
        super(operateHelper);
    }
}
