package com.ixvodor.wewinprinterprofessional.helper;

/**
 * 数值转换工具类：与编辑器库共用同一实现
 */
public class ConversionUtils extends com.ixvodor.views_editor_layout.utils.ConversionUtils {
}
