/*
 * Lets ScanResultView report the index of a tapped marker to its host.
 */
package com.ixvodor.wewinprinterprofessional.activities.hwscan;

/**
 * 点击回调，参数为被点击的索引
 */
public interface IScanResultInterface {
    void clickPosition(int index);
}
