/*
 * Downloads an ad's image materials on worker threads and reports one success or one failure to a
 * MaterialRequestCallback. A caller gets an instance from build(), sets the URLs or ad data,
 * callback, timeout and thread mode through chained setters, and then runs it. safelyRun takes the
 * explicit URLs first and otherwise the ad's image URLs. It fetches in parallel only those URLs
 * that MaterialHelper returns as still needing download, and each worker adds the cached size to
 * the ad's material size and counts down a shared latch. The running thread waits on that latch up
 * to the timeout, then compares the success count with the number of requested URLs to choose the
 * callback.
 */
package com.vivo.mobilead.unified.base;

import com.vivo.ad.model.ADItemData;
import com.vivo.ad.model.AdError;
import com.vivo.mobilead.marterial.MaterialHelper;
import com.vivo.mobilead.net.AdHttpExecutor;
import com.vivo.mobilead.net.DataLoadError;
import com.vivo.mobilead.net.ImageRequest;
import com.vivo.mobilead.unified.base.callback.MaterialRequestCallback;
import com.vivo.mobilead.util.MainHandlerManager;
import com.vivo.mobilead.util.WorkerThread;
import com.vivo.mobilead.util.thread.SafeRunnable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

/**
 * Per-run state lives in fields, so the counter, the latch and the captured error are shared by
 * every worker body started from one run.
 */
public class MaterialRequestTask extends SafeRunnable {


    /**
     * Receives the accumulated material size and the from-cache flag, is handed to
     * onMaterialSuccess, and supplies request id, token and show priority for failure errors; it
     * is dereferenced whenever any download is needed.
     */
    private ADItemData adItemData;
    private MaterialRequestCallback requestCallback;
    /**
     * Created anew on each run with one count per URL to fetch; workers count down in finally, so
     * a failed download releases the waiter just as a successful one does.
     */
    private CountDownLatch countDownLatch;
    /**
     * When non-empty this list takes precedence over the ad's image URLs.
     */
    private List<String> materialUrls;
    /**
     * Milliseconds passed to the latch wait; left at 0, the wait returns at once if any download
     * is still pending.
     */
    private long requestMdTimeout;
    /**
     * Holds the last failure written by a worker or by an interrupted wait; when set, its code and
     * message replace the default failure code 40214.
     */
    private DataLoadError dataLoadError;
    /**
     * Passed to doRequest for every URL.
     */
    private static final int MAX_RETRY_TIMES = 1;
    /**
     * Counts downloads that finished without a DataLoadError; incremented only under the task's
     * lock.
     */
    private int succesCount = 0;
    /**
     * True by default, posting callbacks to the UI thread through MainHandlerManager; false
     * invokes them directly on the thread running this task.
     */
    private boolean uiThreadCallback = true;

    /**
     * Returns a fresh instance with default settings; configure it through the setters before
     * running.
     */
    public static MaterialRequestTask build() {
        return new MaterialRequestTask();
    }

