/*
 * Caches one AdvertDevice per process in a static field. The first getDevice call fills it from
 * the name and mark saved in the project preferences, and from device, screen and network queries.
 * Every later call returns that same object and ignores the context passed in. setDevice replaces
 * the cached object, and passing null makes the next getDevice call build a fresh one.
 */
package com.quanebex.advertutils;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;

import com.quanebex.advertutils.beans.AdvertDevice;
import com.quanebex.advertutils.utils.DeviceUtil;
import com.quanebex.advertutils.utils.NetWorkUtils;
import com.quanebex.advertutils.utils.PreferencesUtils;

public class StaticDatas {
    static AdvertDevice device;

    public static AdvertDevice getDevice(Context context) {
        if (device == null) {
            device = new AdvertDevice();
            device.setName(PreferencesUtils.getString(context, "name", null, "project"));
            device.setMark(PreferencesUtils.getString(context, "mark", null, "project"));
            device.setSeriaNumber(DeviceUtil.getSerialNumber());
            device.setBrand(DeviceUtil.getDeviceBrand());
            device.setModel(DeviceUtil.getDeviceModel());
            device.setAndroidCode(DeviceUtil.getSDKInt());
            device.setAndroidVersion(DeviceUtil.getSDKVersion());
            device.setPxPoint(new Point(DeviceUtil.getScreenPixel(context).widthPixels,
                    DeviceUtil.getScreenPixel(context).heightPixels));
            device.setDensity(DeviceUtil.getDpi(context));
            device.setDpPoint(new Point(DeviceUtil.getDp(context)[0], DeviceUtil.getDp(context)[1]));
            // Any orientation other than landscape counts as portrait and is stored as 1,
            // including undefined; landscape is stored as 0.
            device.setPortrait(context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE?1:0);
            device.setInch(DeviceUtil.getScreenInch(context));
            device.setNetIp(NetWorkUtils.getNetIp());
            device.setLocalIp(NetWorkUtils.getLocalIpAddress(context));
        }
        return device;
    }

    public static AdvertDevice setDevice(AdvertDevice temp) {
        device = temp;
        return device;
    }

}
