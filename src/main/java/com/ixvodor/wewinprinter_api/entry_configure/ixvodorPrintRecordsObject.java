/*
 * Records one print event. Entry mode, expiry unit, key and language arrive as int codes, and a
 * switch turns each into its ixvodorPrinterOperateAPI enum. Timestamp, expiry number, label name,
 * text and user ID are stored as given. Only the translated enums are kept, so a getter can't
 * return the int code that was passed in. Every field has a default (NoDate, Day, InvalidKey,
 * English, empty strings, zeros), and a getter returns that default when its setter was never
 * called.
 */
package com.ixvodor.wewinprinter_api.entry_configure;

import com.ixvodor.wewinprinter_api.ixvodorPrinterOperateAPI;

/**
 * 打印记录
 */
public class ixvodorPrintRecordsObject {

    /**
     * 打印时间戳
     */
    private long timeStamp = 0;
    /**
     * 进入模式
     */
    private ixvodorPrinterOperateAPI.EntryMode mEntryMode = ixvodorPrinterOperateAPI.EntryMode.NoDate;
    /**
     * 所填写的有效期数字
     */
    private int expireDate = 0;
    /**
     * 有效期单位
     */
    private ixvodorPrinterOperateAPI.ExpireDateMode mExpireDateMode = ixvodorPrinterOperateAPI.ExpireDateMode.Day;
    /**
     * 是哪个按键按下了之后打印
     */
    private ixvodorPrinterOperateAPI.KeyCodeMode mKeyCodeMode = ixvodorPrinterOperateAPI.KeyCodeMode.InvalidKey;
    /**
     * 该次打印的语言
     */
    private ixvodorPrinterOperateAPI.LanguageMode mLanguageMode = ixvodorPrinterOperateAPI.LanguageMode.English;
    /**
     * 标签大小名称
     */
    private String labelType = "";
    /**
     * 输入的文本内容
     */
    private String entryContent = "";
    /**
     * 输入的用户ID
     */
    private int userID = 0;

    /**
     * 设置打印时间戳
     */
    public void setTimeStamp(long timeStamp) {
        // The code shown sets no unit or clock for this value, so it is stored and returned as the
        // caller supplies it.
        this.timeStamp = timeStamp;
    }

    /**
     * Codes 1 to 4 select a dated mode. Code 0 and any other value fall back to NoDate, the same
     * as the field default. For example, setEntryMode(5) and setEntryMode(-1) both leave NoDate.
     */
    public void setEntryMode(int entryMode) {
        switch (entryMode) {
            case 1:
                mEntryMode = ixvodorPrinterOperateAPI.EntryMode.WithStartDate;
                break;
            case 2:
                mEntryMode = ixvodorPrinterOperateAPI.EntryMode.WithEndDate;
                break;
            case 3:
                mEntryMode = ixvodorPrinterOperateAPI.EntryMode.WithStartEndDate;
                break;
            case 4:
                mEntryMode = ixvodorPrinterOperateAPI.EntryMode.WithStartDateTime;
                break;
            default:
                mEntryMode = ixvodorPrinterOperateAPI.EntryMode.NoDate;
                break;
        }
    }

    /**
     * The number means nothing without the unit chosen by setExpireDateMode. For example, 3 read
     * with Week differs from 3 read with Month, so read the two getters together.
     */
    public void setExpireDate(int expireDate) {
        this.expireDate = expireDate;
    }

    /**
     * Code 0 and every unknown code map to Day. A stored Day therefore can't tell an explicit 0
     * apart from a code such as 6 or -1. Codes 1 and 2 are separate units (NaturalMonth and Month)
     * and must not be swapped.
     */
    public void setExpireDateMode(int expireDateMode) {
        switch (expireDateMode) {
            case 0:
                mExpireDateMode = ixvodorPrinterOperateAPI.ExpireDateMode.Day;
                break;
            case 1:
                mExpireDateMode = ixvodorPrinterOperateAPI.ExpireDateMode.NaturalMonth;
                break;
            case 2:
                mExpireDateMode = ixvodorPrinterOperateAPI.ExpireDateMode.Month;
                break;
            case 3:
                mExpireDateMode = ixvodorPrinterOperateAPI.ExpireDateMode.Week;
                break;
            case 4:
                mExpireDateMode = ixvodorPrinterOperateAPI.ExpireDateMode.Year;
                break;
            case 5:
                mExpireDateMode = ixvodorPrinterOperateAPI.ExpireDateMode.Hour;
                break;
            default:
                mExpireDateMode = ixvodorPrinterOperateAPI.ExpireDateMode.Day;
                break;
        }
    }

