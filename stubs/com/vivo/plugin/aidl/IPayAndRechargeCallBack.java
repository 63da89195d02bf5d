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
public interface IPayAndRechargeCallBack extends IInterface {
    void payResult(String orderNum, boolean success, String msg, String resultMsg, String payMent)
            throws RemoteException;

    void rechargeResult(String orderNum, boolean success, String msg, String resultMsg, String payMent)
            throws RemoteException;

    abstract class Stub extends Binder implements IPayAndRechargeCallBack {
        public static IPayAndRechargeCallBack asInterface(IBinder binder) {
            return binder instanceof IPayAndRechargeCallBack ? (IPayAndRechargeCallBack) binder : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
