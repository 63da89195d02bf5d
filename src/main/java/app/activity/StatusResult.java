package app.activity;

/** A result for the engine: ecddod turns each code into its UnitySendMessage call. */
public class StatusResult {
    private final int code;
    private final Object[] args;

    public StatusResult(int code, Object... args) {
        this.code = code;
        this.args = args;
    }

    public int getCode() {
        return code;
    }

    public Object[] getArgs() {
        return args;
    }
}
