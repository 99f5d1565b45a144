package com.obvivex.appnest.document.bean;

/**
 * 关闭所有选择文件窗口的事件
 */
public class NSCloseAllSelectDocWindowEvent {
}
