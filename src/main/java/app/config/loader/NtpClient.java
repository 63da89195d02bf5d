package app.config.loader;

import android.os.SystemClock;

import org.apache.commons.net.ntp.NTPUDPClient;
import org.apache.commons.net.ntp.TimeInfo;

import java.io.IOException;
import java.net.InetAddress;

/** Asks one NTP server for the time (commons-net's NTP client); the host may carry a ":port". */
public class NtpClient {
    private long serverTime;
    private long responseElapsedTime;
    private long clockOffset;

    /** True when the server answered within the timeout (in milliseconds). */
    public boolean requestTime(String server, int timeout) {
        int colon = server.lastIndexOf(':');
        String host = colon < 0 ? server : server.substring(0, colon);
        int port = colon < 0 ? NTPUDPClient.DEFAULT_PORT : Integer.parseInt(server.substring(colon + 1));
        NTPUDPClient client = new NTPUDPClient();
        client.setDefaultTimeout(timeout);
        try {
            client.open();
            TimeInfo info = client.getTime(InetAddress.getByName(host), port);
            responseElapsedTime = SystemClock.elapsedRealtime();
            info.computeDetails();
            clockOffset = info.getOffset() == null ? 0 : info.getOffset();
            serverTime = info.getReturnTime() + clockOffset;
            return true;
        } catch (IOException | NumberFormatException e) {
            Logger.logTrace("NtpClient", server + ": " + e);
            return false;
        } finally {
            client.close();
        }
    }

    /** The server's time when the answer came, in milliseconds since the epoch. */
    public long getServerTime() {
        return serverTime;
    }

    /** SystemClock.elapsedRealtime() when the answer came. */
    public long getResponseElapsedTime() {
        return responseElapsedTime;
    }

    /** How far the server's clock is ahead of this device's, in milliseconds. */
    public long getClockOffset() {
        return clockOffset;
    }
}
