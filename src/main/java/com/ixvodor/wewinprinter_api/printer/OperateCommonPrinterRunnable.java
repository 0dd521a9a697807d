package com.ixvodor.wewinprinter_api.printer;

import com.ixvodor.wewinprinter_api.ixvodorPrinterOperateHelper;

/**
 * Sends the labels of any other printer through the one print exchange the tree gives, the P70 sender's.
 */
class OperateCommonPrinterRunnable extends OperateP70PrinterRunnable {
    OperateCommonPrinterRunnable(ixvodorPrinterOperateHelper operateHelper) {
        super(operateHelper);
    }
}
