/*
 * Builds a JSON crash or event report for the anti-fraud module. A lazily created singleton fills
 * a ReportHeader with decoded labels, OS version, device model, app and position IDs from the
 * shared option, device identifiers from IdentityCollector and a truncated stack trace. That
 * header is serialized, then encoded by ByteEncoder, and put into a JSON object next to its plain
 * fields. Every step runs inside one try block, so a failure yields the throwable's text instead
 * of JSON.
 */
package com.vivo.mobilead.antifraud.report;

import android.os.Build;

import com.vivo.mobilead.antifraud.VivoAntiFraud;
import com.vivo.mobilead.antifraud.deviceid.IdentityCollector;
import com.vivo.mobilead.antifraud.deviceid.ReportHeader;
import com.vivo.mobilead.antifraud.logger.ByteEncoder;

import java.io.PrintWriter;
import java.io.StringWriter;

import app.crypto.StringDecryptor;
import app.crypto.StringDecoder;

import org.json.JSONObject;

/**
 * 组装上报信息实体类
 */
public final class AntiFraudReporter {
    /**
     * Read once, when the singleton is built on the first getInstance call; if the static option
     * is still null then, app and position IDs are left out of every report.
     */
    private VivoAntiFraud.VivoOption vivoOption = VivoAntiFraud.option;

    private AntiFraudReporter() {
    }

    /**
     * The byte argument is ignored; this only delegates to the private constructor.
     */
    public AntiFraudReporter(byte b) {
        this();
    }

    public static AntiFraudReporter getInstance() {
        return Holder.getInstance();
    }

    /**
     * Fills the same fields as buildReport, with different decoded labels and no stack trace.
     */
    private ReportHeader buildHeader() {
        ReportHeader header = new ReportHeader();
        header.setCategory(StringDecryptor.decode(new byte[]{}, 164));
        header.setSource(StringDecryptor.decode(new byte[]{}, 227));
        header.setTag(StringDecoder.decode(new byte[]{}, 241));
        header.setOsVersion(Build.VERSION.RELEASE);
        header.setModel(Build.MODEL);
        if (vivoOption != null) {
            header.setAppId(vivoOption.getAppId());
            header.setPosId(vivoOption.getPosId());
        }
        header.setImei(IdentityCollector.getInstance().getImei());
        header.setOaid(IdentityCollector.getInstance().getOaid());
        header.setVaid(IdentityCollector.getInstance().getVaid());
        return header;
    }

    /**
     * Returns an empty string for a null throwable or for any exception raised while formatting.
     */
    private static String stackTraceToString(Throwable throwable) {
        try {
            if (throwable== null) {
                return "";
            }
            StringWriter sw = new StringWriter();
            PrintWriter printWriter = new PrintWriter(sw);
            // print the throwable and each of its causes
            do {
                throwable.printStackTrace(printWriter);
                throwable = throwable.getCause();
            } while (throwable != null);
            printWriter.close();
            String stackTrack = sw.toString();
            //limit 4k
            if (stackTrack.length() > 4096) {
                return stackTrack.substring(0, 4096);
            }
            return stackTrack;
        } catch (Exception e) {
            return "";
        }
    }

    public final String buildReport(Throwable throwable) {
        try {
            ReportHeader header = new ReportHeader();
            header.setCategory(StringDecoder.decode(new byte[]{}, 176));
            header.setSource(StringDecryptor.decode(new byte[]{}, 141));
            header.setTag(StringDecryptor.decode(new byte[]{}, 25));
            header.setOsVersion(Build.VERSION.RELEASE);
            header.setModel(Build.MODEL);
            if (vivoOption != null) {
                header.setAppId(vivoOption.getAppId());
                header.setPosId(vivoOption.getPosId());
            }
            header.setImei(IdentityCollector.getInstance().getImei());
            header.setOaid(IdentityCollector.getInstance().getOaid());
            header.setVaid(IdentityCollector.getInstance().getVaid());
            header.setStackTrace(stackTraceToString(throwable));

            // The header is serialized, turned into bytes in the platform default charset and then
            // encoded, and it is sent in that form beside its plain fields.
            final String respsMessage = ByteEncoder.encode(ByteEncoder.serialize(header).toString().getBytes());

            JSONObject jsonObject = new JSONObject();
            jsonObject.put(StringDecryptor.decode(new byte[]{}, 174), header.getFields());
            jsonObject.put(StringDecoder.decode(new byte[]{}, 47), StringDecryptor.decode(new byte[]{}, 75));
            // The position ID key is written only when the option was present at construction.
            if (vivoOption != null) {
                jsonObject.put(StringDecoder.decode(new byte[]{}, 5), vivoOption.getPosId());
            }
            jsonObject.put(StringDecoder.decode(new byte[]{}, 10), 1);
            jsonObject.put(StringDecoder.decode(new byte[]{}, 55), respsMessage);
            jsonObject.put(StringDecryptor.decode(new byte[]{}, 202), "");
            jsonObject.put(StringDecoder.decode(new byte[]{}, 247), "");
            return jsonObject.toString();
        } catch (Throwable e) {
            return e.toString();
        }
    }


    /**
     * The instance is created when this class is first initialized, which happens on the first
     * getInstance call; class initialization runs only once, so every caller gets one shared
     * instance.
     */
    public static final class Holder {

        private static final AntiFraudReporter instance = new AntiFraudReporter((byte) 0);

        private Holder() {
        }

        public static AntiFraudReporter getInstance() {
            return instance;
        }
    }
}
