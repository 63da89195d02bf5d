package com.vivo.ad.adapter;

import android.content.Context;
import android.view.View;

/** A list row: it builds its view once and binds each item it is given to it. */
public abstract class BaseHolder<T> {
    protected Context mContext;
    private final View mView;
    private T mData;

    public BaseHolder(Context context) {
        mContext = context;
        mView = initView();
        if (mView != null) {
            mView.setTag(this);
        }
    }

    public abstract View initView();

    public abstract void bindData();

    public View getView() {
        return mView;
    }

    public T getData() {
        return mData;
    }

    public void setData(T data) {
        mData = data;
        bindData();
    }
}
