package com.ixvodor.wewinprinterprofessional.entity;

/**
 * Result of saving a template on the server: the id the server gave it.
 */
public class RequestSaveTemplateBean {
    private int id;

    public int getId() {
        return id;
    }
}
