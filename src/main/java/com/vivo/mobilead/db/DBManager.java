package com.vivo.mobilead.db;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The reports that have not gone out yet, for ReportManager to retry. DBHelper's table, columns
 * and SQL are hidden strings (""), so no table can be made: the reports are kept in memory for
 * the process's life.
 */
public class DBManager {
    private static final DBManager INSTANCE = new DBManager();
    private final Map<Long, ReportData> reports = new LinkedHashMap<>();
    private final Map<Long, Integer> retryTimes = new HashMap<>();

    public static DBManager getInstance() {
        return INSTANCE;
    }

    public synchronized void insertReportData(ReportData data) {
        reports.put(data.getRowID(), data);
    }

    public synchronized void deleteReportData(ReportData data) {
        reports.remove(data.getRowID());
        retryTimes.remove(data.getRowID());
    }

    /** Counts, in the store, one more failed try of a report (kept so that it is retried). */
    public synchronized void updateRetryTimes(ReportData data) {
        Integer times = retryTimes.get(data.getRowID());
        retryTimes.put(data.getRowID(), times == null ? 1 : times + 1);
        reports.put(data.getRowID(), data);
    }

    public synchronized List<ReportData> getUnSuccReporterRequests() {
        List<ReportData> list = new ArrayList<>();
        for (ReportData data : reports.values()) {
            Integer times = retryTimes.get(data.getRowID());
            data.setRetryTimes(times == null ? 0 : times);
            list.add(data);
        }
        return list;
    }
}
