/*
 * Event holding the chosen documents in a public list that starts empty.
 */
package com.obvivex.appnest.document.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择云盘文件完成的事件
 */
public class NSSelectCloudDocEvent {
    public List<NSDocument> nsDocuments = new ArrayList<>();
}
