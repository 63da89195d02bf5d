package com.vivo.plugin.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/*
 * Stand-in for the binder interface of the vendor's game-centre app (a host program that is not on
 * this machine; its .aidl is not in the tree). A plain interface with a local Stub: no marshalling,
 * and nothing serves it here, so binding finds no service.
 */
public interface ISinglePayCallBack extends IInterface {
    void payResult(String orderNo, boolean success, String msg, String resultMsg, String payMent)
            throws RemoteException;

    abstract class Stub extends Binder implements ISinglePayCallBack {
        public static ISinglePayCallBack asInterface(IBinder binder) {
            return binder instanceof ISinglePayCallBack ? (ISinglePayCallBack) binder : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
