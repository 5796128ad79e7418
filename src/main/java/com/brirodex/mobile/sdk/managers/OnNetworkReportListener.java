package com.brirodex.mobile.sdk.managers;

import com.brirodex.mobile.sdk.reports.Report;

/**
 * Handed in by the host: receives the reports that ReportManager sends, in the order they were
 * queued.
 */
public interface OnNetworkReportListener {
    /**
     * One call can carry several reports, in the order they were queued.
     */
    void sendReports(Report... reports);
}
