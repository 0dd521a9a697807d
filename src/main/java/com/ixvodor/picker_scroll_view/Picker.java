/*
 * Serializable holder for one picker entry: a name, an optional bitmap and a value of any object
 * type, tagged with a PickerValueType so readers know how to cast it.
 */
package com.ixvodor.picker_scroll_view;

import android.graphics.Bitmap;

import java.io.Serializable;

public class Picker implements Serializable {
	private static final long serialVersionUID = 1L;

	public static enum PickerValueType {
		// 整型
		PICKER_INT,
		// 字符串类型
		PICKER_STRING,
		// 布尔类型
		PICKER_BOOLEAN,
		// 整型数组
		PICKER_INT_ARRAY,
		// 字符串数组类型
		PICKER_STRING_ARRAY,
		// 布尔数组类型
		PICKER_BOOLEAN_ARRAY
	}

	/**
	 * Transient, so the bitmap is dropped on serialization and reads back as null.
	 */
	private transient Bitmap pickerBitmap = null;
	private String pickerName = "";
	/**
	 * Defaults to an empty string, matching the PICKER_STRING default type.
	 */
	private Object pickerValue = "";
	private PickerValueType pickerValueType = PickerValueType.PICKER_STRING;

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
	 * Type and value are set together. The caller keeps the tag matching the object, and no check
	 * is made.
	 */
	public void setPickerValue(PickerValueType valueType, Object pickerValue) {
		this.pickerValueType = valueType;
		this.pickerValue = pickerValue;
	}


}