    /**
     * Codes 1 to 8 follow the counter order of ixvodorKeyRecordsObject. Code 0 and anything else
     * give InvalidKey, matching the default.
     */
    public void setKeyCodeMode(int keyCodeMode) {
        // Example: a record made with setKeyCodeMode(6) reports PrintKey, which pairs with the
        // printCount counter. A record made with setKeyCodeMode(9) reports InvalidKey.
        switch (keyCodeMode) {
            case 1:
                mKeyCodeMode = ixvodorPrinterOperateAPI.KeyCodeMode.KitchenKey;
                break;
            case 2:
                mKeyCodeMode = ixvodorPrinterOperateAPI.KeyCodeMode.CustomKey;
                break;
            case 3:
                mKeyCodeMode = ixvodorPrinterOperateAPI.KeyCodeMode.DateKey;
                break;
            case 4:
                mKeyCodeMode = ixvodorPrinterOperateAPI.KeyCodeMode.ExpireKey;
                break;
            case 5:
                mKeyCodeMode = ixvodorPrinterOperateAPI.KeyCodeMode.LeftKey;
                break;
            case 6:
                mKeyCodeMode = ixvodorPrinterOperateAPI.KeyCodeMode.PrintKey;
                break;
            case 7:
                mKeyCodeMode = ixvodorPrinterOperateAPI.KeyCodeMode.RightKey;
                break;
            case 8:
                mKeyCodeMode = ixvodorPrinterOperateAPI.KeyCodeMode.PowerKey;
                break;
            default:
                mKeyCodeMode = ixvodorPrinterOperateAPI.KeyCodeMode.InvalidKey;
                break;
        }
    }

    /**
     * The fallback here is NoSet, not the English default of the field. A record that never calls
     * this setter reports English, code 0 also gives English, and code 9 gives NoSet.
     */
    public void setLanguageMode(int languageMode) {
        switch (languageMode) {
            case 0:
                mLanguageMode = ixvodorPrinterOperateAPI.LanguageMode.English;
                break;
            case 1:
                mLanguageMode = ixvodorPrinterOperateAPI.LanguageMode.Japanese;
                break;
            case 2:
                mLanguageMode = ixvodorPrinterOperateAPI.LanguageMode.French;
                break;
            case 3:
                mLanguageMode = ixvodorPrinterOperateAPI.LanguageMode.Italian;
                break;
            case 4:
                mLanguageMode = ixvodorPrinterOperateAPI.LanguageMode.German;
                break;
            case 5:
                mLanguageMode = ixvodorPrinterOperateAPI.LanguageMode.Spanish;
                break;
            case 6:
                mLanguageMode = ixvodorPrinterOperateAPI.LanguageMode.Korean;
                break;
            case 7:
                mLanguageMode = ixvodorPrinterOperateAPI.LanguageMode.Chinese_Traditional;
                break;
            case 8:
                mLanguageMode = ixvodorPrinterOperateAPI.LanguageMode.Chinese_Simplified;
                break;
            default:
                mLanguageMode = ixvodorPrinterOperateAPI.LanguageMode.NoSet;
                break;
        }
    }

    public void setLabelType(String labelType) {
        // A null argument is stored and replaces the empty-string default, so getLabelType can
        // then return null. setEntryContent behaves the same way.
        this.labelType = labelType;
    }

    public void setEntryContent(String entryContent) {
        this.entryContent = entryContent;
    }

    public void setUserID(int userID) {
        this.userID = userID;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public ixvodorPrinterOperateAPI.EntryMode getEntryMode() {
        return mEntryMode;
    }

    public int getExpireDate() {
        return expireDate;
    }

    public ixvodorPrinterOperateAPI.ExpireDateMode getExpireDateMode() {
        return mExpireDateMode;
    }

    public ixvodorPrinterOperateAPI.KeyCodeMode getKeyCodeMode() {
        return mKeyCodeMode;
    }

    public ixvodorPrinterOperateAPI.LanguageMode getLanguageMode() {
        return mLanguageMode;
    }

    public String getLabelType() {
        return labelType;
    }

    public String getEntryContent() {
        return entryContent;
    }

    public int getUserID() {
        return userID;
    }
}
