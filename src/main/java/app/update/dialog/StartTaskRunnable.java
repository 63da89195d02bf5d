package app.update.dialog;

/* 开始任务 */
public class StartTaskRunnable implements Runnable {

    public  final UpdateDialogTask task;

    public StartTaskRunnable(UpdateDialogTask task){
        this.task=task;

    }


    @Override
    public
    void  run() {

      UpdateDialog.startDownload(task.updateDialog, task.activity, task.config, !task.download);

    }
}
