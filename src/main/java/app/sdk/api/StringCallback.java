package app.sdk.api;

/**
 * 字符串结果回调
 */

public interface StringCallback {
    /**
     * 返回结果
     * @param s 信息
     */
    void onResult(String s);
}
