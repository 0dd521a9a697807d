/*
 * Carries what is needed to print one label: the RFID text and where and how it is stored, a list
 * of block parameters, the background bitmap, the label size, and the horizontal and vertical
 * printer DPI. Fields are set through plain accessors. The block list is exposed directly for
 * callers to add to, and it has no setter.
 */
package com.ixvodor.wewinprinter_api;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * One label to print, filled by the caller in IPrinterSetLabelParamInterface.SetLabelParamThread.
 * The block list holds plain Objects.
 */
public class ixvodorPrinterLabelParamHelper {
    /**
     * This is never null: it starts empty, and setRfidString turns null into an empty string.
     */
    private String rfidString = "";
    /**
     * The list is created once and returned by reference, so additions made through
     * getBlockParamList change this label's list.
     */
    private List<Object> blockParamList = new ArrayList<>();
    private Bitmap background;
    private int labelWidth;
    private int labelHeight;
    /**
     * These stay null until set; no default storage location or byte type is chosen here.
     */
    private ixvodorPrinterOperateAPI.RFIDStorageLocation RFIDStorageLocation;
    private ixvodorPrinterOperateAPI.RFIDStorageByteType RFIDStorageByteType;
    /**
     * Both directions default to DPI_203 unless the caller sets them.
     */
    private ixvodorPrinterOperateAPI.PrinterDPI horizontalDPI = ixvodorPrinterOperateAPI.PrinterDPI.DPI_203;
    private ixvodorPrinterOperateAPI.PrinterDPI verticalDPI = ixvodorPrinterOperateAPI.PrinterDPI.DPI_203;

    public String getRfidString() {
        return rfidString;
    }

    public void setRfidString(String rfidString) {
        this.rfidString = rfidString == null ? "" : rfidString;
    }

    public List<Object> getBlockParamList() {
        return blockParamList;
    }

    public Bitmap getBackground() {
        return background;
    }

    public void setBackground(Bitmap background) {
        this.background = background;
    }

    public int getLabelWidth() {
        return labelWidth;
    }

    public void setLabelWidth(int labelWidth) {
        this.labelWidth = labelWidth;
    }

    public int getLabelHeight() {
        return labelHeight;
    }

    public void setLabelHeight(int labelHeight) {
        this.labelHeight = labelHeight;
    }

    public ixvodorPrinterOperateAPI.RFIDStorageLocation getRFIDStorageLocation() {
        return RFIDStorageLocation;
    }

    public void setRFIDStorageLocation(ixvodorPrinterOperateAPI.RFIDStorageLocation RFIDStorageLocation) {
        this.RFIDStorageLocation = RFIDStorageLocation;
    }

    public ixvodorPrinterOperateAPI.RFIDStorageByteType getRFIDStorageByteType() {
        return RFIDStorageByteType;
    }

    public void setRFIDStorageByteType(ixvodorPrinterOperateAPI.RFIDStorageByteType RFIDStorageByteType) {
        this.RFIDStorageByteType = RFIDStorageByteType;
    }

    public ixvodorPrinterOperateAPI.PrinterDPI getHorizontalDPI() {
        return horizontalDPI;
    }

    public void setHorizontalDPI(ixvodorPrinterOperateAPI.PrinterDPI horizontalDPI) {
        this.horizontalDPI = horizontalDPI;
    }

    public ixvodorPrinterOperateAPI.PrinterDPI getVerticalDPI() {
        return verticalDPI;
    }

    public void setVerticalDPI(ixvodorPrinterOperateAPI.PrinterDPI verticalDPI) {
        this.verticalDPI = verticalDPI;
    }
}
