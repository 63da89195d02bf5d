/*
 * Creates a random numeric token, stores it with the current time through HideSpUtilFunction, and
 * returns it at once. A background thread then passes the token in a Bundle to an external content
 * provider and reads a JSON reply. When the reply holds positive reuse or limit periods, they are
 * written back to preferences, so later HideSecureValueManager.generate calls use them. One shared
 * executor is created on first use. Provider or parsing failures are only logged and never reach
 * the caller.
 */
package com.vivo.ad.secureappstore;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import java.security.SecureRandom;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

import org.json.JSONException;
import org.json.JSONObject;

public class HideSecureValueConnect {

    private static final String INPUT_VALUE = null;
    private static final String METHOD = null;
    private static final String OUTPUT_CODE = null;
    private static final String OUTPUT_MESSAGE = null;
    private static final String RESULT_JSON = null;
    private static final String TAG = null;
    private static final String TTL_SECOND = null;
    private static final String UPDATE_TIMESTAMP_LIMIT = null;
    private static final String UPDATE_VALUE_URI = null;

    /**
     * At most one thread runs, and an idle thread ends after 3 seconds. The queue is unbounded, so
     * transfers run one at a time in the order they were submitted.
     */
    private static ExecutorService sExecutorService;

    public static String generateAndTransferToAppStore(final Context context, HideSpUtilFunction spUtil, long currentTimestamp) {
        // The token is the decimal form of a random int passed through Math.abs, so a draw of
        // -12345 becomes "12345".
        final String secureValue = Integer.toString(Math.abs(new SecureRandom().nextInt()));
        // The token is saved before the transfer is queued, so the next generate call sees the new
        // value and time even if the transfer has not run or fails.
        spUtil.saveSecureValueAndUpdateTimestamp(secureValue, currentTimestamp);

        if (sExecutorService == null) {
            sExecutorService = new ThreadPoolExecutor(0, 1,
                    3L, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<Runnable>());
        }
        final HideSpUtilFunction spUtilFunction = spUtil;
        // submit returns without waiting, so the caller gets the token before the provider is
        // contacted.
        sExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                HideSecureValueConnect.transferToAppStore(context, secureValue, spUtilFunction);
            }
        });

        return secureValue;
    }

    /**
     * Runs on the executor thread. It makes one synchronous ContentResolver.call with the token
     * and applies any periods from the reply.
     */
    private static void transferToAppStore(Context context, String secureValue, HideSpUtilFunction spUtil) {
        boolean isVivoAppStore = false;
        try {
            Uri uri = Uri.parse(StringDecryptor.decode(new byte[]{}, 234));
            Bundle bundle = new Bundle();
            bundle.putString(StringDecoder.decode(new byte[]{}, 129), secureValue);
            // Any exception from parsing the Uri, the call or the provider is caught below and
            // logged. No preferences change in that case.
            Bundle result = context.getContentResolver().call(uri, StringDecryptor.decode(new byte[]{}, 118), null, bundle);
            if (result != null) {
                String resultJson = result.getString(StringDecoder.decode(new byte[]{}, 156));
                HideVlog.i(StringDecryptor.decode(new byte[]{}, 131), StringDecryptor.decode(new byte[]{}, 0) + resultJson);
                // A non-empty reply counts as a response from the provider, even if the JSON that
                // follows fails to parse.
                if (!TextUtils.isEmpty(resultJson)) {
                    isVivoAppStore = true;
                    try {
                        JSONObject jsonObject = new JSONObject(resultJson);
                        int outputcode = jsonObject.optInt(StringDecoder.decode(new byte[]{}, 88));
                        String outputMessage = jsonObject.optString(StringDecryptor.decode(new byte[]{}, 249));
                        // Missing keys give -1, and setReuseTimeSecond treats -1 as "keep the
                        // stored value".
                        long reuseTimeSecond = jsonObject.optLong(StringDecryptor.decode(new byte[]{}, 252), -1L);
                        long limitSecond = jsonObject.optLong(StringDecoder.decode(new byte[]{}, 195), -1L);
                        spUtil.setReuseTimeSecond(reuseTimeSecond, limitSecond);

                        HideVlog.i(StringDecryptor.decode(new byte[]{}, 60), StringDecoder.decode(new byte[]{}, 153) + outputcode
                                + StringDecryptor.decode(new byte[]{}, 93) + outputMessage
                                + StringDecoder.decode(new byte[]{}, 3) + reuseTimeSecond
                                + StringDecoder.decode(new byte[]{}, 226) + limitSecond
                        );
                    } catch (JSONException e) {
                        HideVlog.e(StringDecryptor.decode(new byte[]{}, 125), StringDecryptor.decode(new byte[]{}, 146), e);
                    }
                }
            }
        } catch (Exception e) {
            HideVlog.e(StringDecoder.decode(new byte[]{}, 208), StringDecoder.decode(new byte[]{}, 199), e);
        }

        // Reached when the reply is null or empty, or an exception came before the flag was set.
        if (!isVivoAppStore) {
            HideVlog.i(StringDecoder.decode(new byte[]{}, 45), StringDecryptor.decode(new byte[]{}, 206));
        }
    }

}