    @Override
    public void safelyRun() {
        // Copies the chosen source so the list given to MaterialHelper is separate from the
        // caller's list or the ad's list.
        ArrayList<String> urls = new ArrayList<>();
        if (materialUrls != null && !materialUrls.isEmpty()) {
            urls.addAll(materialUrls);
        } else if (adItemData != null && adItemData.getAdMaterial() != null && adItemData.getAdMaterial().getImageUrls() != null && adItemData.getAdMaterial().getImageUrls().size() > 0) {
            urls.addAll(adItemData.getAdMaterial().getImageUrls());

        }
        // With no URL from either source the failure uses code 40219 and no request id or token,
        // so the ad data is never read here.
        if (urls.isEmpty()) {
            if (requestCallback != null) {
                SafeRunnable call = new SafeRunnable() {
                    @Override
                    public void safelyRun() {
                        requestCallback.onMaterialFailed(new AdError(40219, StringDecryptor.decrypt(new byte[]{}, 60), null, null));
                    }
                };
                if (uiThreadCallback) {
                    MainHandlerManager.getInstance().runOnUIThread(call);
                } else {
                    call.run();
                }
            }
        } else {
            // Only the URLs returned here are fetched; a null or empty result means nothing has to
            // be downloaded.
            List<String> needRequestMaterials = MaterialHelper.from().getNeedDownloadMaterials(urls);
            if (needRequestMaterials == null || needRequestMaterials.size() == 0) {
                if (adItemData != null) {
                    // The ad is marked as served from cache before success is reported, and its
                    // material size is left unchanged.
                    adItemData.setFromCache(true);
                }
                if (requestCallback != null) {
                    SafeRunnable call = new SafeRunnable() {
                        @Override
                        public void safelyRun() {
                            requestCallback.onMaterialSuccess(adItemData);
                        }
                    };
                    if (uiThreadCallback) {
                        MainHandlerManager.getInstance()
                                .runOnUIThread(call);
                    } else {
                        call.run();
                    }
                }
            } else {
                // Example: with three URLs to fetch the latch starts at 3, and the wait ends once
                // all three workers finish, whatever their outcome, or when the timeout passes.
                this.countDownLatch = new CountDownLatch(needRequestMaterials.size());
                for (final String url : needRequestMaterials) {
                    WorkerThread.runOnExecutor(new SafeRunnable() {
                        @Override
                        public void safelyRun() {
                            // Each URL gets its own request and executor, run on the worker pool
                            // rather than on this thread.
                            ImageRequest request = new ImageRequest(url, null);
                            AdHttpExecutor adHttpExecutor = new AdHttpExecutor(request);
                            try {
                                adHttpExecutor.doRequest(MAX_RETRY_TIMES);
                                // Locking the task keeps concurrent workers from interleaving the
                                // read-add-write of the material size and the counter increment.
                                synchronized (MaterialRequestTask.this) {
                                    long addMaterialSize = adItemData.getMaterialSize() + MaterialHelper.from().getCacheMaterialSize(url);
                                    adItemData.setMaterialSize(addMaterialSize);
                                    succesCount++;
                                }
                            } catch (DataLoadError loadError) {
                                // A failed URL leaves succesCount unchanged, so the final
                                // comparison reports failure; when several fail, only the last
                                // assignment is kept.
                                dataLoadError = loadError;
                            } finally {
                                countDownLatch.countDown();
                            }
                        }
                    });

                }


                // An interrupted wait is reported after this block; any other throwable
                // still notifies the callback before it is rethrown.
                awaitResult:
                {
                    try {
                        try {
                            // The boolean result is ignored: after a finish or a timeout alike,
                            // the outcome is decided by succesCount at that moment. Example: three
                            // requested and two succeeded before the timeout gives 2 versus 3, so
                            // failure with the captured error or the default code 40214.
                            countDownLatch.await(requestMdTimeout, TimeUnit.MILLISECONDS);
                        } catch (InterruptedException e) {
                            // The interrupt records code 402110, and the break skips the
                            // normal-result handling and lands after the labelled block, which
                            // still reports success if every download had already finished.
                            dataLoadError = new DataLoadError(402110, StringDecryptor.decrypt(new byte[]{}, 162));
                            break awaitResult;
                        }
                    } catch (Throwable t) {
                        // Makes the same success-or-failure decision as the normal path, so the
                        // callback hears an outcome before the throwable leaves safelyRun.
                        if (succesCount == needRequestMaterials.size()) {
                            succesCount = 0;
                            if (requestCallback != null) {
                                SafeRunnable call = new SafeRunnable() {
                                    @Override
                                    public void safelyRun() {
                                        requestCallback.onMaterialSuccess(adItemData);
                                    }
                                };
                                if (uiThreadCallback) {
                                    MainHandlerManager.getInstance()
                                            .runOnUIThread(call);
                                } else {
                                    call.run();
                                }
                            }
                        } else if (requestCallback != null) {
                            String errorMsg = StringDecoder.decode(new byte[]{}, 201);
                            int errorCode = 40214;
                            if (dataLoadError != null) {
                                errorMsg = dataLoadError.getErrorMsg();
                                errorCode = dataLoadError.getErrorCode();
                            }
                            // The failure error carries the ad's request id, token and show
                            // priority alongside the chosen code and message.
                            final AdError adError = new AdError(errorCode, errorMsg, adItemData.getRequestID(), adItemData.getToken(), adItemData.getShowPriority());
                            SafeRunnable call = new SafeRunnable() {
                                @Override
                                public void safelyRun() {
                                    requestCallback.onMaterialFailed(adError);
                                }
                            };
                            if (uiThreadCallback) {
                                MainHandlerManager.getInstance()
                                        .runOnUIThread(call);
                            } else {
                                call.run();
                            }
                        }
                        throw t;
                    }
                    // Normal end of the wait: success requires every requested URL to have
                    // downloaded.
                    if (succesCount == needRequestMaterials.size()) {
                        // Clearing the counter lets a later run on the same instance count from
                        // zero.
                        succesCount = 0;
                        if (requestCallback == null) {
                            return;
                        }
                        SafeRunnable call = new SafeRunnable() {
                            @Override
                            public void safelyRun() {
                                requestCallback.onMaterialSuccess(adItemData);
                            }
                        };
                        if (uiThreadCallback) {
                            MainHandlerManager.getInstance()
                                    .runOnUIThread(call);
                        } else {
                            call.run();
                        }
                        return;
                    }
                    // Without a callback nothing is reported and the method simply ends.
                    if (requestCallback == null) {
                        return;
                    }
                    String errorMsg = StringDecoder.decode(new byte[]{}, 228);
                    int errorCode = 40214;
                    if (dataLoadError != null) {
                        errorMsg = dataLoadError.getErrorMsg();
                        errorCode = dataLoadError.getErrorCode();
                    }
                    final AdError adError = new AdError(errorCode, errorMsg, adItemData.getRequestID(), adItemData.getToken(), adItemData.getShowPriority());
                    SafeRunnable call = new SafeRunnable() {
                        @Override
                        public void safelyRun() {
                            requestCallback.onMaterialFailed(adError);
                        }
                    };
                    if (uiThreadCallback) {
                        MainHandlerManager.getInstance()
                                .runOnUIThread(call);
                    } else {
                        call.run();
                    }
                    return;
                }
                // Reached only after an interrupted wait, with dataLoadError already holding the
                // interrupt code.
                if (succesCount == needRequestMaterials.size()) {
                    succesCount = 0;
                    if (requestCallback == null) {
                        return;
                    }
                    SafeRunnable call = new SafeRunnable() {
                        @Override
                        public void safelyRun() {
                            requestCallback.onMaterialSuccess(adItemData);
                        }
                    };
                    if (uiThreadCallback) {
                        MainHandlerManager.getInstance()
                                .runOnUIThread(call);
                    } else {
                        call.run();
                    }
                } else {

                    if (requestCallback == null) {
                        return;
                    }
                    String errorMsg = StringDecryptor.decrypt(new byte[]{}, 172);
                    // The default code applies when no download error was captured, such as a
                    // timeout while downloads were still running.
                    int errorCode = 40214;
                    if (dataLoadError != null) {
                        errorMsg = dataLoadError.getErrorMsg();
                        errorCode = dataLoadError.getErrorCode();
                    }
                    final AdError adError = new AdError(errorCode, errorMsg, adItemData.getRequestID(), adItemData.getToken(), adItemData.getShowPriority());
                    SafeRunnable call = new SafeRunnable() {
                        @Override
                        public void safelyRun() {
                            requestCallback.onMaterialFailed(adError);
                        }
                    };
                    if (uiThreadCallback) {
                        MainHandlerManager.getInstance()
                                .runOnUIThread(call);
                    } else {
                        call.run();
                    }
                }
            }
        }
    }

    /**
     * Each setter stores its argument without validation and returns this for chaining.
     */
    public MaterialRequestTask setAdItemData(ADItemData adItemData) {
        this.adItemData = adItemData;
        return this;
    }

    /**
     * Only the list reference is kept, and its contents are read when the task runs.
     */
    public MaterialRequestTask setMaterialUrls(List<String> materialUrls) {
        this.materialUrls = materialUrls;
        return this;
    }

    public MaterialRequestTask setRequestCallback(MaterialRequestCallback requestCallback) {
        this.requestCallback = requestCallback;
        return this;
    }

    /**
     * Bounds how long safelyRun blocks waiting for the downloads.
     */
    public MaterialRequestTask setRequestMdTimeout(long requestMdTimeout) {
        this.requestMdTimeout = requestMdTimeout;
        return this;
    }

    /**
     * Controls for every outcome whether the callback is posted to the UI thread or runs on the
     * current thread.
     */
    public MaterialRequestTask setUiThreadCallback(boolean uiThreadCallback) {
        this.uiThreadCallback = uiThreadCallback;
        return this;
    }
}
