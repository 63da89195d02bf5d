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
public interface ExecuteServiceAIDL extends IInterface {
    void registerCallBack(String packageName, IAccountCallBack accountCallBack,
            IPayAndRechargeCallBack payCallBack, int orientation, ISinglePayCallBack singlePayCallBack)
            throws RemoteException;

    void registerClient(IClient client, String packageName, String appKey, int clientType, int sdkVersion)
            throws RemoteException;

    void registerProcessDeath(IBinder token, String packageName) throws RemoteException;

    void doCommand(String commandKey, String jsonArg, String source, int sdkVersion) throws RemoteException;

    boolean checkApkAbility(String feature, String version, String extra) throws RemoteException;

    abstract class Stub extends Binder implements ExecuteServiceAIDL {
        public static ExecuteServiceAIDL asInterface(IBinder binder) {
            return binder instanceof ExecuteServiceAIDL ? (ExecuteServiceAIDL) binder : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
