package app.sdk.api;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * 设置监听的事件数据
 */
public class EventData2 {
    private final HashMap<String, String> data = new HashMap<String, String>();

    public EventData2() {
    }

    /** An agent's result with its values. */
    public EventData2(HashMap<String, String> data) {
        this.data.putAll(data);
    }

    /**
     * 返回当前监听到指定事件的个数
     */
    public int getCount() {
        return data.size();
    }

    /**
     * 设置当前监听到指定事件需要额外传递的数据
     * (puts the event's values into params, the map the caller hands on)
     *
     * @param params 附加数据
     */
    public void setParams(HashMap<String, String> params) {
        params.putAll(data);
    }

    /**
     * 返回当前监听到指定事件需要额外传递的数据
     */
    public String getText() {
        return new JSONObject(data).toString();
    }
}
