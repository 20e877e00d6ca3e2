package com.lannevel.adx.sdk.entity;

/**
 * What a bidding notice reports: the winning source ("" = no override) and its cpm in yuan.
 */
public class BiddingReportData {
    private String source = "";
    private double reportCpm;

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source == null ? "" : source;
    }

    public double getReportCpm() {
        return reportCpm;
    }

    public void setReportCpm(double reportCpm) {
        this.reportCpm = reportCpm;
    }
}
