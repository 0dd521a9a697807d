/*
 * Plain holder for one template category and the models under it, filled by
 * XmlHelper.importModelToDatabase and passed to SQLiteService. Its fields start as empty strings
 * and empty lists, so getModelList().add works without calling setModelList first.
 */
package com.ixvodor.wewinprinterprofessional.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 模板分类：类别、英文/中文名称、关键字列表、模板列表
 */
public class M_Class {

    private String type = "";
    private String className = "";
    private String classNameZh = "";
    private List<String> keyList = new ArrayList<>();
    /**
     * The list returned by getModelList is this field itself, so adding to it changes the class's
     * content.
     */
    private List<M_Model> modelList = new ArrayList<>();

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getClassNameZh() {
        return classNameZh;
    }

    public void setClassNameZh(String classNameZh) {
        this.classNameZh = classNameZh;
    }

    public void setKeyList(List<String> keyList) {
        this.keyList = keyList;
    }

    public List<M_Model> getModelList() {
        return modelList;
    }

    public void setModelList(List<M_Model> modelList) {
        this.modelList = modelList;
    }
}
