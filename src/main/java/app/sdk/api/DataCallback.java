package app.sdk.api;

/**
 * 结果汇报回调
 */
public interface DataCallback {
    /**
     * 返回结果
     *  @param eventData 数据
     */
    void onResult(EventData2 eventData);
}
