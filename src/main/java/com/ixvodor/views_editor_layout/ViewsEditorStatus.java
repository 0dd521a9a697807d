/*
 * Abstract link between the editor and its host. Subclasses supply data-source text, watermark
 * text and the printer's horizontal DPI, while the base class keeps two status flags and an
 * attribute-manager reference set from outside.
 */
package com.ixvodor.views_editor_layout;

import com.ixvodor.views_editor_layout.views.child_view.CustomAllAttributeManager;

public abstract class ViewsEditorStatus {
    /**
     * Both flags start false and change only through their public setters, since nothing in this
     * class sets them itself.
     */
    private boolean isOverLabelSize = false;
    private boolean isProcessSuccess = false;
    private CustomAllAttributeManager mCustomRFIDAllAttributeManager;

    //获取数据源Value
    public abstract String getDataSourceValue(String dataSourceTitle, int maxLength, int
            newLineCount, boolean skipZero, int newLineMode);

    //获取水印Value
    public abstract String getWaterValue(String dataSourceTitle, String dataSourceTxt, String
            startString, String endString);

    //获取打印机水平物理DPI
    public abstract float getPrinterHorizontalDPI();

    public CustomAllAttributeManager getCustomRFIDAllAttributeManager() {
        return mCustomRFIDAllAttributeManager;
    }

    public boolean isOverLabelSize() {
        return isOverLabelSize;
    }

    public boolean isProcessSuccess() {
        return isProcessSuccess;
    }

    /**
     * The manager is stored as passed in, and the getter returns null until this setter has run.
     */
    public void setCustomRFIDAllAttributeManager(CustomAllAttributeManager
                                                         customRFIDAllAttributeManager) {
        this.mCustomRFIDAllAttributeManager = customRFIDAllAttributeManager;
    }

    public void setOverLabelSize(boolean overLabelSize) {
        isOverLabelSize = overLabelSize;
    }

    public void setProcessSuccess(boolean processSuccess) {
        isProcessSuccess = processSuccess;
    }
}
