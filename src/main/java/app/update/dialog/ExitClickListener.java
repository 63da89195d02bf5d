package app.update.dialog;

import android.view.View;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;
import app.device.info.TaskManager;

import com.talmetec.ReportHelper;

import java.util.HashMap;
import java.util.Map;

public class ExitClickListener implements View.OnClickListener {
    public  final UpdateDialogTask task;
   public  final  int choice;

    public ExitClickListener(UpdateDialogTask in,int choice){
        task=in;
        this.choice=choice;
    }

    @Override
    public  void onClick(View v) {
        Map<String, Object> msg;
        String topic;
        if (task.config.isForced()) {
            msg = new HashMap<>();

            msg.put(
                    StringDecryptor.decode(new byte[]{}, 69),
                    choice
            );

            topic = StringDecryptor.decode(new byte[]{}, 59);
        } else {
            msg = new HashMap<>();

            msg.put(
                    StringDecoder.decode(new byte[]{}, 43),
                    choice
            );

            topic = StringDecryptor.decode(new byte[]{}, 72);
        }
        ReportHelper.report(topic, msg);
        TaskManager manager = task.updateDialog.downloadService;
        if (manager != null) {
            manager.cancel(task.config.getUrl());
        }
        task.activity.finish();
        System.exit(0);
    }

}
