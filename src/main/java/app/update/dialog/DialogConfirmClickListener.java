package app.update.dialog;

import android.app.Dialog;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;
import app.config.loader.Logger;
import app.config.loader.PrefsHelper;

import com.device.DeviceInfoHelper;

public class DialogConfirmClickListener  implements View.OnClickListener{
    public  final UpdateDialogTask task;
    public  final  Dialog dialog;
    public  final TextView statusText;
    public final ProgressBar progressBar;
    public final     int updateCode;

    public  DialogConfirmClickListener(UpdateDialogTask task ,Dialog dialog,TextView statusText,ProgressBar progressBar,int updateCode){

        this.task=task;
        this.dialog=dialog;
        this.statusText=statusText;
        this.progressBar=progressBar;
        this.updateCode=updateCode;
    }

    @Override
    public  void onClick(View v) {
        dialog.dismiss();
        String savedPath = PrefsHelper.getString(StringDecryptor.decode(new byte[]{}, 185), task.config.getUrl(), "");
        if (task.config.getUpdateType() == 0) {
        } else if (task.config.getUpdateType() == 1) {
            Logger.logInfo(
                    StringDecoder.decode(new byte[]{}, 147),
                    StringDecoder.decode(new byte[]{}, 239));
            DeviceInfoHelper.init(task.activity);
            boolean result = DeviceInfoHelper.tryOpenInBrandApp(task.activity.getPackageName());
            if (result) {
                return;
            }
        } else if (task.config.getUpdateType() == 2) {
            Logger.logInfo(
                    StringDecryptor.decode(new byte[]{}, 2),
                    StringDecoder.decode(new byte[]{}, 50));
            boolean result = DeviceInfoHelper.openUri(task.config.getUrl());
            if (result) {
                return;
            }
        } else {
            return;
        }
        task.updateDialog.updateProgressView(task.activity, savedPath, task.config, statusText, progressBar, updateCode);
    }


}
