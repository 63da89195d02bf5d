package app.log.http;

/** Timeouts of the app's HTTP client. */
public class ClientConfig {
    public static final int CONNECT_TIMEOUT_SECONDS = 10;
    public static final int READ_TIMEOUT_SECONDS = 15;
}
