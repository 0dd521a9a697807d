package com.ixvodor.wewinprinter_api.printer;

import com.ixvodor.wewinprinter_api.ixvodorPrinterOperateHelper;

/**
 * Sends the labels of a C18 printer through the P70 sender's print exchange.
 */
class OperateC18PrinterRunnable extends OperateP70PrinterRunnable {
    OperateC18PrinterRunnable(ixvodorPrinterOperateHelper operateHelper) {
        super(operateHelper);
    }
}
