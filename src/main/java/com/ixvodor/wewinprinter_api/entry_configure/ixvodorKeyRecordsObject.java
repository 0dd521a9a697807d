/*
 * Keeps eight separate int counters, one for each printer key, all starting at zero. Each counter
 * has a plain getter and setter with no range check and no increment method, so a caller that
 * counts presses reads the value, adds to it and writes it back.
 */
package com.ixvodor.wewinprinter_api.entry_configure;

/**
 * 按键次数记录
 */
public class ixvodorKeyRecordsObject {

    /**
     * 厨房按键被按下次数
     */
    private int kitchenCount = 0;
    /**
     * 自定义键被按下次数
     */
    private int customCount = 0;
    /**
     * 日期键被按下次数
     */
    private int dateCount = 0;
    /**
     * 保质期键被按下次数
     */
    private int expCount = 0;
    /**
     * 左键被按下次数
     */
    private int leftCount = 0;
    /**
     * 打印按键被按下次数
     */
    private int printCount = 0;
    /**
     * 右键被按下次数
     */
    private int rightCount = 0;
    /**
     * 电源键被按下次数
     */
    private int powerCount = 0;

    public int getCustomCount() {
        return customCount;
    }

    public int getDateCount() {
        return dateCount;
    }

    public int getExpCount() {
        return expCount;
    }

    public int getKitchenCount() {
        return kitchenCount;
    }

    public int getLeftCount() {
        return leftCount;
    }

    public int getPowerCount() {
        return powerCount;
    }

    public int getPrintCount() {
        return printCount;
    }

    public int getRightCount() {
        return rightCount;
    }

    /**
     * The eight counters follow the same order as the key codes 1 to 8 in
     * ixvodorPrintRecordsObject.setKeyCodeMode: kitchen, custom, date, expire, left, print, right,
     * power.
     */
    public void setCustomCount(int customCount) {
        // The value is stored exactly as passed, and the same holds for every setter here: a
        // negative number or an overflowed sum is kept unchanged.
        this.customCount = customCount;
    }

    public void setDateCount(int dateCount) {
        this.dateCount = dateCount;
    }

    public void setExpCount(int expCount) {
        this.expCount = expCount;
    }

    public void setKitchenCount(int kitchenCount) {
        this.kitchenCount = kitchenCount;
    }

    public void setLeftCount(int leftCount) {
        this.leftCount = leftCount;
    }

    public void setPowerCount(int powerCount) {
        this.powerCount = powerCount;
    }

    public void setPrintCount(int printCount) {
        this.printCount = printCount;
    }

    public void setRightCount(int rightCount) {
        this.rightCount = rightCount;
    }

}
