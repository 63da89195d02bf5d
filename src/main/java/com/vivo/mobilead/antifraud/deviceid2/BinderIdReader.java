/*
 * Reads a device ID string over Binder by binding to a service, waiting for the connection
 * callback to hand over the service binder through a one-slot queue, and then making one
 * synchronous transaction whose reply carries the ID. readId blocks the calling thread until the
 * service connects, and onServiceConnected is delivered on the main thread, so readId must run on
 * another thread. It returns an empty string when binding fails or the call throws.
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

/**
 * Binder 通信读取设备ID
 */
public final class BinderIdReader extends IdReader {

    private final LinkedBlockingQueue<IBinder> binderQueue = new LinkedBlockingQueue<>(1);

    private Context context;
    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public final void onServiceConnected(ComponentName name, IBinder service) {
            try {
                // The put hands the binder to the thread that is blocked in take inside readId.
                binderQueue.put(service);
            } catch (Exception ignored) {
            }
        }

        @Override
        public final void onServiceDisconnected(ComponentName name) {
        }
    };

    public BinderIdReader(Context context) {
        this.context = context;
    }

    @Override
    public final String readId() {
        Intent intent = new Intent();
        intent.setAction(StringDecoder.decode(new byte[]{}, 230));
        intent.setComponent(new ComponentName(StringDecryptor.decrypt(new byte[]{}, 14), StringDecryptor.decrypt(new byte[]{}, 212)));
        // When bindService returns false, no connection callback will arrive, so the queue is not
        // waited on and the empty default is returned.
        boolean isBinded = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        String vaid = "";
        if (isBinded) {
            try {
                // Blocks with no timeout until onServiceConnected puts the binder in the queue.
                IBinder iBinder = binderQueue.take();
                Parcel parcel = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(StringDecryptor.decrypt(new byte[]{}, 57));
                    // Sends the request with transaction code 3 and flags 0, which makes a
                    // blocking call that fills reply.
                    iBinder.transact(3, parcel, reply, 0);
                    // readException rethrows any error that the remote side wrote, so a failed
                    // call skips both the read and the unbind.
                    reply.readException();
                    vaid = reply.readString();
                    context.unbindService(connection);
                } catch (Throwable throwable) {
                }
                // The parcels are recycled outside the inner try, so they go back to the pool even
                // when the transaction throws.
                parcel.recycle();
                reply.recycle();
            } catch (Exception e2) {
                ;
            }
        }
        return vaid;
    }
}
