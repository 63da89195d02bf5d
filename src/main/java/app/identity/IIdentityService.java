/*
 * Binder interface for one remote call, getIdentity, with Proxy2 as the client side that marshals
 * it as transaction code 1. Proxy2 writes an interface token, then packageName, signatureHash and
 * key, and reads back an exception status and one string. asInterface returns the in-process
 * implementation when the binder has one, and otherwise wraps the binder in Proxy2.
 */
package app.identity;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import app.crypto.StringDecoder;

public interface IIdentityService extends IInterface {

    public static abstract class Stub extends Binder implements IIdentityService {

        public static class Proxy2 implements IIdentityService {
            public IBinder remote;

            public Proxy2(IBinder binder) {
                this.remote = binder;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            /**
             * Both parcels are recycled in finally, so they go back to the pool even when transact
             * or readException throws. readException rethrows any exception the remote side wrote
             * before the result string is read, and flag 0 makes the call wait for the reply.
             */
            public String getIdentity(String packageName, String signatureHash, String key) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(StringDecoder.decode(new byte[]{}, 16));
                    data.writeString(packageName);
                    data.writeString(signatureHash);
                    data.writeString(key);
                    this.remote.transact(1, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        public static IIdentityService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface queryLocalInterface = binder.queryLocalInterface(StringDecoder.decode(new byte[]{}, 192));
            // A local object that does not implement IIdentityService is also wrapped in Proxy2
            // rather than cast.
            if (queryLocalInterface == null || !(queryLocalInterface instanceof IIdentityService)) {
                return new Proxy2(binder);
            }
            return (IIdentityService) queryLocalInterface;
        }
    }

}
