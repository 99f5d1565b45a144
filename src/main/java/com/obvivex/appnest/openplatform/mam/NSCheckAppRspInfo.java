/*
 * Holds one app's version details as returned by the check, filled by fastjson in NSCheckAppRsp
 * from the response data. The public lower-case field names are what fastjson matches against the
 * JSON keys. updateflag starts at 2 and installedtosandbox at 1, so a response that leaves them
 * out reads as no upgrade needed and sandbox install.
 */
package com.obvivex.appnest.openplatform.mam;

import java.io.Serializable;

/**
 * 应用版本信息封装类
 */
public class NSCheckAppRspInfo implements Serializable {
    public long   releasedate ;                                          //当前版本发布时间
    public String appname ;                                              //应用名称
    public String scheme ;                                               // scheme 地址
    public String appactivity ;                                          // app启动页activity 全路径名称
    public String  summary ;                                              //摘要
    public int  updateflag = 2 ;                                         //更新级别,0:建议升级 1:强制升级 2:不需要升级（默认）
    public int  filesize ;                                                //应用包大小,以B为单位
    public long  installedtosandbox = 1 ;                                 //安装地址：沙盒环境：1（默认） 系统环境：2
    /**
     * Held as an int, so the code's leading zeros are lost: 000 arrives as 0, and 12 is what a
     * code written 012 becomes.
     */
    public int  servicecode ;                                             //当前版本的服务编号，三位数字,服务编号为000说明支持小程序，否则不支持小程序
    public String  latestversion ;                    //最新应用的版本号
    public String  releasenotes ;                     //更新日志
    public String  downloadurl ;                      //下载地址
    public String appid ;                              //应用ID
    public String appcategoryid ;                      //应用分类Id
    public int installedcount ;                        //应用是否已安装过，1：装过，0：没装过（默认），沙盒环境下无效
    public String artworkurl ;                         //应用图标的下载地址，安装好应用后临时展示使用
    public String appcategoryname ;                    //应用分类名称
    public  String[] screenshoturls;                   //应用相关截图地址数组
    public  boolean isCheckTodo;                       //获取待办信息与是否添加MDM的两个标志
}
