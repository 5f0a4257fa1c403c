/*
 * Logging calls by tag and message; every body is empty, so calls produce no output.
 */
package com.quanebex.advertutils.utils;

public class MyLog {
    public static void i(String userTAG,String msg){
    }
    public static void e(String userTAG,String msg){
    }

    public static void d(String userTAG,String msg){
    }
    public static void v(String userTAG,String msg){
    }
}
