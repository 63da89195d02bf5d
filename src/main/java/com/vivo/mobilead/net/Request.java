package com.vivo.mobilead.net;

import android.os.Handler;

import java.util.Map;

import app.crypto.StringDecryptor;
import app.crypto.StringDecoder;

/**
 * <br>类描述: 请求基类<br>
 */
public abstract class Request<T> extends RequestConstants {

    private static final String DEFAULT_PARAMS_ENCODING = null;

    /**
     * Request method of this request.
     */
    private final  int mMethod;


    /**
     * Listener for results and errors.
     */
    public DataLoadListener mListener;

    /**
     * URL of this request.
     */
    private final String mUrl;

    /**
     * is cancel.
     */
    private boolean mIsCancel = false;

    private int mConnectTimeout = 10000;

    private volatile boolean needCiper = false;
    private volatile boolean ciperSuccess = false;



    /**
     * Creates a new request with the given method.
     *
     * @param method the request {@link RequestConstants}
     * @param url URL to fetch the string at
     * @param listener Listener to recive the String response
     */
    public Request(int method, String url, DataLoadListener listener) {
        mMethod = method;
        mUrl = url;
        mListener = listener;

    }


    /**
     * Returns the request method.
     */
    public int getMethod() {
        return mMethod;
    }

    public void cancel() {
        mIsCancel = true;
        mListener = null;
    }

    public String getUrl() {
        return mUrl;
    }

    /**
     * Returns a Map of parameters to be used for the request.
     */
    public abstract Map<String, String> getParams();

    /**
     * Returns which encoding should be used when converting parameters returned by
     * {@link #getParams()}.
     */
    public String getParamsEncoding() {
        return StringDecryptor.decrypt2(new byte[]{}, 189);
    }


    /**
     * Subclasses must implement this to parse the raw network response
     * and return an appropriate response type.
     *
     * @param response Response from the network
     * @return The parsed response
     */
    public abstract T parseNetworkResponse(DataLoadResponse response) throws DataLoadError;

    /**
     * Delivers error message to the listener that the Request was
     * initialized with.
     *
     * @param error Error details
     */
    public void deliveryError(DataLoadError error) {
        DataLoadListener listener = mListener;
        if (listener != null){
            listener.onDataLoadFailed(error);
        }
    }

    /**
     * Delivers a response to the listener with the results of the network request.
     *
     * @param response The parsed response from the network, of the type
     *                 declared by {@link #parseNetworkResponse(DataLoadResponse)}
     */
    public void deliveryResponse(T response) {
        DataLoadListener listener = mListener;
        if (listener != null) {
            listener.onDataLoadSucceeded(response);
        }
    }

    /**
     * Returns the connect timeout for this request.
     */
    public int getConnectTimeout() {
        return mConnectTimeout;
    }

    public void setConnectTimeout(int connectTimeout) {
        mConnectTimeout = connectTimeout;
    }

    public boolean isNeedCiper() {
        return needCiper;
    }

    public void setNeedCiper(boolean needCiper) {
        this.needCiper = needCiper;
    }

    public boolean isCiperSuccess() {
        return ciperSuccess;
    }

    public void setCiperSuccess(boolean ciperSuccess) {
        this.ciperSuccess = ciperSuccess;
    }

    public void performRequest(Handler handler) {
        performRequest(handler, false);
    };

    public void performRequest(Handler handler, boolean isAddRequestHead) {
        if (mIsCancel) {
            deliveryError(new DataLoadError(40215, StringDecoder.decode(new byte[]{}, 7)));
        }
        new HttpExecutor(this, handler).performRequest(isAddRequestHead);
    };
}
