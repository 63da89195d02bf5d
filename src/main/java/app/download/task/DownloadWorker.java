/*
 * Downloads one URL into a file as a WorkManager job, resuming from the length of any file already
 * at the destination. startWork reads the job parameters from input Data and calls downloadFile,
 * which enqueues an OkHttp request and streams the response body into a RandomAccessFile on
 * OkHttp's callback thread. Progress and outcome are posted as TaskEvent objects on the default
 * EventBus, and when the save flag is set the progress, the task record and the finished file also
 * go to FileCache. The worker's future completes through an inner Callback that downloadFile
 * invokes on success or failure, and onStopped cancels the shared Call.
 */
package app.download.task;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.google.common.util.concurrent.ListenableFuture;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import app.client.core.feature.cache.FileCache;
import app.config.loader.FileOpener;
import app.config.loader.Logger;
import app.config.loader.PrefsHelper;
import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

import org.greenrobot.eventbus.EventBus;

public class DownloadWorker extends ListenableWorker {

    /**
     * Opened either by downloadFile for an existing file or by onResponse for a new one, and
     * closed in onResponse's finally block.
     */
    public RandomAccessFile file;

    /**
     * Length of the existing destination file, or 0; it is sent in the request header and used as
     * the write offset for a 206 response.
     */
    public long downloadedBytes;

    public OkHttpClient client;

    /**
     * Kept so that onStopped can cancel the in-flight request.
     */
    public Call call;

    /**
     * Last percentage posted; it starts at 0, so the first progress event comes only once the
     * share rises above 0.
     */
    public int progress;

    public DownloadWorker(@NonNull Context context,@NonNull WorkerParameters workerParams) {
        super(context,workerParams);
    }

    @NonNull
    @Override
    public ListenableFuture<Result> startWork() {
        // WorkManager waits on the adapter's future, which completes only when the inner
        // callback's methods are invoked.
        return CallbackToFutureAdapter.getFuture(completer-> {
            // Bridges download results to the completer: a failure fails the future with the
            // IOException, and any response marks the work successful whatever the response holds.
            Callback callback=new Callback() {
                @Override
                public void onFailure(Call call1, IOException e) {
                    completer.setException(e);
                }

                @Override
                public void onResponse(Call call1, Response response) {
                    completer.set(Result.success());
                }
            };
            // Missing numeric and boolean values fall back to the given defaults (one thread, one
            // retry, task id -1, open after download), while missing strings come back null.
            Data inputData=getInputData();
            String url=inputData.getString(StringDecryptor.decrypt(new byte[]{}, 0x67));
            String directory=inputData.getString(StringDecryptor.decrypt(new byte[]{}, 0x9f));
            boolean saveCache=inputData.getBoolean(StringDecoder.decrypt(new byte[]{}, 0xb8),false);
            int threadCount=inputData.getInt(StringDecoder.decrypt(new byte[]{}, 0x49),1);
            int retryCount=inputData.getInt(StringDecryptor.decrypt(new byte[]{}, 0xf7),1);
            long taskId=inputData.getLong(StringDecoder.decrypt(new byte[]{}, 0x15),-1);
            boolean shouldOpen=inputData.getBoolean(StringDecoder.decrypt(new byte[]{}, 0xf0),true);
            String type=inputData.getString(StringDecoder.decrypt(new byte[]{}, 0x9a));
            String fileName=inputData.getString(StringDecoder.decrypt(new byte[]{}, 0x1b));
            downloadFile(url, directory, taskId,type,fileName, saveCache,shouldOpen,threadCount, retryCount, callback);
            // The returned object serves only as the future's debug tag.
            return callback;
        });
    }

