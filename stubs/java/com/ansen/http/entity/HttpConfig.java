/*
 * Stand-in for com.ansen.http.entity.HttpConfig (the ansen HTTPCaller library, which no registry
 * serves): the timeouts HTTPCaller uses, in milliseconds.
 */
package com.ansen.http.entity;

public class HttpConfig {
    private long connectTimeout = 10000;
    private long readTimeout = 10000;
    private long writeTimeout = 10000;

    public long getConnectTimeout() {
        return connectTimeout;
    }

    public void setConnectTimeout(long connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public long getReadTimeout() {
        return readTimeout;
    }

    public void setReadTimeout(long readTimeout) {
        this.readTimeout = readTimeout;
    }

    public long getWriteTimeout() {
        return writeTimeout;
    }

    public void setWriteTimeout(long writeTimeout) {
        this.writeTimeout = writeTimeout;
    }
}
