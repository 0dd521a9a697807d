package com.ixvodor.wewinprinter_api.printer;

import com.ixvodor.wewinprinter_api.ixvodorPrinterOperateHelper;

/**
 * Sends the labels of any other printer through the P70 sender's print exchange.
 */
class OperateCommonPrinterRunnable extends OperateP70PrinterRunnable {
    OperateCommonPrinterRunnable(ixvodorPrinterOperateHelper operateHelper) {
        super(operateHelper);
    }
}
