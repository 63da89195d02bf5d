package app.update.dialog;

import android.app.Dialog;
import android.view.View;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;
import app.device.info.TaskManager;

import com.talmetec.ReportHelper;

import java.util.HashMap;
import java.util.Map;

public class ReportAndDismissListener implements View.OnClickListener {
    public final UpdateDialogTask  task;
    public final    int choice;
    public final Dialog dialog;


    public ReportAndDismissListener(UpdateDialogTask updateDialogTask, int choice, Dialog d){
        this.task=updateDialogTask;
        this.choice=choice;
        this.dialog=d;

    }

    @Override
    public  void onClick(View v) {
        Map<String, Object> msg;
        String topic;
        if (task.config.isForced()) {
            msg = new HashMap<>();
            msg.put(
                    StringDecoder.decode(new byte[]{}, 40),
                    choice
            );
            topic = StringDecryptor.decode(new byte[]{}, 165);
        } else {
            msg = new HashMap<>();

            msg.put(

                    StringDecryptor.decode(new byte[]{}, 232),
                    choice
            );

            topic = StringDecryptor.decode(new byte[]{}, 12);

        }
        ReportHelper.report(topic, msg);

        TaskManager manager = task.updateDialog.downloadService;
        if (manager != null) {
            manager.cancel(task.config.getUrl());
        }
        dialog.dismiss();
    }
}
