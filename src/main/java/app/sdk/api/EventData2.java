package app.sdk.api;

import java.util.HashMap;

/**
 * 设置监听的事件数据
 */
public class EventData2 {
    public EventData2() {
    }

    /**
     * 返回当前监听到指定事件的个数
     */
    public int getCount() {
        throw null;
    }

    /**
     * 设置当前监听到指定事件需要额外传递的数据
     *
     * @param params 附加数据
     */
    public void setParams(HashMap<String, String> params) {
        throw null;
    }

    /**
     * 返回当前监听到指定事件需要额外传递的数据
     */
    public String getText() {
        throw null;
    }
}
