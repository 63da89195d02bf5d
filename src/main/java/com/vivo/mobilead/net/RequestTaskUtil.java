/*
 * Builds one GET request to the ad server from a position's parameters and runs it as a Callable.
 * call() sends the query, parses the JSON answer into ADItemData through AdItemDataParser, tells
 * the ADRequestListener and returns the list. A connection failure, a parser error and malformed
 * JSON each end in onFail with their own code, and an empty result ends in onFail with NO_AD.
 */
package com.vivo.mobilead.net;

import com.vivo.ad.model.ADItemData;
import com.vivo.ad.model.AdError;
import com.vivo.mobilead.parser.AdItemDataParser;
import com.vivo.mobilead.unified.base.config.Error;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * The SDK's ad request: asks the ad server (the address of the setting "ad.server") for the ads
 * of a position and parses its answer.
 */
public class RequestTaskUtil {

    /**
     * Told at most once per call(): onFail with an error code and a message that may be null, or
     * onGet with a non-empty list of parsed ads.
     */
    public interface ADRequestListener {
        void onFail(int errorCode, String errorMsg);

        void onGet(List<ADItemData> adItemDataList);
    }

    /** Hears whether an ad's mark logo or picture was fetched. */
    public interface ADMarkLogoLoadListener {
        void onSuccess();

        void onFail(AdError error);
    }

    public static class ADRequest implements Callable<List<ADItemData>> {
        /**
         * Insertion-ordered, so the query lists the keys in the order they are put. A key repeated
         * in sdkTokens or anotherParams replaces the earlier value but keeps its first position,
         * e.g. anotherParams {adCount=3} turns adCount=1 into adCount=3 in place.
         */
        private final Map<String, String> params = new LinkedHashMap<>();
        private final ADRequestListener listener;
        private final int adType;
        private final int renderStyle;

        public ADRequest(String posId, String sourceAppend, int adType, int materialType, int renderType,
                         int adCount, int needPrice, Map<String, String> sdkTokens,
                         Map<String, String> anotherParams, ADRequestListener listener, int renderStyle,
                         int floorPrice, String fingerprintId, String wxAppId, int browserVersion,
                         int isAppSupportAPI) {
            this.listener = listener;
            this.adType = adType;
            this.renderStyle = renderStyle;
            params.put("posId", posId);
            params.put("sourceAppend", sourceAppend);
            params.put("adType", String.valueOf(adType));
            params.put("materialType", String.valueOf(materialType));
            params.put("renderType", String.valueOf(renderType));
            params.put("adCount", String.valueOf(adCount));
            params.put("needPrice", String.valueOf(needPrice));
            params.put("renderStyle", String.valueOf(renderStyle));
            params.put("floorPrice", String.valueOf(floorPrice));
            params.put("fingerprintId", fingerprintId);
            params.put("wxAppId", wxAppId);
            params.put("browserVersion", String.valueOf(browserVersion));
            params.put("isAppSupportAPI", String.valueOf(isAppSupportAPI));
            // Tokens go in after the fixed keys and anotherParams after the tokens, so on a clash
            // anotherParams wins over both.
            if (sdkTokens != null) {
                params.putAll(sdkTokens);
            }
            if (anotherParams != null) {
                params.putAll(anotherParams);
            }
        }

        @Override
        @SuppressWarnings("unchecked")
        public List<ADItemData> call() throws Exception {
            String body;
            try {
                // The base address is the system property "ad.server", followed by "?" and the
                // encoded params. Any failure to connect or read ends as NET_ERROR, including an
                // HTTP error status that makes getInputStream throw.
                body = get(System.getProperty("ad.server", "") + "?" + query());
            } catch (Exception e) {
                if (listener != null) {
                    listener.onFail(Error.ClientAdErrorCode.NET_ERROR, e.getMessage());
                }
                return null;
            }
            List<ADItemData> list;
            try {
                // The body must be a JSON object. The parser's own DataLoadError keeps its code,
                // while malformed JSON maps to DATA_PARSE_ERROR; any other exception from parsing
                // is thrown out of call() with no callback.
                list = (List<ADItemData>) new AdItemDataParser(adType, renderStyle).doParseData(new JSONObject(body));
            } catch (DataLoadError e) {
                if (listener != null) {
                    listener.onFail(e.getErrorCode(), e.getErrorMsg());
                }
                return null;
            } catch (JSONException e) {
                if (listener != null) {
                    listener.onFail(Error.ClientAdErrorCode.DATA_PARSE_ERROR, e.getMessage());
                }
                return null;
            }
            if (listener != null) {
                // An empty result is reported as NO_AD with no message, yet the empty list is
                // still returned.
                if (list.isEmpty()) {
                    listener.onFail(Error.ClientAdErrorCode.NO_AD, null);
                } else {
                    listener.onGet(list);
                }
            }
            return list;
        }

        /**
         * Joins the params as key=value pairs separated by '&', each URL-encoded in UTF-8, so a
         * space becomes '+'. Null values are left out entirely, e.g. {posId=p 1,
         * fingerprintId=null, adType=3} gives "posId=p+1&adType=3".
         */
        private String query() throws Exception {
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (e.getValue() == null) {
                    continue;
                }
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue(), "UTF-8"));
            }
            return sb.toString();
        }

        /**
         * Reads the whole body as UTF-8 text; connecting and reading each give up with an
         * exception after 5000 ms.
         */
        private static String get(String url) throws Exception {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
                return out.toString("UTF-8");
            } finally {
                conn.disconnect();
            }
        }
    }
}
