/*
 * Carries the data for one printable entry. It holds three Bitmaps, for printing, on-screen
 * display and preview, plus a package index and count, the date mode, expiry unit and amount,
 * language, custom text, user ID and an int mode. Its enum setters take ixvodorPrinterOperateAPI
 * enums directly, so no int-code translation happens here, unlike ixvodorPrintRecordsObject. Every
 * member is a plain field behind a getter and setter with no validation.
 */
package com.ixvodor.wewinprinter_api.entry_configure;

import android.graphics.Bitmap;

import com.ixvodor.wewinprinter_api.ixvodorPrinterOperateAPI;

/**
 * 打印用实体类
 */
public class ixvodorPrinterEntryObject {

    /**
     * 打印内容包序列
     */
    private int entryPackageIndex = 0;
    /**
     * 打印包大小
     */
    private int entryCount = 0;
    /**
     * 当前包序列的打印内容数据
     */
    private Bitmap entryPrintBitmap = null;
    /**
     * 当前包序列的显示内容数据
     */
    private Bitmap entryDisplayBitmap = null;
    /**
     * 当前包序列的预览内容数据
     */
    private Bitmap entryPreviewBitmap = null;
    /**
     * 进入模式
     */
    private ixvodorPrinterOperateAPI.EntryMode entryMode = ixvodorPrinterOperateAPI.EntryMode.NoDate;
    /**
     * 保质期单位
     */
    private ixvodorPrinterOperateAPI.ExpireDateMode mExpireDateMode = ixvodorPrinterOperateAPI.ExpireDateMode.Day;
    /**
     * 保质期数量
     */
    private int expireDateCount = 0;
    /**
     * 打印语言
     */
    private ixvodorPrinterOperateAPI.LanguageMode mLanguageMode = ixvodorPrinterOperateAPI.LanguageMode.English;
    /**
     * 自定义内容
     */
    private String entryContent = "";
    /**
     * 所属用户ID
     */
    private int userID = 0;
    /**
     * 自定义模式
     */
    private int variousMode = 0;

    /**
     * 获取自定义内容
     */
    public String getEntryContent() {
        return entryContent;
    }

    /**
     * 获取打印包大小
     */
    public int getEntryCount() {
        return entryCount;
    }

    /**
     * 获取当前包序列的显示内容数据
     */
    public Bitmap getEntryDisplayBitmap() {
        return entryDisplayBitmap;
    }

    /**
     * 获取进入模式
     */
    public ixvodorPrinterOperateAPI.EntryMode getEntryMode() {
        return entryMode;
    }

    /**
     * 获取打印内容包序列
     */
    public int getEntryPackageIndex() {
        return entryPackageIndex;
    }

    /**
     * 获取预览内容
     */
    public Bitmap getEntryPreviewBitmap() {
        return entryPreviewBitmap;
    }

    /**
     * 获取打印内容
     */
    public Bitmap getEntryPrintBitmap() {
        return entryPrintBitmap;
    }

    /**
     * 获取保质期数量
     */
    public int getExpireDateCount() {
        return expireDateCount;
    }

    /**
     * 获取保质期单位
     */
    public ixvodorPrinterOperateAPI.ExpireDateMode getExpireDateMode() {
        return mExpireDateMode;
    }

    /**
     * 获取打印语言
     */
    public ixvodorPrinterOperateAPI.LanguageMode getLanguageMode() {
        return mLanguageMode;
    }

    /**
     * 获取用户ID
     */
    public int getUserID() {
        return userID;
    }

    /**
     * 获取用户自定义模式
     */
    public int getVariousMode() {
        return variousMode;
    }

    public void setEntryContent(String entryContent) {
        this.entryContent = entryContent;
    }

    public void setEntryCount(int entryCount) {
        this.entryCount = entryCount;
    }

    /**
     * The field stores the caller's reference to the Bitmap, so any later change to that Bitmap
     * shows through this getter too. The print and preview setters work the same way.
     */
    public void setEntryDisplayBitmap(Bitmap entryDisplayBitmap) {
        this.entryDisplayBitmap = entryDisplayBitmap;
    }

    /**
     * This takes the enum directly rather than the int codes used by ixvodorPrintRecordsObject, so
     * no fallback to NoDate applies.
     */
    public void setEntryMode(ixvodorPrinterOperateAPI.EntryMode entryMode) {
        this.entryMode = entryMode;
    }

    /**
     * The index and the count are set separately. Nothing here checks that the index is below the
     * count, so the caller must keep the two consistent.
     */
    public void setEntryPackageIndex(int entryPackageIndex) {
        this.entryPackageIndex = entryPackageIndex;
    }

    public void setEntryPreviewBitmap(Bitmap entryPreviewBitmap) {
        this.entryPreviewBitmap = entryPreviewBitmap;
    }

    public void setEntryPrintBitmap(Bitmap entryPrintBitmap) {
        this.entryPrintBitmap = entryPrintBitmap;
    }

    public void setExpireDateCount(int expireDateCount) {
        this.expireDateCount = expireDateCount;
    }

    /**
     * Passing null is accepted and replaces the Day default, and getExpireDateMode then returns
     * null. The language and entry-mode setters behave the same way.
     */
    public void setExpireDateMode(ixvodorPrinterOperateAPI.ExpireDateMode expireDateMode) {
        this.mExpireDateMode = expireDateMode;
    }

    public void setLanguageMode(ixvodorPrinterOperateAPI.LanguageMode languageMode) {
        this.mLanguageMode = languageMode;
    }

    public void setUserID(int userID) {
        this.userID = userID;
    }

    /**
     * The mode is kept as a raw int. Nothing here maps it to an enum or limits its range.
     */
    public void setVariousMode(int variousMode) {
        this.variousMode = variousMode;
    }

}
