package com.ixvodor.wewinprinter_api.printer;

import com.ixvodor.wewinprinter_api.ixvodorPrinterOperateHelper;

/**
 * Sends the labels of an H51 printer through the one print exchange the tree gives, the P70 sender's.
 */
class OperateH51PrinterRunnable extends OperateP70PrinterRunnable {
    OperateH51PrinterRunnable(ixvodorPrinterOperateHelper operateHelper) {
        super(operateHelper);
    }
}
