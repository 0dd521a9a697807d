package com.ixvodor.wewinprinterprofessional.entity;

/**
 * One template of the server's template list. Nothing reads its fields yet.
 */
public class RequestQueryTemplateBean {
}
