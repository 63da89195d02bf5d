package com.vivo.mobilead.listener;

import android.content.DialogInterface;

import java.lang.ref.WeakReference;

/** Hands a dialog's onShow to a listener that it holds weakly, so the dialog does not keep it alive. */
public class WeakOnShowListener<T extends DialogInterface.OnShowListener> implements DialogInterface.OnShowListener {
    private final WeakReference<T> mListener;

    public WeakOnShowListener(T listener) {
        mListener = new WeakReference<>(listener);
    }

    @Override
    public void onShow(DialogInterface dialog) {
        T listener = mListener.get();
        if (listener != null) {
            listener.onShow(dialog);
        }
    }
}
