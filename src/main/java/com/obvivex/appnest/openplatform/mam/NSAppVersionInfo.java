/*
 * Plain holder for the app fields of a version-check result: latest version, release notes,
 * download address, update level and package size.
 */
package com.obvivex.appnest.openplatform.mam;

/**
 * 获取应用版本信息接口返回的App信息对象
 */
public class NSAppVersionInfo {
    public  String  latestVersion ;          //最新应用的版本号
    public  String  releaseNotes ;           //更新日志
    public  String  downloadUrl ;            //下载地址
    public  int  updateFlag ;                //更新级别0建议升级1强制升级
    public  int  fileSize ;                  //应用包大小

}
