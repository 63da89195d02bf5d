/*
 * Acts on a server update check held by an UpdateDialog. Code 0 only marks the update as checked.
 * Other codes go to UpdateDialog.startDownloadForCode when a named resource exists in the package;
 * otherwise this task builds its own dialog, for codes 1 and 2 only. That dialog's buttons reflect
 * whether a previously downloaded file is still on disk, its display is reported with the code,
 * and dismissing it marks the update checked.
 */
package app.update.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dw.wxpk.vivo.R;
import com.talmetec.ReportHelper;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;
import app.config2.AppConfig;
import app.config.loader.MainThread;
import app.config.loader.PrefsHelper;
import app.game.sdk.core.ui.DensityUtil2;

/**
 * UpdateDialogTask - 更新提示对话框执行任务
 */
public class UpdateDialogTask implements Runnable {

    /**
     * 更新对话框实现
     */
    public final UpdateDialog updateDialog;

    /**
     * 为true时展示对话框，否则延迟执行任务
     */
    public final boolean download;

    /**
     * 活动实例，例如UI界面
     */
    public final Activity activity;

    /**
     * 服务器配置实现，例如参数信息等
     */
    public final ServerConfig config;

    /**
     * 构造方法 UpdateDialogTask
     *
     * @param updateDialog  更新对话框实现
     * @param download      为true时展示对话框，否则延迟执行任务
     * @param context       活动实例
     * @param serverConfig  服务器配置实现
     */
    public UpdateDialogTask(UpdateDialog updateDialog, boolean download, Activity context, ServerConfig serverConfig){
        this.updateDialog = updateDialog;
        this.download = download;
        this.activity = context;
        this.config = serverConfig;
    }

