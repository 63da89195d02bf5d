/*
 * Collects named values for one splash ad in a concurrent map and later reports them once as
 * nested JSON. delayRunTask creates the map and schedules SplashLinkTask on a worker thread, and
 * putLink only stores values while that map exists. When the task runs, it builds the JSON through
 * toLinkString and the structure helpers, reports it with fetchTimeout and adItemData, removes the
 * entry for taskKey from SplashLinkManager, and drops the map. The three setters matter only if
 * they are called before the task runs, because the task reads those fields at that moment.
 */
package com.vivo.mobilead.splash.splashlink;

import com.vivo.ad.model.ADItemData;
import com.vivo.mobilead.util.ReportUtil;
import com.vivo.mobilead.util.WorkerThread;
import com.vivo.mobilead.util.thread.SafeRunnable;

import java.util.concurrent.ConcurrentHashMap;

import app.crypto.StringDecryptor;
import app.crypto.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashLink {
    /**
     * Delay handed to WorkerThread.runOnWorkerThread before the report task runs.
     */
    public static final long DEFAULTTIME = 10000;
    public ADItemData adItemData;
    public int fetchTimeout;
    /**
     * Null until delayRunTask, and null again after the report, so whether it is null decides if
     * putLink records anything and if delayRunTask schedules a task.
     */
    private ConcurrentHashMap<String, Object> links;
    public String taskKey;

    // Uses the part after the separator as the key, or the whole key if there is none.
    private String splitKey(String str) {
        String[] strArrSplit = str.split(StringDecryptor.decrypt(new byte[]{}, 169));
        // A key without the separator splits into one piece and is returned whole. With two or
        // more separators only the second piece is kept, so for pieces p0, p1 and p2 the result is
        // p1.
        return (strArrSplit == null || strArrSplit.length <= 1) ? str : strArrSplit[1];
    }

    /**
     * Builds the data-load section from seven map entries. Because org.json removes a key when put
     * is given null, entries missing from the map are left out of the JSON.
     */
    private JSONObject structureDataLoadJson() throws JSONException {
        JSONObject jSONObject = new JSONObject();
        // The report task can set links to null, so each builder returns an empty object rather
        // than failing.
        if (this.links == null) {
            return jSONObject;
        }
        jSONObject.put(splitKey(StringDecoder.decode(new byte[]{}, 251)), this.links.get(StringDecryptor.decrypt(new byte[]{}, 58)));
        jSONObject.put(splitKey(StringDecoder.decode(new byte[]{}, 26)), this.links.get(StringDecoder.decode(new byte[]{}, 211)));
        jSONObject.put(splitKey(StringDecoder.decode(new byte[]{}, 200)), this.links.get(StringDecryptor.decrypt(new byte[]{}, 22)));
        jSONObject.put(splitKey(StringDecryptor.decrypt(new byte[]{}, 19)), this.links.get(StringDecryptor.decrypt(new byte[]{}, 146)));
        jSONObject.put(splitKey(StringDecoder.decode(new byte[]{}, 156)), this.links.get(StringDecoder.decode(new byte[]{}, 36)));
        jSONObject.put(splitKey(StringDecryptor.decrypt(new byte[]{}, 182)), this.links.get(StringDecryptor.decrypt(new byte[]{}, 68)));
        jSONObject.put(splitKey(StringDecoder.decode(new byte[]{}, 166)), this.links.get(StringDecryptor.decrypt(new byte[]{}, 20)));
        return jSONObject;
    }

    /**
     * Builds the init section from three map entries.
     */
    private JSONObject structureInitJson() throws JSONException {
        JSONObject jSONObject = new JSONObject();
        if (this.links == null) {
            return jSONObject;
        }
        jSONObject.put(splitKey(StringDecryptor.decrypt(new byte[]{}, 62)), this.links.get(StringDecryptor.decrypt(new byte[]{}, 22)));
        jSONObject.put(splitKey(StringDecryptor.decrypt(new byte[]{}, 232)), this.links.get(StringDecryptor.decrypt(new byte[]{}, 35)));
        jSONObject.put(splitKey(StringDecoder.decode(new byte[]{}, 238)), this.links.get(StringDecoder.decode(new byte[]{}, 218)));
        return jSONObject;
    }

    /**
     * Builds the load section from four flat entries plus two nested sections.
     */
    private JSONObject structureLoadJson() throws JSONException {
        JSONObject jSONObject = new JSONObject();
        if (this.links == null) {
            return jSONObject;
        }
        jSONObject.put(splitKey(StringDecoder.decode(new byte[]{}, 230)), this.links.get(StringDecoder.decode(new byte[]{}, 41)));
        jSONObject.put(splitKey(StringDecryptor.decrypt(new byte[]{}, 102)), this.links.get(StringDecryptor.decrypt(new byte[]{}, 96)));
        jSONObject.put(splitKey(StringDecryptor.decrypt(new byte[]{}, 201)), this.links.get(StringDecryptor.decrypt(new byte[]{}, 26)));
        jSONObject.put(splitKey(StringDecoder.decode(new byte[]{}, 133)), this.links.get(StringDecoder.decode(new byte[]{}, 19)));
        // The SDK-load and data-load sections are nested objects here and are not top-level fields
        // of the report.
        jSONObject.put(splitKey(StringDecryptor.decrypt(new byte[]{}, 22)), structureSdkLoadJson());
        jSONObject.put(splitKey(StringDecryptor.decrypt(new byte[]{}, 234)), structureDataLoadJson());
        return jSONObject;
    }

    /**
     * Builds the SDK-load section from two map entries.
     */
    private JSONObject structureSdkLoadJson() throws JSONException {
        JSONObject jSONObject = new JSONObject();
        if (this.links == null) {
            return jSONObject;
        }
        jSONObject.put(splitKey(StringDecoder.decode(new byte[]{}, 234)), this.links.get(StringDecoder.decode(new byte[]{}, 185)));
        jSONObject.put(splitKey(StringDecoder.decode(new byte[]{}, 43)), this.links.get(StringDecoder.decode(new byte[]{}, 49)));
        return jSONObject;
    }

    /**
     * Builds the show section from eight map entries.
     */
    private JSONObject structureShowJson() throws JSONException {
        JSONObject jSONObject = new JSONObject();
        if (this.links == null) {
            return jSONObject;
        }
        jSONObject.put(splitKey(StringDecoder.decode(new byte[]{}, 175)), this.links.get(StringDecoder.decode(new byte[]{}, 118)));
        jSONObject.put(splitKey(StringDecoder.decode(new byte[]{}, 82)), this.links.get(StringDecryptor.decrypt(new byte[]{}, 238)));
        jSONObject.put(splitKey(StringDecryptor.decrypt(new byte[]{}, 64)), this.links.get(StringDecoder.decode(new byte[]{}, 27)));
        jSONObject.put(splitKey(StringDecoder.decode(new byte[]{}, 191)), this.links.get(StringDecryptor.decrypt(new byte[]{}, 72)));
        jSONObject.put(splitKey(StringDecryptor.decrypt(new byte[]{}, 245)), this.links.get(StringDecoder.decode(new byte[]{}, 189)));
        jSONObject.put(splitKey(StringDecoder.decode(new byte[]{}, 205)), this.links.get(StringDecryptor.decrypt(new byte[]{}, 63)));
        jSONObject.put(splitKey(StringDecoder.decode(new byte[]{}, 39)), this.links.get(StringDecryptor.decrypt(new byte[]{}, 61)));
        jSONObject.put(splitKey(StringDecoder.decode(new byte[]{}, 251)), this.links.get(StringDecryptor.decrypt(new byte[]{}, 95)));
        return jSONObject;
    }

    public void delayRunTask() {
        // A second call while a cycle is running schedules nothing. Once the task has nulled the
        // map, a new call starts a fresh cycle.
        if (this.links != null) {
            return;
        }
        this.links = new ConcurrentHashMap<>();
        WorkerThread.runOnWorkerThread(new SplashLinkTask(), DEFAULTTIME);
    }

    /**
     * Values put before delayRunTask or after the report are silently dropped. ConcurrentHashMap
     * throws NullPointerException for a null key or value.
     */
    public void putLink(String str, Object obj) {
        ConcurrentHashMap<String, Object> concurrentHashMap = this.links;
        if (concurrentHashMap != null) {
            concurrentHashMap.put(str, obj);
        }
    }

    public void setAdItemData(ADItemData aDItemData) {
        this.adItemData = aDItemData;
    }

    public void setFetchTimeout(int i) {
        this.fetchTimeout = i;
    }

    public void setTaskKey(String str) {
        this.taskKey = str;
    }

    /**
     * Returns an empty string when no map exists or when building the JSON throws, so the report
     * then carries no link data.
     */
    public String toLinkString() {
        JSONObject jSONObject = new JSONObject();
        ConcurrentHashMap<String, Object> concurrentHashMap = this.links;
        if (concurrentHashMap == null) {
            return "";
        }
        try {
            // START is stored as a single raw value, while INIT, LOAD and SHOW are built as
            // section objects.
            jSONObject.put(LinkConstant.START, concurrentHashMap.get(LinkConstant.START));
            jSONObject.put(LinkConstant.INIT, structureInitJson());
            jSONObject.put(LinkConstant.LOAD, structureLoadJson());
            jSONObject.put(LinkConstant.SHOW, structureShowJson());
            return jSONObject.toString();
        } catch (Exception unused) {
            return "";
        }
    }

    public class SplashLinkTask extends SafeRunnable {
        @Override // com.vivo.mobilead.util.thread.SafeRunnable
        public void safelyRun() {
            // Event identifier passed to the report call.
            String strDecrypt = StringDecryptor.decrypt(new byte[]{}, 28);
            SplashLink splashLink = SplashLink.this;
            ReportUtil.reportSplashAdLink(strDecrypt, splashLink.toLinkString(), SplashLink.this.fetchTimeout, SplashLink.this.adItemData);
            // The manager entry is removed before the map is dropped, so the manager stops
            // tracking this object once its report is sent.
            SplashLinkManager.getInstance().removeTask(SplashLink.this.taskKey);
            // Clearing and nulling the map ends the cycle, so later putLink calls do nothing and
            // delayRunTask can schedule a new report.
            if (SplashLink.this.links != null) {
                SplashLink.this.links.clear();
                SplashLink.this.links = null;
            }
        }
    }

}
