/*
 * Copies two fields out of a pay reply map at construction; a key absent from the map leaves its
 * field null.
 */
package com.quanebex.advertcontrol.bean;

import java.util.Map;

/**
 * The pay reply's status code and memo.
 */
public class PayResult {
    private String resultStatus;
    private String memo;

    /**
     * Reads the map once, so later changes to it are not seen.
     */
    public PayResult(Map<String, String> rawResult) {
        resultStatus = rawResult.get("resultStatus");
        memo = rawResult.get("memo");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getMemo() {
        return memo;
    }
}