    /**
     * 执行过程
     */
    @Override
    public void run() {
        // When download is false, nothing is shown now: this task is passed to a StartTaskRunnable
        // posted with a 2000 ms delay.
        if(download){
            // 更新信息及其类型标识均不为空时才处理
            if(UpdateDialog.getUpdateInfo(this.updateDialog) != null && UpdateDialog.getUpdateInfo(this.updateDialog).getUpdateCode() != null) {
                // 解析类型标识
                int updateCode = (Integer.parseInt(UpdateDialog.getUpdateInfo(this.updateDialog).getUpdateCode()));
                // 标识为0时无需展示对话框
                if(updateCode == 0){
                    // The code is parsed with Integer.parseInt just above, so a non-numeric value
                    // throws NumberFormatException before this point. Code 0 marks the check done
                    // without any dialog or report.
                    AppConfig.getInstance().setUpdateChecked(true);
                } else {
                    // getIdentifier returns 0 when no resource of that name and type exists in
                    // this package, so a positive id means it was found.
                    final int iconId = this.activity.getResources().getIdentifier(StringDecryptor.decrypt2(new byte[]{}, 235), StringDecoder.decode(new byte[]{}, 223), this.activity.getPackageName());
                    // 找到资源时交由UpdateDialog处理，否则使用内置布局
                    if (iconId > 0) {
                        // This path hands the resource id, config and code to UpdateDialog and
                        // builds no dialog here.
                        UpdateDialog.startDownloadForCode(this.updateDialog, this.activity, iconId, this.config, updateCode);
                    } else {
                        //設置dialog
                        LinearLayout dialogView = (LinearLayout) LayoutInflater.from(this.activity).inflate(R.layout.qal, null);
                        ImageView iconView = dialogView.findViewById(R.id.rgg);
                        TextView titleView = dialogView.findViewById(R.id.tv_tittle);
                        TextView descView = dialogView.findViewById(R.id.tv_desc);
                        TextView leftBtn = dialogView.findViewById(R.id.tv_left_btn);
                        TextView rightBtn = dialogView.findViewById(R.id.tv_right_btn);
                        ProgressBar progressBar = dialogView.findViewById(R.id.tv_bar);
                        final Dialog dialog = new Dialog(this.activity, R.style.hfg);
                        // requestWindowFeature must be called before setContentView, which happens
                        // further down.
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        //设置返回键无效
                        dialog.setCancelable(false);
                        // The width is 300 dp in pixels unless that exceeds the screen, in which
                        // case it becomes 90% of the screen. For example, 300 dp at density 3 is
                        // 900 px, which on a 720 px screen becomes 720 * 9 / 10 = 648. Without a
                        // window, the 300 dp value is used unchanged.
                        int width = DensityUtil2.dp2px(this.activity, 300);
                        if (dialog.getWindow() != null) {
                            DisplayMetrics metrics = new DisplayMetrics();
                            dialog.getWindow().getWindowManager().getDefaultDisplay().getMetrics(metrics);
                            int screenWidth = metrics.widthPixels;
                            if (width > screenWidth) {
                                width = screenWidth * 9 / 10;
                            }
                        }
                        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
                        param.gravity = android.view.Gravity.CENTER;
                        dialog.setContentView(dialogView, param);
                        iconView.setImageDrawable(this.activity.getPackageManager().getApplicationIcon(this.activity.getApplicationInfo()));
                        titleView.setText(StringDecoder.decode(new byte[]{}, 35));
                        // The scrolling movement method lets a long description scroll inside its
                        // text view.
                        descView.setMovementMethod(ScrollingMovementMethod.getInstance());
                        descView.setText(UpdateDialog.getUpdateInfo(this.updateDialog).getDescription());
                        switch (updateCode) {
                            case 1:
                                //获取下载文件的本地路径
                                String path2 = PrefsHelper.getString(StringDecoder.decode(new byte[]{}, 242), config.getDownloadKey(), "");
                                //判断本地路径是否存在
                                if (!TextUtils.isEmpty(path2) && new File(path2).exists()) {
                                    // A stored path whose file still exists marks the download as
                                    // done, fills the progress bar and keeps the path as the
                                    // button's tag.
                                    config.setDownloaded(true);
                                    leftBtn.setText(StringDecryptor.decrypt2(new byte[]{}, 111));
                                    leftBtn.setTag(path2);
                                    progressBar.setProgress(100);
                                } else {
                                    // Without an existing file the downloaded flag is cleared
                                    // either way; only the left button's label depends on
                                    // isEnabled.
                                    if (config.isEnabled()) {
                                        config.setDownloaded(false);
                                        leftBtn.setText(StringDecoder.decode(new byte[]{}, 5));
                                    } else {
                                        config.setDownloaded(false);
                                        leftBtn.setText(StringDecoder.decode(new byte[]{}, 23));
                                    }
                                }
                                // Code 1 uses listeners that are not given the dialog, while code
                                // 2 below passes the dialog to both of its listeners.
                                leftBtn.setOnClickListener(new PrimaryClickListener(this, leftBtn, titleView, progressBar, updateCode));
                                rightBtn.setText(StringDecryptor.decrypt2(new byte[]{}, 117));
                                rightBtn.setOnClickListener(new ExitClickListener(this, updateCode));
                                break;
                            case 2:
                                //获取下载文件的本地路径
                                String path3 = PrefsHelper.getString(StringDecryptor.decrypt2(new byte[]{}, 142), config.getDownloadKey(), "");
                                //判断本地路径是否存在
                                if (!TextUtils.isEmpty(path3) && new File(path3).exists()) {
                                    // This is the same existence check as for code 1, with code
                                    // 2's labels and its own preferences name argument.
                                    progressBar.setProgress(100);
                                    leftBtn.setText(StringDecryptor.decrypt2(new byte[]{}, 48));
                                    config.setDownloaded(true);
                                    leftBtn.setTag(path3);
                                } else {
                                    if (config.isEnabled()) {
                                        leftBtn.setText(StringDecoder.decode(new byte[]{}, 62));
                                        config.setDownloaded(false);
                                    } else {
                                        leftBtn.setText(StringDecoder.decode(new byte[]{}, 18));
                                        config.setDownloaded(false);
                                    }
                                }
                                leftBtn.setOnClickListener(new DialogConfirmClickListener(this, dialog, leftBtn, progressBar, updateCode));
                                rightBtn.setText(StringDecryptor.decrypt2(new byte[]{}, 34));
                                rightBtn.setOnClickListener(new ReportAndDismissListener(this, updateCode, dialog));
                                break;
                            default:
                                // Any code other than 0, 1 or 2 returns here, before reporting or
                                // showing, and without marking the update checked.
                                return;
                        }
                        // The report is sent once per shown dialog, with the update code as its
                        // only value.
                        Map<String, Object> map = new HashMap<>();
                        map.put(StringDecoder.decode(new byte[]{}, 204), updateCode);
                        ReportHelper.report(StringDecryptor.decrypt2(new byte[]{}, 14), map);
                        dialog.show();
                        // The listener is attached after show but still fires on any later
                        // dismissal, marking the update checked for both codes.
                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                AppConfig.getInstance().setUpdateChecked(true);
                            }
                        });
                    }
                }
            }
        }else{
            // 2秒后执行开始任务
            MainThread.postDelayed3(new StartTaskRunnable(this), 2000);
        }
    }
}
