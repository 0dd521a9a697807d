/*
 * Pairs an expiry unit with a number, defaulting to Day and 0, through plain getters and setters.
 * The number is read against its unit: 2 with Week means something different from 2 with Month.
 */
package com.ixvodor.wewinprinter_api.entry_configure;

import com.ixvodor.wewinprinter_api.ixvodorPrinterOperateAPI;

/**
 * 保质期实体类
 */
public class ixvodorPrinterExpireDateObject {

    /**
     * 保质期单位
     */
    private ixvodorPrinterOperateAPI.ExpireDateMode mExpireDateMode = ixvodorPrinterOperateAPI.ExpireDateMode.Day;
    /**
     * 保质期数量
     */
    private int expireDateValue = 0;

    /**
     * 获取保质期单位
     */
    public ixvodorPrinterOperateAPI.ExpireDateMode getExpireDateMode() {
        return mExpireDateMode;
    }
    /**
     * 获取保质期数量
     */
    public int getExpireDateValue() {
        return expireDateValue;
    }
    /**
     * 设置保质期单位
     */
    public void setExpireDateMode(ixvodorPrinterOperateAPI.ExpireDateMode expireDateMode) {
        // A null argument is accepted and replaces the Day default.
        this.mExpireDateMode = expireDateMode;
    }
    /**
     * 设置保质期数量
     */
    public void setExpireDateValue(int expireDateValue) {
        this.expireDateValue = expireDateValue;
    }
}