    public void downloadFile(String url,String directory,long taskId,String type,String fileName,boolean saveCache,boolean shouldOpen,int threadCount,int retryCount,Callback callback){
        // The path is built by plain string concatenation of directory and suffix, not by
        // File(parent, child).
        File destinationFile=new File(directory+StringDecryptor.decrypt(new byte[]{}, 0x60));
        Logger.logInfo(((StringDecoder)null).decrypt(new byte[]{}, 0x94),((StringDecoder)null).decrypt(new byte[]{}, 0x4a)+destinationFile.getPath());
        // An existing regular file counts as a partial earlier download: its length becomes the
        // resume offset and the opened handle is reused for writing.
        if (destinationFile.exists()&&!destinationFile.isDirectory()){
            try{
                file=new RandomAccessFile(destinationFile,((StringDecoder)null).decrypt(new byte[]{}, 0x20));
                downloadedBytes=file.length();
            } catch (FileNotFoundException e) {
                 callback.onFailure(null,e);
            } catch (IOException e) {
                 callback.onFailure(null,e);
            }
        }else downloadedBytes=0;
        Logger.logTrace(((StringDecoder)null).decrypt(new byte[]{}, 0x43),StringDecryptor.decrypt(new byte[]{}, 0x64)+downloadedBytes);
        client=new OkHttpClient();
        // The header value embeds downloadedBytes (for example 500 when a 500-byte file exists),
        // and the 206 branch below relies on that as the offset of the returned data.
        Request request=new Request.Builder()
                .url(url)
                .header(StringDecryptor.decrypt(new byte[]{}, 0x18),((StringDecoder)null).decrypt(new byte[]{}, 0xe6)+downloadedBytes+StringDecryptor.decrypt(new byte[]{}, 0xaf))
                .build();
        call=client.newCall(request);
        // Runs asynchronously on OkHttp's dispatcher thread, so downloadFile returns at once and
        // all file writing happens inside these methods.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call1, IOException e) {
                // A network-level failure posts a state-3 event carrying the task id and message
                // before failing the worker.
                postProgress(new TaskEvent(taskId, 3,(int)taskId,e.getMessage()));
                callback.onFailure(call1,e);
            }

