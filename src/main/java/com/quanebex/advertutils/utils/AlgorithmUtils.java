/*
 * Rates password strength by character classes, finds the angle at a vertex from three points, and
 * places a point on a circle.
 */
package com.quanebex.advertutils.utils;

import android.graphics.Point;

public class AlgorithmUtils {

    /**
     * 密码强度验证
     */
    public static int pwdLevel(String pwd){
        // pwd must not be null. Empty gives -1 and 1 to 7 characters give 0. With 8 or more, the
        // result equals the number of classes present, except that digits alone give 0. Examples:
        // "Abcdef1!" has upper, lower, digit and other, so it gives 4. "abcdefgh" gives 1.
        int level = 0;

        //纯数字
        boolean isNumber = true;
        try {
            Integer.parseInt(pwd);
        }catch (Exception e){
            isNumber = false;
        }
        //字符串是否字母区分大小写，存在数字，存在字母
        boolean isOther = false,isBig = false,isLittle = false,isNum = false;
        // The ranges are ASCII A-Z, a-z and 0-9. Every other char, including non-ASCII letters,
        // counts as other.
        for (int i = 0; i<pwd.length();i++){
            char ch = pwd.toCharArray()[i];
            //大写字母
            if (ch > 64 && ch < 91) isBig = true;
                //小写字母
            else if (ch > 96 && ch < 123) isLittle = true;
                //数字
            else if (ch > 47 && ch < 58) isNum = true;
            //其他字符
            else isOther = true;
        }
        // The branches below list every combination of one to four classes for long passwords,
        // except digits alone.
        if (pwd.length() > 7 && isOther && isBig && isLittle && isNum)
            level = 4;
        else if (pwd.length() > 7 && isOther && !isBig && isLittle && isNum)
            level = 3;
        else if (pwd.length() > 7 && isOther && isBig && !isLittle && isNum)
            level = 3;
        else if (pwd.length() > 7 && !isOther && isBig && isLittle && isNum)
            level = 3;
        else if (pwd.length() > 7 && isOther && isBig && isLittle && !isNum)
            level = 3;
        else if (pwd.length() > 7 && isOther && !isBig && !isLittle && isNum)
            level = 2;
        else if (pwd.length() > 7 && !isOther && !isBig && isLittle && isNum)
            level = 2;
        else if (pwd.length() > 7 && !isOther && isBig && !isLittle && isNum)
            level = 2;
        else if (pwd.length() > 7 && isOther && !isBig && isLittle && !isNum)
            level = 2;
        else if (pwd.length() > 7 && isOther && isBig && !isLittle && !isNum)
            level = 2;
        else if (pwd.length() > 7 && !isOther && isBig && isLittle && !isNum)
            level = 2;
        else if (pwd.length() > 7 && isOther && !isBig && !isLittle && !isNum)
            level = 1;
        else if (pwd.length() > 7 && !isOther && !isBig && isLittle && !isNum)
            level = 1;
        else if (pwd.length() > 7 && !isOther && isBig && !isLittle && !isNum)
            level = 1;
        else if (pwd.length() < 8 && pwd.length() > 0 || isNumber)
            level = 0;
        else if (pwd.length() == 0)
            level = -1;

        return level;

    }
    /*根据三点坐标计算夹角大小*/
    private static int getIn_angle(Point v1, Point v0, Point v2) {
        // Angle at v0 between the rays to v1 and v2, from acos of the dot product over the product
        // of lengths. It ranges from 0 to 180 and is truncated to whole degrees. Example: v0
        // (0,0), v1 (1,0), v2 (0,1) give a dot product of 0 and 90. If v1 or v2 equals v0, the
        // length is 0, cos is NaN and the cast returns 0.
        int dx1 = v1.x - v0.x;
        int dy1 = v1.y - v0.y;
        int dx2 = v2.x - v0.x;
        int dy2 = v2.y - v0.y;
        double dot = dx1 * dx2 + dy1 * dy2;
        double length = Math.sqrt((Math.abs(dx1 * dx1)+Math.abs(dy1 * dy1))
                *(Math.abs(dx2 * dx2)+Math.abs(dy2 *    dy2)))
                ;


        double cos = dot / length;
        double radian = Math.acos(cos);
        return (int) (radian * 180 /Math.PI);


    }
    /*计算圆心坐标
    * x = r cos(360 / 计划份数)
    * y = r sin(360 / 计划份数)
    * */
    public  float[] getLocation(float pointX,float pointY,float r,double d) {
        // d = 4 and r = 10 give (pointX, pointY + 10) up to rounding.
        float x = (float)(r*Math.cos(2*Math.PI/d))+pointX ;
        // y uses the same angle 2π/d as x, so the pair is one point on the circle of radius r
        // around (pointX, pointY).
        float y = (float)(r*Math.sin(2*Math.PI/d))+pointY ;
        return new float[]{x,y};
    }
}
