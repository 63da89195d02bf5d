package com.vivo.mobilead.util;

import static org.junit.Assert.assertEquals;

import com.vivo.mobilead.db.DBManager;
import com.vivo.mobilead.db.ReportData;
import com.vivo.mobilead.manager.VivoAdManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.AdServer;

/**
 * A report that does not go out (ReporterUrlConnection's request method is hidden) is tried once
 * more, as ReportManager allows once per report, and stays in DBManager with its two failed tries
 * counted, for ReportManager's later retries.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportUtilTest {

    private static ReportData find(String reqId) {
        for (ReportData data : DBManager.getInstance().getUnSuccReporterRequests()) {
            if (reqId.equals(data.getReqID())) {
                return data;
            }
        }
        return null;
    }

    @Test
    public void failedReportIsRetriedOnceAndKept() throws Exception {
        System.setProperty("ad.server", AdServer.start());
        VivoAdManager.getInstance().init(RuntimeEnvironment.getApplication(), "media1");
        ReportUtil.reportMoreRequest("2", "1", "req-retry", "pos1");
        ReportData data = null;
        for (int i = 0; i < 100 && (data == null || data.getRetryTimes() < 2); i++) {
            Thread.sleep(50);
            data = find("req-retry");
        }
        Thread.sleep(300);
        assertEquals(2, find("req-retry").getRetryTimes());
        assertEquals("pos1", find("req-retry").getPosID());
    }
}
