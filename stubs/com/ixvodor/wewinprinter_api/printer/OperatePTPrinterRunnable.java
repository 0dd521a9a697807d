package com.ixvodor.wewinprinter_api.printer;

import com.ixvodor.wewinprinter_api.ixvodorPrinterOperateHelper;

/**
 * Stand-in for the PT print sender, which is not in the tree: its print frames are named nowhere, so it
 * sends nothing and reports the job as failed (code 2), as the P70 sender does on an error.
 */
class OperatePTPrinterRunnable implements Runnable {
    private final ixvodorPrinterOperateHelper operateHelper;

    OperatePTPrinterRunnable(ixvodorPrinterOperateHelper operateHelper) {
        this.operateHelper = operateHelper;
    }

    @Override
    public void run() {
        operateHelper.callbackPrinterOperateInterface(2);
    }
}
