/*
 * Holds one device's identity, Android version, screen and network details as plain mutable
 * fields, and renders them as labelled multi-line text in two forms. getString builds a short
 * display summary with fallbacks for a missing name or mark. toString dumps every field as stored,
 * including screen size, density and dp size.
 */
package com.quanebex.advertutils.beans;

import android.graphics.Point;

public class AdvertDevice {
    private String seriaNumber;
    private String name;
    private String mark;
    private String brand;
    /**
     * Both text methods print 0 as landscape (横屏) and any other value as portrait (竖屏).
     */
    private int portrait;
    private String model;
    private String androidVersion;
    private int androidCode;
    private double inch;
    private int density;
    /**
     * Pixel resolution: x is the width and y the height, printed as x*y by getString, which reads
     * both directly, so this must be set before that call.
     */
    private Point pxPoint;
    private Point dpPoint;
    private String netIp;
    private String localIp;

    public String getSeriaNumber() {
        return seriaNumber;
    }

    public void setSeriaNumber(String seriaNumber) {
        this.seriaNumber = seriaNumber;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public int getPortrait() {
        return portrait;
    }

    public void setPortrait(int portrait) {
        this.portrait = portrait;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getAndroidVersion() {
        return androidVersion;
    }

    public void setAndroidVersion(String androidVersion) {
        this.androidVersion = androidVersion;
    }

    public double getInch() {
        return inch;
    }

    public void setInch(double inch) {
        this.inch = inch;
    }

    public int getAndroidCode() {
        return androidCode;
    }

    public void setAndroidCode(int androidCode) {
        this.androidCode = androidCode;
    }

    public int getDensity() {
        return density;
    }

    public void setDensity(int density) {
        this.density = density;
    }

    public Point getPxPoint() {
        return pxPoint;
    }

    public void setPxPoint(Point pxPoint) {
        this.pxPoint = pxPoint;
    }

    public Point getDpPoint() {
        return dpPoint;
    }

    public void setDpPoint(Point dpPoint) {
        this.dpPoint = dpPoint;
    }

    public String getLocalIp() {
        return localIp;
    }

    public void setLocalIp(String localIp) {
        this.localIp = localIp;
    }

    public String getNetIp() {
        return netIp;
    }

    public void setNetIp(String netIp) {
        this.netIp = netIp;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    /**
     * Builds one "\n"-terminated line per field. A null name falls back to the model and a null
     * mark falls back to the serial number. Other nulls print as "null" through string
     * concatenation. Unlike toString, it leaves out inch, density and dpPoint.
     */
    public String getString(){
        StringBuilder str=new StringBuilder();
        str.append("设备名称："+(getName()==null?getModel():getName())+"\n");
        str.append("设备识别号："+getSeriaNumber()+"\n");
        str.append("备注："+(getMark()==null?getSeriaNumber():getMark())+"\n");
        str.append("设备品牌："+getBrand()+"\n");
        str.append("设备型号："+getModel()+"\n");
        str.append("android版本："+getAndroidVersion()+"\n");
        str.append("android版本号："+getAndroidCode()+"\n");
        str.append("屏幕方向："+(getPortrait()==0?"横屏":"竖屏")+"\n");
        // A null pxPoint makes this line throw NullPointerException, since x and y are read
        // without a check.
        str.append("屏幕分辨率："+getPxPoint().x+"*"+getPxPoint().y+"\n");
        str.append("设备网络ip地址："+getNetIp()+"\n");
        str.append("设备局域网ip地址："+getLocalIp()+"\n");
        return str.toString();
    }

    /**
     * Prints raw field values with no fallbacks, so null fields appear as "null" and the two
     * Points use Point's own text form. It is meant for logs rather than display.
     */
    @Override
    public String toString() {
        return " 设备详细信息{" +
                "设备识别号 seriaNumber='" + seriaNumber + '\'' +
                "\n设备名称 name='" + name + '\'' +
                "\n备注 mark='" + mark + '\'' +
                "\n设备品牌 brand='" + brand + '\'' +
                "\n设备型号 model='" + model + '\'' +
                "\nandroid版本 androidVersion='" + androidVersion + '\'' +
                "\nandroid版本号 androidCode=" + androidCode +
                "\n屏幕尺寸 inch=" + inch +
                "\n屏幕方向："+(portrait==0?"横屏":"竖屏")+
                "\n像素密度 density=" + density +
                "\n屏幕分辨率 pxPoint=" + pxPoint +
                "\ndp宽高 dpPoint=" + dpPoint +
                "\n设备网络ip地址 netIp=" + netIp +
                "\n设备局域网ip地址 localIp=" + localIp +
                '}';
    }
}
