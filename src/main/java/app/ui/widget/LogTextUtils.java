/*
 * Turns a log string into rows of text inside a LinearLayout. appendLogText may rewrite one
 * substring, then splits the text on a separator and adds one new text view per piece. When no
 * separator is present, it writes a debug log and adds the whole text as a single row. Row views
 * come from createLogTextView with a fixed color, size, line spacing and top margin.
 */
package app.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.ui.JustifiedTextView;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;
import app.config.loader.Logger;

/**
 *
 * 日志处理工具类
 */
public class LogTextUtils {

    /**
     * 创建用于显示一行文本的视图
     *
     * @param context 上下文对象
     * @return JustifiedTextView
     */
    public static JustifiedTextView createLogTextView (Context context) {
        JustifiedTextView justifiedTextView = new JustifiedTextView(context);
        // Extra line spacing is 10 dp converted to pixels, with a spacing multiplier of 1.
        justifiedTextView.setLineSpacing(dpToPx(context, 10), 1);
        justifiedTextView.setTextColor(Color.BLACK);
        justifiedTextView.setTextSize(16);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        // These margins are raw pixels, unlike the spacing above. The params are LinearLayout
        // params, matching the only parent type addTextLine adds into.
        params.setMargins(0, 4, 0, 0);
        justifiedTextView.setLayoutParams(params);
        return justifiedTextView;
    }

    /**
     * 将文本按行添加到视图
     *
     * @param logData 日志数据
     * @param view View视图
     */
    public static void appendLogText (String logData, View view) {
        if (view == null) {
            return;
        }
        if (!TextUtils.isEmpty(logData) && logData.contains(StringDecryptor.decrypt2(new byte[]{}, 67))) {
            logData = logData.replace(StringDecoder.decode(new byte[]{}, 94), StringDecryptor.decrypt2(new byte[]{}, 55));
        }
        String TAG, message;
        // logData must not be null here, since contains is called on it directly without the
        // emptiness check used above.
        if (!logData.contains(StringDecryptor.decrypt2(new byte[]{}, 58))) {
            TAG = StringDecoder.decode(new byte[]{}, 173);
            message = StringDecryptor.decrypt2(new byte[]{}, 180);
        } else {
            // split takes a regular expression and drops trailing empty pieces. If logData holds
            // only separator matches, the array is empty and the code falls through to logging and
            // adding the whole text as one row.
            String[] lines = logData.split(StringDecryptor.decrypt2(new byte[]{}, 91));
            if (lines != null && lines.length > 0) {
                for (int i = 0; i < lines.length; i++) {
                    addTextLine(lines[i], view);
                }
                return;
            }
            TAG = StringDecoder.decode(new byte[]{}, 136);
            message = StringDecryptor.decrypt2(new byte[]{}, 98);
        }
        Logger.logDebug(TAG,message);
        addTextLine(logData, view);
    }

    /**
     * 添加一行文本数据到视图View
     *
     * @param line 行数据
     * @param logLayout 日志布局
     */
    public static void addTextLine(String line, View logLayout) {
        // Views that are not a LinearLayout are ignored without error; each call appends a new row
        // at the end.
        if (logLayout instanceof LinearLayout) {
            LinearLayout linearLayout = (LinearLayout) logLayout;
            TextView textView = createLogTextView(linearLayout.getContext());
            textView.setText(line);
            linearLayout.addView(textView);
        }
    }

    public static int dpToPx(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds positive results to the nearest pixel: 10 dp at density 2.75 gives
        // 27.5 + 0.5 = 28 px.
        return (int) (dp * scale + 0.5f);
    }
}
