package com.vellerex.italk.service.models;

import java.util.Date;

/**
 * One recent search: its text and when it was last searched. HistorySearchDbHelper keeps it as
 * one row of its historySearch table (Text, Date).
 */
public class HistorySearchItem {
    private String historySearch;
    private Date date;

    public HistorySearchItem() {
    }

    public HistorySearchItem(String historySearch, Date date) {
        this.historySearch = historySearch;
        this.date = date;
    }

    public String getHistorySearch() {
        return historySearch;
    }

    public void setHistorySearch(String historySearch) {
        this.historySearch = historySearch;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }
}
