package com.ixvodor.wewinprinterprofessional.helper;

/**
 * 位图工具类：与编辑器库共用同一实现
 */
public class BitmapHelper extends com.ixvodor.views_editor_layout.utils.BitmapHelper {
}
