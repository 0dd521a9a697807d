/*
 * Reports whether Chinese text should be shown by delegating to the views_editor_layout
 * LanguageUtils check.
 */
package com.ixvodor.excel_utils.utils;

/**
 * 语言环境（同 views_editor_layout 的 LanguageUtils）
 */
public class LanguageUtils {

    /**
     * 是否显示中文
     */
    public static boolean isChineseLanguage() {
        return com.ixvodor.views_editor_layout.utils.LanguageUtils.isChineseLanguage();
    }
}
