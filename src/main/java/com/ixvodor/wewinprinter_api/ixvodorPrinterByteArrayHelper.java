/*
 * Holds one block of packed dot bytes with its width, height and left/top offset. These are set
 * and read through plain accessors with no checks.
 */
package com.ixvodor.wewinprinter_api;

/**
 * One block of packed 1-bit dot data with its size and its place on the label.
 */
public class ixvodorPrinterByteArrayHelper {
    /**
     * The array is stored and returned as the same reference, not copied.
     */
    private byte[] byteArray;
    private int width;
    private int height;
    private int left;
    private int top;

    public byte[] getByteArray() {
        return byteArray;
    }

    public void setByteArray(byte[] byteArray) {
        this.byteArray = byteArray;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getLeft() {
        return left;
    }

    public void setLeft(int left) {
        this.left = left;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }
}
