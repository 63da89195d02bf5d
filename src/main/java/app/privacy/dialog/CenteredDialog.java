/*
 * A dialog that sets its content layout and sizes its window from dp values, centered on screen.
 */
package app.privacy.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import app.privacy.PrivacyManager;

public class CenteredDialog extends Dialog {
    public CenteredDialog(Context context, float width, float height, int resId, int animStyle) {
        super(context, animStyle);
        setContentView(resId); //设置dialog的布局界面
        Window win = getWindow();
        WindowManager.LayoutParams lp = win.getAttributes();
        //设置dialog的宽和长
        lp.width = PrivacyManager.dp2px(context, width);
        // Negative heights pass through unconverted, so WindowManager values such as MATCH_PARENT
        // (-1) and WRAP_CONTENT (-2) keep working; a positive height such as 200 dp at density 2
        // becomes 400 px.
        if(height < 0) {
            lp.height = (int)height;
        } else {
            lp.height = PrivacyManager.dp2px(context, height);
        }
        lp.gravity = Gravity.CENTER; //设置dialog居屏幕中间
        win.setAttributes(lp);
    }
}
