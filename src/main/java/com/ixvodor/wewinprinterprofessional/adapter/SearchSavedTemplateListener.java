package com.ixvodor.wewinprinterprofessional.adapter;

import com.ixvodor.wewinprinterprofessional.entity.M_Model;

//接口定义
public interface SearchSavedTemplateListener {
    //点击Item的监听器
    void setOnChangeHistoryListener(M_Model model);

    //点击删除的监听器
    void setOnDeleteHistoryListener(M_Model model);

    //点击分享的监听器
    void setOnShareHistoryListener(M_Model model);
}
