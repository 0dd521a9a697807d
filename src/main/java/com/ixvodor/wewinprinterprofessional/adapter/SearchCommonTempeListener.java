package com.ixvodor.wewinprinterprofessional.adapter;

import com.ixvodor.wewinprinterprofessional.entity.M_Model;

//接口定义
public interface SearchCommonTempeListener {
    //点击Item的监听器
    void setOnChangeModelListener(M_Model model);

    //点击删除的监听器
    void setOnDeleteModelListener(M_Model model);

}
