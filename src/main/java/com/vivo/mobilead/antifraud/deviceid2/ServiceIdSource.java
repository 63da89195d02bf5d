/*
 * Gets a device id by binding to a vendor service and sending it one raw binder transaction.
 * readId builds an explicit intent that carries the caller's package name, binds with
 * BIND_AUTO_CREATE, then waits on a one-slot queue until the connection callback puts the service
 * binder there. It writes an interface token, sends transaction code 3, checks the reply's
 * exception header and reads a string. It unbinds after the transaction, whether it succeeds or
 * fails. If binding fails or an error occurs, the result is an empty string.
 */
package com.vivo.mobilead.antifraud.deviceid2;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Parcel;

import java.util.concurrent.LinkedBlockingQueue;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public final class ServiceIdSource extends DeviceIdSource {

    /**
     * Capacity one. It hands the binder from onServiceConnected to readId, which waits on take.
     */
    private final LinkedBlockingQueue<IBinder> binderQueue = new LinkedBlockingQueue<>(1);
    private final Context context;
    private ServiceConnection serviceConnection;

    public ServiceIdSource(Context context) {
        ServiceIdSource self = this;
        serviceConnection = new ServiceConnection() {
            @Override
            public final void onServiceConnected(
                    ComponentName com,
                    IBinder b
            ) {
                LinkedBlockingQueue q = ServiceIdSource.getBinderQueue(self);
                try {
                    // put blocks while an earlier binder is still in the queue, because the
                    // capacity is one.
                    q.put(b);
                } catch (InterruptedException e) {

                }
            }

            @Override
            public final void onServiceDisconnected(
                    ComponentName com
            ) {}
        };
        this.context = context;
    }

    /**
     * Static accessor that lets the anonymous connection reach the queue of the captured outer
     * instance.
     */
    public static LinkedBlockingQueue getBinderQueue(ServiceIdSource source) {
        return source.binderQueue;
    }

    // Binds to the vendor service and reads the id through a raw binder transaction.
    @Override
    public final String readId() {
        Intent intent = new Intent();
        intent.setClassName(
                StringDecoder.decode(new byte[] {}, 253),
                StringDecryptor.decrypt(new byte[] {}, 104)
        );
        intent.setAction(
                StringDecryptor.decrypt(new byte[] {}, 132)
        );
        intent.putExtra(
                StringDecoder.decode(new byte[] {}, 13),
                context.getPackageName()
        );
        // If bindService returns false, no callback will arrive, so it returns at once instead of
        // waiting on the queue.
        if (!context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)) {
            return "";
        }
        try {
            // take has no timeout. It waits until onServiceConnected supplies a binder.
            IBinder b = binderQueue.take();
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            String result;
            try {
                data.writeInterfaceToken(
                        StringDecryptor.decrypt(new byte[] {}, 228)
                );
                b.transact(3, data, reply, 0);
                // readException throws if the service wrote an exception header. Control then goes
                // to the cleanup branch, which returns an empty string.
                reply.readException();
                result = reply.readString();
            } catch (Throwable t) {
                data.recycle();
                reply.recycle();
                context.unbindService(serviceConnection);
                return "";
            }
            // Both parcels are recycled and the service unbound on the success path too, matching
            // the failure branch.
            data.recycle();
            reply.recycle();
            context.unbindService(serviceConnection);
            return result;
        } catch (Exception e) {}
        return "";
    }
}
