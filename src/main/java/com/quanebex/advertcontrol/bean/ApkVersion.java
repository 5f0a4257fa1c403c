package com.quanebex.advertcontrol.bean;

/**
 * The server's latest control app version; access is the package's path under PROJECT_URL.
 */
public class ApkVersion {
    private int code;
    private String detail;
    private String access;

    public int getCode() {
        return code;
    }

    public String getDetail() {
        return detail;
    }

    public String getAccess() {
        return access;
    }
}
