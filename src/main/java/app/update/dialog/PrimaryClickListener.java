package app.update.dialog;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;
import app.config.loader.Logger;
import app.config.loader.PrefsHelper;

import com.device.DeviceInfoHelper;

public class  PrimaryClickListener  implements View.OnClickListener{
    public  final UpdateDialogTask task;
    public  final TextView buttonText;
    public  final TextView statusText;
    public  final ProgressBar progressBar;
    public  final int updateCode;


    public PrimaryClickListener( UpdateDialogTask task , TextView buttonText, TextView statusText, ProgressBar progressBar, int updateCode){
        this.task=task;
        this.buttonText=buttonText;
        this.statusText=statusText;
        this.progressBar=progressBar;
        this.updateCode=updateCode;
    }

    @Override
    public  void  onClick(View v) {
        String savedPath = PrefsHelper.getString(StringDecryptor.decode(new byte[]{}, 174), task.config.getUrl(), "");
        if (task.config.getUpdateType() == 0) {
        } else if (task.config.getUpdateType() == 1) {
            Logger.logInfo(
                    StringDecryptor.decode(new byte[]{}, 234),
                    StringDecryptor.decode(new byte[]{}, 239));
            String currentApp = task.activity.getPackageName();
            DeviceInfoHelper.init(task.activity);
            boolean result = DeviceInfoHelper.tryOpenInBrandApp(currentApp);
            if (result) {
                return;
            }
        } else if (task.config.getUpdateType() == 2) {
            Logger.logInfo(
                    StringDecoder.decode(new byte[]{}, 11),
                    StringDecoder.decode(new byte[]{}, 143));
            boolean result = DeviceInfoHelper.openUri(task.config.getUrl());
            if (result) {
                return;
            }
        } else {
            return;
        }
        task.updateDialog.updateDownloadState(task.activity, savedPath, task.config, buttonText, statusText, progressBar, updateCode);
    }

}
