/*
 * Model record with an id, names, key, URL, type, integer flags and an image string, made sortable
 * by compareTo. The String fields start empty and id starts at -1, so a fresh instance compares
 * without null checks. Setting key or name to null makes compareTo throw NullPointerException.
 * toString lists every field except correlationId.
 */
package com.ixvodor.wewinprinterprofessional.entity;

public class M_Model implements Comparable<M_Model> {

    private int id = -1;
    private String name = "";
    private String saveName = "";
    private String key = "";
    private String url = "";
    private String createTime = "";
    private String type = "";
    private int direct = 0;
    private int isDDF = 0;
    private int printBackground = 0;
    private String imageStream = "";
    private int hasTransparent =0;//转发透底是否可用
    private int transparentWidth =0;//转发透底的宽
    /**
     * Unlike the other fields this one has no initializer, so it starts at 0.
     */
    private int correlationId;

    public int getCorrelationId() {
        return correlationId;
    }

    public void setCorrelationId(int correlationId) {
        this.correlationId = correlationId;
    }

    /**
     * Orders by key, then by name split on "-". A name without "-" is compared with the first
     * segment of the other, and on a tie the name with fewer segments sorts first, so "A" sorts
     * before "A-2". When both contain "-", the first min(lengths) segments are compared, then the
     * segment count, so "A-1" sorts before "A-1-3". Segments compare as
     * strings, so "10" sorts before "9".
     */
    @Override
    public int compareTo(M_Model modelName) {
        // Stays 0 unless a branch below or the segment-count check sets it.
        int result = 0;
        // Keys decide the order first; the name rules below run only when the keys are equal.
        int charResult = this.getKey().compareTo(modelName.getKey());
        if (charResult == 0) {
            // Only one of these four branches runs, chosen by which names contain "-". For
            // example, "B-1" against "A" compares "B" with "A" and gives a positive result.
            if (this.getName().contains("-") && !modelName.getName().contains("-")) {
                // Comparing only the first segment against the whole other name lets "A-2" tie
                // with "A" here, which leaves the order to the count check.
                result = this.getName().split("-")[0].compareTo(modelName.getName());
            }
            if (!this.getName().contains("-") && modelName.getName().contains("-")) {
                result = this.getName().compareTo(modelName.getName().split("-")[0]);
            }
            if (!this.getName().contains("-") && !modelName.getName().contains("-")) {
                result = this.getName().compareTo(modelName.getName());
            }
            // Compares segment by segment and keeps the first nonzero difference. For example,
            // "A-1-3" against "A-2" stops at "1" versus "2" and gives -1.
            if (this.getName().contains("-") && modelName.getName().contains("-")) {
                String[] currentNameArr = this.getName().split("-");
                String[] inputNameArr = modelName.getName().split("-");
                // Loops only to the shorter length, so any extra segments on the longer name are
                // left to the count check below.
                for (int i = 0; i < Math.min(currentNameArr.length, inputNameArr.length); i++) {
                    result = currentNameArr[i].compareTo(inputNameArr[i]);
                    if (result != 0) {
                        break;
                    }
                }
            }
            // Reached when the leading parts are equal, and the segment count breaks the tie, so
            // "A-1" against "A-1-3" gives Integer.compare(2, 3) = -1. split drops trailing empty
            // strings, so "A-" counts as one segment and ties with "A".
            if (result == 0) {
                result = Integer.compare(this.getName().split("-").length, modelName.getName().split("-").length);
            }
        } else {
            result = charResult;
        }
        return result;
    }

    public M_Model() {

    }

    @Override
    public String toString() {
        return "M_Model{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", saveName='" + saveName + '\'' +
                ", key='" + key + '\'' +
                ", url='" + url + '\'' +
                ", createTime='" + createTime + '\'' +
                ", type='" + type + '\'' +
                ", direct=" + direct +
                ", isDDF=" + isDDF +
                ", printBackground=" + printBackground +
                ", imageStream='" + imageStream + '\'' +
                ", hasTransparent=" + hasTransparent +
                ", transparentWidth=" + transparentWidth +
                '}';
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getDirect() {
        return direct;
    }

    public int getId() {
        return id;
    }

    public String getImageStream() {
        return imageStream;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public int getPrintBackground() {
        return printBackground;
    }

    public String getSaveName() {
        return saveName;
    }

    public int getTransparentWidth() {
        return transparentWidth;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Returns the stored int itself rather than a boolean, as isIsDDF does too.
     */
    public int hasTransparent() {
        return hasTransparent;
    }

    public int isIsDDF() {
        return isDDF;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setDirect(int direct) {
        this.direct = direct;
    }

    public void setHasTransparent(int hasTransparent) {
        this.hasTransparent = hasTransparent;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImageStream(String imageStream) {
        this.imageStream = imageStream;
    }

    public void setIsDDF(int isDDF) {
        this.isDDF = isDDF;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrintBackground(int printBackground) {
        this.printBackground = printBackground;
    }

    public void setSaveName(String saveName) {
        this.saveName = saveName;
    }

    public void setTransparentWidth(int transparentWidth) {
        this.transparentWidth = transparentWidth;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
