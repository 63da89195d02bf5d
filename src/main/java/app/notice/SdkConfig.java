package app.notice;

/**
 * One notice of the notice config: its key (tag), title and message, its order (retryCount, the
 * highest shows first), how often it shows (timeout: 1001 once, 1002 once a day, 1003 up to level
 * times) and its button (code: 1 exits the game, 2 goes on to the next notice).
 */
public class SdkConfig {
    private String tag;
    private String title;
    private String message;
    private int retryCount;
    private int timeout;
    private int level;
    private int code;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
