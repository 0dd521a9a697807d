/*
 * Plain holder for one set of temporary OSS upload credentials and the place they upload to. It is
 * filled and read through getters and setters that do no checks, and every field starts as null.
 * The expiry is kept as text in the pattern shown beside it, so any code that compares it with the
 * clock must parse it first.
 */
package com.ixvodor.wewinprinterprofessional.api.utils;

/**
 * Temporary OSS credentials (STS) with the endpoint and bucket to upload to. Stored as JSON
 * under "oss_flag".
 */
public class OSSBean {
    private String accessKeyId;
    private String accessKeySecret;
    private String securityToken;
    private String expiration;//yyyy-MM-dd'T'HH:mm:ss
    private String endPoint;
    private String bucketName;

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public void setAccessKeyId(String accessKeyId) {
        this.accessKeyId = accessKeyId;
    }

    public String getAccessKeySecret() {
        return accessKeySecret;
    }

    public void setAccessKeySecret(String accessKeySecret) {
        this.accessKeySecret = accessKeySecret;
    }

    public String getSecurityToken() {
        return securityToken;
    }

    public void setSecurityToken(String securityToken) {
        this.securityToken = securityToken;
    }

    public String getExpiration() {
        return expiration;
    }

    public void setExpiration(String expiration) {
        this.expiration = expiration;
    }

    public String getEndPoint() {
        return endPoint;
    }

    public void setEndPoint(String endPoint) {
        this.endPoint = endPoint;
    }

    public String getBucketName() {
        return bucketName;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    @Override
    public String toString() {
        // Leaves out the access key id, secret and token, so printing or logging the bean shows
        // only the expiry, endpoint and bucket.
        return "OSSBean{expiration='" + expiration + "', endPoint='" + endPoint + "', bucketName='" + bucketName + "'}";
    }
}
