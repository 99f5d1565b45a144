package com.obvivex.appnest.document.bean;

/**
 * 移动/复制/保存文件成功的事件，个人文件页收到后刷新
 */
public class NSMoveSuccessEvent {
}
