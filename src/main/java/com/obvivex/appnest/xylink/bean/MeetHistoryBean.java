/*
 * Holds one page of meeting history: three paging values (page, count, totalCount), all kept as
 * strings, and the list of meetings on that page; only the list can be read back, and it stays
 * null until it is set.
 */
package com.obvivex.appnest.xylink.bean;

import java.util.List;

/**
 * One page of the meeting history.
 */
public class MeetHistoryBean {

    private String page;
    private String count;
    private String totalCount;
    private List<MeetHistoryResultBean> listMeetHistoryResult;

    public void setPage(String page) {
        this.page = page;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setTotalCount(String totalCount) {
        this.totalCount = totalCount;
    }

    public void setListMeetHistoryResult(List<MeetHistoryResultBean> listMeetHistoryResult) {
        this.listMeetHistoryResult = listMeetHistoryResult;
    }

    public List<MeetHistoryResultBean> getListMeetHistoryResult() {
        return listMeetHistoryResult;
    }
}
