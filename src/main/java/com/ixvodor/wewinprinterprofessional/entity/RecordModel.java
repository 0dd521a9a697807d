/*
 * Serializable record of saved print data. It holds an id, a template name, the data as XML, a
 * display date-time string, a save name, a preview image string and a correlation id. There are
 * only getters and setters, plus the implicit no-argument constructor.
 */
package com.ixvodor.wewinprinterprofessional.entity;

import java.io.Serializable;

public class RecordModel implements Serializable {

    /**
     * A fixed serialVersionUID lets Java serialization read instances written by other builds of
     * this class, as long as the fields stay compatible, instead of deriving an id from the class
     * shape.
     */
    private static final long serialVersionUID = -3608355866930369439L;
    private int recordDataId;
    private String templateName;
    private String recordDataXml;
    private String showDatetime;
    private String saveName;
    private String previewImageStream;
    /**
     * Starts at -1, while recordDataId starts at 0 and every String field starts at null.
     */
    private int correlationId = -1;

    public int getCorrelationId() {
        return correlationId;
    }

    public String getPreviewImageStream() {
        return previewImageStream;
    }

    public int getRecordDataId() {
        return recordDataId;
    }

    public String getRecordDataXml() {
        return recordDataXml;
    }

    public String getSaveName() {
        return saveName;
    }

    public String getShowDatetime() {
        return showDatetime;
    }

    public String getTemplateName() {
        return templateName;
    }

    public void setCorrelationId(int correlationId) {
        this.correlationId = correlationId;
    }

    public void setPreviewImageStream(String previewImageStream) {
        this.previewImageStream = previewImageStream;
    }

    public void setRecordDataId(int recordDataId) {
        this.recordDataId = recordDataId;
    }

    public void setRecordDataXml(String recordDataXml) {
        this.recordDataXml = recordDataXml;
    }

    public void setSaveName(String saveName) {
        this.saveName = saveName;
    }

    public void setShowDatetime(String showDatetime) {
        this.showDatetime = showDatetime;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

}
