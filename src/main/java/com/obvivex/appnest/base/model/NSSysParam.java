package com.obvivex.appnest.base.model;

/**
 * Fields are public and written directly with no accessors; mIsPad is an int flag, not a boolean.
 */
public class NSSysParam {
    //客户端本地唯一ID
    public String mClientid;
    //设备名称
    public String mHsetname;
    //操作系统的名称
    public String mOsType;
    //操作系统的版本号
    public String mOsVersion;
    //客户端版本号
    public String mClientversion;
    //设备型号
    public String mHsetmodel;
    //WIFI MAC地址
    public String mWifimac;
    //网络类型
    public String mNetwork;
    //是否为平板设备
    public int mIsPad;
}
