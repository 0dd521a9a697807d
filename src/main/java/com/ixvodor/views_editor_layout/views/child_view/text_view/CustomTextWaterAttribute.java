/*
 * Holds the start value, end value, prefix and suffix of a text serial number as strings, and
 * notifies a property listener when one of them really changes. Each setter compares the old and
 * new value in a null-safe way and fires OnTextAttributeChanged only if they differ and a listener
 * is set. The listener is transient, so after deserialization it is null until
 * setIViewAttributeChangedListener is called again. Until then, changes raise no events.
 */
package com.ixvodor.views_editor_layout.views.child_view.text_view;

import com.ixvodor.views_editor_layout.interfaces.ICustomViewPropertyChangedListener;

import java.io.Serializable;

/**
 * 文本流水号中关键的属性
 */
public class CustomTextWaterAttribute implements Serializable {

    private transient ICustomViewPropertyChangedListener mICustomViewPropertyChangedListener; //不参与序列化
    //开始值
    private String mSValue ;
    //结束值
    private String mEValue ;
    //前缀
    private String mPrefix ;
    //后缀
    private String mSuffix ;

    /**
     * Every field starts as an empty string and no listener is set.
     */
    public CustomTextWaterAttribute() {
        this.mSValue = "";
        this.mEValue = "";
        this.mPrefix = "";
        this.mSuffix = "";
    }

    /**
     * Assigning values here fires no change event.
     */
    public CustomTextWaterAttribute(ICustomViewPropertyChangedListener iViewAttributeChangedListener, String sValue, String eValue, String prefix, String suffix) {
        this.mICustomViewPropertyChangedListener = iViewAttributeChangedListener;
        this.mSValue = sValue;
        this.mEValue = eValue;
        this.mPrefix = prefix;
        this.mSuffix = suffix;
    }

    public void setSValue(String sValue) {
        // Null-safe compare: "1" to "1" fires nothing, while null to "" counts as a change.
        boolean isChange = this.mSValue == null ? sValue != null : !this.mSValue.equals(sValue) ;
        this.mSValue = sValue;
        if (isChange && mICustomViewPropertyChangedListener != null){
            mICustomViewPropertyChangedListener.OnTextAttributeChanged();
        }
    }

    public void setEValue(String eValue) {
        boolean isChange = this.mEValue == null ? eValue != null : !this.mEValue.equals(eValue) ;
        this.mEValue = eValue;
        if (isChange && mICustomViewPropertyChangedListener !=null){
            mICustomViewPropertyChangedListener.OnTextAttributeChanged();
        }
    }

    public void setPrefix(String prefix) {
        boolean isChange = this.mPrefix == null ? prefix != null : !this.mPrefix.equals(prefix) ;
        this.mPrefix = prefix;
        if (isChange && mICustomViewPropertyChangedListener !=null){
            mICustomViewPropertyChangedListener.OnTextAttributeChanged();
        }
    }

    public void setSuffix(String suffix) {
        boolean isChange = this.mSuffix == null ? suffix != null : !this.mSuffix.equals(suffix) ;
        this.mSuffix = suffix;
        if (isChange && mICustomViewPropertyChangedListener !=null){
            mICustomViewPropertyChangedListener.OnTextAttributeChanged();
        }
    }

    public String getEValue() {
        return mEValue;
    }

    public String getPrefix() {
        return mPrefix;
    }

    public String getSValue() {
        return mSValue;
    }

    public String getSuffix() {
        return mSuffix;
    }

    /**
     * 重新赋值监听
     */
    public void setIViewAttributeChangedListener(ICustomViewPropertyChangedListener iViewAttributeChangedListener) {
        this.mICustomViewPropertyChangedListener=iViewAttributeChangedListener;
    }
}
