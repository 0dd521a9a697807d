/*
 * Holds the serializable content and options of a code view: the code string, a hint string, code
 * type, inversion and free-zoom flags, a scale multiple, a minimum width and a ZXing
 * ErrorCorrectionLevel. The code string, type, inversion, free-zoom and error-correction setters
 * compare, store, and then call the listener only when the value differs. The hint string, scale
 * multiple and minimum width are stored silently.
 */
package com.ixvodor.views_editor_layout.views.child_view.code_view;

import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.ixvodor.views_editor_layout.enums.EditorEnum;
import com.ixvodor.views_editor_layout.interfaces.ICustomViewPropertyChangedListener;

import java.io.Serializable;

public class CustomCodeAttribute implements Serializable {
    /**
     * Transient like the listener in CustomViewAttribute, so it is null after deserialization
     * until setIViewAttributeChangedListener is called again.
     */
    private transient ICustomViewPropertyChangedListener mICustomViewPropertyChangedListener;
    private String CodeString = "";
    private String HintString = "12345678";
    private boolean isCodeAntiWhite = false;
    private EditorEnum.CodeType mCodeType = EditorEnum.CodeType.BarCode;
    private boolean isFreeZoom = false;
    /**
     * Scale multiple and minimum width both start at 0 and are neither checked nor reported, so a
     * change to either reaches no listener.
     */
    private int  codeScaleMultiple= 0;
    private int codeMinWidth = 0;
    /**
     * Defaults to ZXing's level L; the setter compares by identity, so setting L again fires
     * nothing.
     */
    private ErrorCorrectionLevel mErrorCorrectionLevel=ErrorCorrectionLevel.L;

    public int getCodeMinWidth() {
        return codeMinWidth;
    }

    public void setCodeMinWidth(int codeMinWidth) {
        this.codeMinWidth = codeMinWidth;
    }

    public ErrorCorrectionLevel getErrorCorrectionLevel() {
        return mErrorCorrectionLevel;
    }

    public void setErrorCorrectionLevel(ErrorCorrectionLevel errorCorrectionLevel) {
        boolean b = mErrorCorrectionLevel != errorCorrectionLevel;
        mErrorCorrectionLevel = errorCorrectionLevel;
        if (b && mICustomViewPropertyChangedListener != null) {
            mICustomViewPropertyChangedListener.OnCodeAttributeChanged();
        }
    }

    public int getCodeScaleMultiple() {
        return codeScaleMultiple;
    }

    public void setCodeScaleMultiple(int codeScaleMultiple) {
        this.codeScaleMultiple = codeScaleMultiple;
    }

    public boolean isFreeZoom() {
        return isFreeZoom;
    }

    public void setFreeZoom(boolean freeZoom) {
        boolean b = isFreeZoom != freeZoom;
        isFreeZoom = freeZoom;
        if (b && mICustomViewPropertyChangedListener != null) {
            mICustomViewPropertyChangedListener.OnCodeAttributeChanged();
        }
    }

    public EditorEnum.CodeType getCodeType() {
        return mCodeType;
    }

    /**
     * A type change fires two callbacks in a fixed order, OnViewTypeChanged first and
     * OnCodeAttributeChanged second, both after the new type is stored.
     */
    public void setCodeType(EditorEnum.CodeType codeType) {
        boolean b = mCodeType != codeType;
        mCodeType = codeType;
        if (b && mICustomViewPropertyChangedListener != null) {
            mICustomViewPropertyChangedListener.OnViewTypeChanged();
            mICustomViewPropertyChangedListener.OnCodeAttributeChanged();
        }
    }

    public String getHintString() {
        return HintString;
    }

    /**
     * The hint defaults to "12345678" and changes without a callback.
     */
    public void setHintString(String hintString) {
        HintString = hintString;
    }

    public boolean isCodeAntiWhite() {
        return isCodeAntiWhite;
    }

    public void setCodeAntiWhite(boolean codeAntiWhite) {
        boolean b = isCodeAntiWhite != codeAntiWhite;
        isCodeAntiWhite = codeAntiWhite;
        if (b && mICustomViewPropertyChangedListener != null) {
            mICustomViewPropertyChangedListener.OnCodeAttributeChanged();
        }
    }

    public String getCodeString() {
        return CodeString;
    }

    public void setCodeString(String codeString) {
        // Compared by content with equals, not by reference, so setting an equal string built
        // elsewhere does not fire OnCodeAttributeChanged.
        boolean b = !CodeString.equals(codeString);
        CodeString = codeString;
        if (b && mICustomViewPropertyChangedListener != null) {
            mICustomViewPropertyChangedListener.OnCodeAttributeChanged();
        }
    }

    public void setIViewAttributeChangedListener(ICustomViewPropertyChangedListener mICustomViewPropertyChangedListener) {
        this.mICustomViewPropertyChangedListener = mICustomViewPropertyChangedListener;
    }

}