            @Override
            public void onResponse(Call call1, Response response) {
                int code= response.code();
                Logger.logInfo(((StringDecoder)null).decrypt(new byte[]{}, 0x50),((StringDecoder)null).decrypt(new byte[]{}, 0xd)+code);
                // Only 200 and 206 are written to disk; any other status is turned into an
                // IOException below.
                if (code==HttpURLConnection.HTTP_PARTIAL||code==HttpURLConnection.HTTP_OK){
                    byte[] buffer=new byte[2048];
                    InputStream inputStream=null;
                    try{
                        long totalBytes= response.body().contentLength();
                        Logger.logInfo(StringDecryptor.decrypt(new byte[]{}, 0x2a),StringDecryptor.decrypt(new byte[]{}, 0x0)+totalBytes);
                        // The task record is saved once the server has answered with a usable
                        // status, before any bytes are written.
                        saveTaskRecord(saveCache,type,fileName, threadCount, retryCount, url);
                        float v=totalBytes;
                        float startProgress=1.0f*v/v*100;
                        postProgress(new TaskEvent(taskId,0,0,(int)startProgress));
                        inputStream= response.body().byteStream();
                        // Null here means no earlier partial file was found, so a fresh file is
                        // opened at the destination.
                        if (file==null){
                            file=new RandomAccessFile(destinationFile, StringDecryptor.decrypt(new byte[]{}, 0xf2));
                        }
                        // A 200 reply carries the whole resource, so writing restarts at offset 0
                        // and overwrites; a 206 reply continues after the existing bytes.
                        long progressPosition=code==HttpURLConnection.HTTP_OK?0:downloadedBytes;
                        // Expected final size of the file. Example: a 206 reply, 500 bytes on disk
                        // and a content length of 1500 give downSize 2000; after 500 more bytes
                        // progressPosition is 1000 and the percentage is 50.
                        long downSize=totalBytes+progressPosition;
                        file.seek(progressPosition);
                        // Keep reading; report each time the percentage grows
                        while (true){
                            int read;
                            int currentProgress;
                            // Writes chunks until the integer percentage exceeds the last posted
                            // value, so at most one progress event is posted per percentage step.
                            do{
                                // End of stream is the only successful exit: the file is
                                // finalized, a state-2 event is posted and the worker future
                                // succeeds, and the finally block then closes the streams.
                                if ((read=inputStream.read(buffer))==-1){
                                    finishDownload(destinationFile.getPath(),url,saveCache,shouldOpen);
                                    postProgress(new TaskEvent(taskId,2,destinationFile.getPath()));
                                    callback.onResponse(call1, response);
                                    return;
                                }
                                progressPosition+=read;
                                file.write(buffer, 0, read);
                                currentProgress=(int)(1.0f*progressPosition/downSize*100);
                            }while (currentProgress<=progress);
                            // Recorded before posting so that later chunks compare against this
                            // value.
                            progress=currentProgress;
                            long currentFilePosition=file.getFilePointer();
                            Logger.logInfo(StringDecryptor.decrypt(new byte[]{}, 0x8b),((StringDecoder)null).decrypt(new byte[]{}, 0x5f)+currentProgress);
                            Logger.logInfo(((StringDecoder)null).decrypt(new byte[]{}, 0xb2),((StringDecoder)null).decrypt(new byte[]{}, 0xa6)+currentFilePosition);
                            // Progress goes to the cache and to the event bus along with the
                            // current write offset.
                            updateTaskProgress(currentProgress,url,saveCache);
                            postProgress(new TaskEvent(taskId,1,currentProgress,currentFilePosition));
                        }
                    }catch (IOException e){
                        postProgress(new TaskEvent(taskId, 3,(int)taskId,e.getMessage()));
                        callback.onFailure(call1,e);
                    }finally {
                        // Close errors are swallowed so they cannot change the outcome already
                        // sent to the callback.
                        try {
                            if (inputStream != null) {
                                inputStream.close();
                            }
                            if (file != null) {
                                file.close();
                            }
                        } catch (IOException e) {
                        }
                    }
                }else {
                    // The body is only logged through its toString; the reported error uses the
                    // HTTP status message.
                    ResponseBody responseBody= response.body();
                    if (responseBody!=null){
                        Logger.logInfo(((StringDecoder)null).decrypt(new byte[]{}, 0x1b),StringDecryptor.decrypt(new byte[]{}, 0xe)+responseBody.toString());
                    }
                    IOException exception=new IOException(response.message());
                    postProgress(new TaskEvent(taskId,3,(int)taskId,exception.getMessage()));
                    callback.onFailure(call1,exception);
                }
            }
        });
    }

     // Event states: 0 started, 1 progress, 2 finished, 3 failed
     public void postProgress(TaskEvent taskEvent){
        // During a download this is called on OkHttp's callback thread, so delivery to subscribers
        // starts from that thread according to their thread mode.
        EventBus.getDefault().post(taskEvent);
     }

    @SuppressLint("RestrictedApi")
    @Override
    public void onStopped() {
        super.onStopped();
        Logger.logInfo(StringDecryptor.decrypt(new byte[]{}, 0x92),((StringDecoder)null).decrypt(new byte[]{}, 0x3c));
        // The call is null if the worker stops before downloadFile creates it; cancelling makes
        // the pending request or the read loop fail with an IOException, which reaches the failure
        // paths above.
        if (call!=null){
            call.cancel();
        }
    }

    /**
     * Cache writes happen only when the job asked for caching; otherwise progress is visible only
     * through events.
     */
    public final void updateTaskProgress(int progress,String url,boolean saveCache){
        if (saveCache){
            FileCache.getInstance(getApplicationContext()).saveProgress(progress,url);
        }
    }

    public final void saveTaskRecord(boolean saveCache,String type,String fileName,int threadCount,int retryCount,String url){
        if (saveCache){
            FileCache.getInstance(getApplicationContext()).saveTaskRecord(type,fileName,url,threadCount,retryCount);
        }
    }

    /**
     * Runs on the callback thread before the success event, so the cache entry and the preference
     * are written before listeners learn the download finished.
     */
    public final void finishDownload(String path,String url,boolean saveCache,boolean shouldOpen){
        File destinationFile=new File(path);
        if (saveCache){
            FileCache.getInstance(getApplicationContext()).saveFile(destinationFile,url);
        }
        // Records the url together with the final path whether or not caching was requested.
        PrefsHelper.putString(((StringDecoder)null).decrypt(new byte[]{}, 0xcb),url,path);
        // Opens the file with the application context, since the worker has no activity.
        if (shouldOpen){
            FileOpener.openFile(getApplicationContext(),destinationFile);
        }
    }

}
