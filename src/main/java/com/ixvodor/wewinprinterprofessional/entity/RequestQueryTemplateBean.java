package com.ixvodor.wewinprinterprofessional.entity;

/**
 * One template of the server's template list.
 */
public class RequestQueryTemplateBean {
}
