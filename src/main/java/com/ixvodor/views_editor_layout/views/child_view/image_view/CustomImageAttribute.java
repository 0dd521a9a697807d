/*
 * Holds the serializable data of an image element: the image bytes as a hex string, the original
 * width/height ratio, and a key/value class name pair. It reports changes to the image data
 * through a listener. The manager and listener fields are transient, so after deserialization they
 * are null until setCustomAllAttributeManager and setIViewAttributeChangedListener are called
 * again. Only setImageBitmapHexString sends a notification; the other setters store their value
 * silently.
 */
package com.ixvodor.views_editor_layout.views.child_view.image_view;

import com.ixvodor.views_editor_layout.enums.EditorEnum;
import com.ixvodor.views_editor_layout.interfaces.ICustomViewPropertyChangedListener;
import com.ixvodor.views_editor_layout.views.child_view.CustomAllAttributeManager;

import java.io.Serializable;

/**
 * 图片控件的属性类
 */
public class CustomImageAttribute implements Serializable {

    /**
     * 图片文件转成的bitmap文件字节数据的十六进制字符串
     */
    private String ImageBitmapHexString;

    /**
     * 记录控件中所加入的图片的原图        宽/高   的值
     */
    private float ImageOriginalProportion;

    /**
     * 图片的classNameKey名称
     */
    private String ImageClassNameKey;

    /**
     * 图片的classNameValue名称
     */
    private String ImageClassNameValue;

    /**
     * 该类中所包含的全部属性类
     */
    private transient CustomAllAttributeManager mCustomAllAttributeManager;

    /**
     * 控件属性改变监听回调接口
     */
    private transient ICustomViewPropertyChangedListener mICustomViewPropertyChangedListener;

    /**
     * The defaults are empty strings and a 1:1 ratio, so the equals() call in
     * setImageBitmapHexString has a non-null stored value to compare against on its first use.
     */
    public CustomImageAttribute(CustomAllAttributeManager mCustomAllAttributeManager) {
        //图片文件转成的bitmap文件字节数据的十六进制字符串
        this.ImageBitmapHexString = "";

        //图片控件对应于原图的宽/高比
        this.ImageOriginalProportion = 1F;

        //图片的classNameKey名称
        this.ImageClassNameKey = "";

        //图片的classNameValue名称
        this.ImageClassNameValue = "";

        this.mCustomAllAttributeManager = mCustomAllAttributeManager;
    }

    /**
     * 设置图片文件的十六进制字符串
     *
     * @param imageBitmapHexString 图片文件的十六进制字符串
     */
    public void setImageBitmapHexString(String imageBitmapHexString) {
        // Despite its name, this flag is true when the new string differs from the stored one, and
        // a null argument also counts as different.
        boolean arePropertiesSame = !this.ImageBitmapHexString.equals(imageBitmapHexString);
        //给属性赋值
        this.ImageBitmapHexString = imageBitmapHexString;
        //属性发生改变时，回调通知
        if (arePropertiesSame && mICustomViewPropertyChangedListener != null) {
            // The owning view's type picks the callback: a Code view gets OnCodeAttributeChanged
            // and every other type gets OnImageAttributeChanged, so this attribute class serves
            // both kinds of view.
            if (mCustomAllAttributeManager.getCustomViewAttribute().getCustomViewType() == EditorEnum.CustomViewType.Code) {
                mICustomViewPropertyChangedListener.OnCodeAttributeChanged();
            } else {
                mICustomViewPropertyChangedListener.OnImageAttributeChanged();
            }
        }
    }

    /**
     * 获取图片文件的十六进制字符串
     *
     * @return 图片文件的十六进制字符串
     */
    public String getImageBitmapHexString() {
        return this.ImageBitmapHexString;
    }

    /**
     * 获取图片的classNameKey名称
     *
     * @return 图片的classNameKey名称
     */
    public String getImageClassNameKey() {
        return this.ImageClassNameKey;
    }

    /**
     * 获取图片的classNameValue名称
     *
     * @return 图片的classNameValue名称
     */
    public String getImageClassNameValue() {
        return this.ImageClassNameValue;
    }

    /**
     * 返回图片控件的宽/高比例
     *
     * @return 图片控件的宽/高比例
     */
    public float getImageOriginalProportion() {
        return this.ImageOriginalProportion;
    }

    /**
     * 设置所有属性类对象的管理类
     *
     * @param mCustomAllAttributeManager 所有属性类对象的管理类
     */
    public void setCustomAllAttributeManager(CustomAllAttributeManager mCustomAllAttributeManager) {
        // This must be called again after deserialization, because the manager field is transient
        // and setImageBitmapHexString dereferences it whenever it reports a change.
        this.mCustomAllAttributeManager = mCustomAllAttributeManager;
    }

    /**
     * 设置控件属性改变监听回调接口
     *
     * @param mICustomViewPropertyChangedListener 控件属性改变监听回调接口
     */
    public void setIViewAttributeChangedListener(ICustomViewPropertyChangedListener mICustomViewPropertyChangedListener) {
        this.mICustomViewPropertyChangedListener = mICustomViewPropertyChangedListener;
    }

    /**
     * 设置图片的classNameKey名称
     *
     * @param imageClassNameKey 图片的classNameKey名称
     */
    public void setImageClassNameKey(String imageClassNameKey) {
        // The value is stored without notifying the listener, unlike the hex string setter; the
        // value setter and the ratio setter behave the same way.
        ImageClassNameKey = imageClassNameKey;
    }

    /**
     * 设置图片的classNameValue名称
     *
     * @param imageClassNameValue 图片的classNameValue名称
     */
    public void setImageClassNameValue(String imageClassNameValue) {
        ImageClassNameValue = imageClassNameValue;
    }

    /**
     * 设置图片控件的宽/高比例
     *
     * @param imageOriginalProportion 图片控件的宽/高比例
     */
    public void setImageOriginalProportion(float imageOriginalProportion) {
        //给属性赋值
        this.ImageOriginalProportion = imageOriginalProportion;
    }
}
