package com.ixvodor.wewinprinter_api.printer;

import com.ixvodor.wewinprinter_api.ixvodorPrinterOperateHelper;

/**
 * Sends the labels of a P70S printer through the one print exchange the tree gives, the P70 sender's.
 */
class OperateP70SPrinterRunnable extends OperateP70PrinterRunnable {
    OperateP70SPrinterRunnable(ixvodorPrinterOperateHelper operateHelper) {
        super(operateHelper);
    }
}
