/*
 * Serializable holder for one picker entry: an optional bitmap, a name, and an Object value tagged
 * with a PickerValueType that describes its kind. By default the value is an empty string of type
 * PICKER_STRING and the bitmap is null.
 */
package com.ixvodor.date_picker_view.PickerView;

import android.graphics.Bitmap;

import java.io.Serializable;

public class Picker implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Transient, so it is left out of serialization and is null after deserialization.
     */
    private transient Bitmap pickerBitmap = null;//滚轮图标
    private String pickerName = "";//滚轮描述
    private Object pickerValue = "";//滚轮列表数据
    private PickerValueType pickerValueType = PickerValueType.PICKER_STRING;//滚轮列表类型,默认String

    public Bitmap getPickerBitmap() {
        return pickerBitmap;
    }

    public String getPickerName() {
        return pickerName;
    }

    public Object getPickerValue() {
        return pickerValue;
    }

    public PickerValueType getPickerValueType() {
        return pickerValueType;
    }

    public void setPickerBitmap(Bitmap pickerBitmap) {
        this.pickerBitmap = pickerBitmap;
    }

    public void setPickerName(String pickerName) {
        this.pickerName = pickerName;
    }

    /**
     * Sets the type and the value in one call. Nothing checks that the value's class matches the
     * type.
     */
    public void setPickerValue(PickerValueType valueType, Object value) {
        this.pickerValueType = valueType;
        this.pickerValue = value;
    }

    public enum PickerValueType {
        PICKER_INT, PICKER_STRING, PICKER_BOOLEAN, PICKER_INT_ARRAY, PICKER_STRING_ARRAY, PICKER_BOOLEAN_ARRAY
    }
}
