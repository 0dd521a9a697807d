/*
 * Holds the serializable barcode display options: where the text is shown, how it is aligned, the
 * barcode format, and a max-font-size flag. The three enum setters use CreateCodeHelper's types
 * and call OnCodeAttributeChanged only when the new value differs from the old one. The font flag
 * is stored with no callback.
 */
package com.ixvodor.views_editor_layout.views.child_view.code_view;

import com.ixvodor.views_editor_layout.interfaces.ICustomViewPropertyChangedListener;
import com.ixvodor.views_editor_layout.utils.CreateCodeHelper;

import java.io.Serializable;

public class CustomCodeBarAttribute implements Serializable {
    /**
     * Defaults are down, center and Code128; each value is replaced only through its setter and
     * compared by identity.
     */
    private CreateCodeHelper.ShowBarCodeStringType mShowBarCodeStringType = CreateCodeHelper.ShowBarCodeStringType.down;
    private CreateCodeHelper.ShowBarCodeAlignType mShowBarCodeAlignType = CreateCodeHelper.ShowBarCodeAlignType.center;
    private CreateCodeHelper.ShowBarCodeFormatType mShowBarCodeFormatType = CreateCodeHelper.ShowBarCodeFormatType.Code128;
    /**
     * Transient, so after deserialization none of the setters notify until
     * setIViewAttributeChangedListener supplies a listener again; a null listener also silences
     * them.
     */
    private transient ICustomViewPropertyChangedListener mICustomViewPropertyChangedListener;
    private boolean isBarCodeMaxFontSize = false;

    public boolean isBarCodeMaxFontSize() {
        return isBarCodeMaxFontSize;
    }

    /**
     * Unlike the enum setters this one never calls the listener, so toggling it alone triggers no
     * OnCodeAttributeChanged.
     */
    public void setBarCodeMaxFontSize(boolean barCodeMaxFontSize) {
        isBarCodeMaxFontSize = barCodeMaxFontSize;
    }

    public CreateCodeHelper.ShowBarCodeAlignType getShowBarCodeAlignType() {
        return mShowBarCodeAlignType;
    }

    public CreateCodeHelper.ShowBarCodeFormatType getShowBarCodeFormatType() {
        return mShowBarCodeFormatType;
    }


    public CreateCodeHelper.ShowBarCodeStringType getShowBarCodeStringType() {
        return mShowBarCodeStringType;
    }

    public void setShowBarCodeStringType(CreateCodeHelper.ShowBarCodeStringType showBarCodeStringType) {
        boolean b = mShowBarCodeStringType != showBarCodeStringType;
        mShowBarCodeStringType = showBarCodeStringType;
        if (b && mICustomViewPropertyChangedListener != null) {
            mICustomViewPropertyChangedListener.OnCodeAttributeChanged();
        }
    }

    public void setShowBarCodeAlignType(CreateCodeHelper.ShowBarCodeAlignType showBarCodeAlignType) {
        boolean b = mShowBarCodeAlignType != showBarCodeAlignType;
        mShowBarCodeAlignType = showBarCodeAlignType;
        if (b && mICustomViewPropertyChangedListener != null) {
            mICustomViewPropertyChangedListener.OnCodeAttributeChanged();
        }
    }

    public void setShowBarCodeFormatType(CreateCodeHelper.ShowBarCodeFormatType showBarCodeFormatType) {
        boolean b = mShowBarCodeFormatType != showBarCodeFormatType;
        mShowBarCodeFormatType = showBarCodeFormatType;
        if (b && mICustomViewPropertyChangedListener != null) {
            mICustomViewPropertyChangedListener.OnCodeAttributeChanged();
        }
    }

    /**
     * Holds one listener at a time, and a later call replaces the earlier one.
     */
    public void setIViewAttributeChangedListener(ICustomViewPropertyChangedListener mICustomViewPropertyChangedListener) {
        this.mICustomViewPropertyChangedListener = mICustomViewPropertyChangedListener;
    }


}
