package com.ixvodor.wewinprinter_api.printer;

import com.ixvodor.wewinprinter_api.ixvodorPrinterOperateHelper;

/**
 * Sends the labels of a PT printer through the one print exchange the tree gives, the P70 sender's.
 */
class OperatePTPrinterRunnable extends OperateP70PrinterRunnable {
    OperatePTPrinterRunnable(ixvodorPrinterOperateHelper operateHelper) {
        super(operateHelper);
    }
}
