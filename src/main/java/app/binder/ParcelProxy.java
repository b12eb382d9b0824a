package app.binder;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Remote end of a binder interface: builds request parcels under the interface descriptor and sends
 * them to the remote binder.
 */
public class ParcelProxy implements IInterface {
    private final IBinder remote;
    private final String descriptor;

    protected ParcelProxy(IBinder remote, String descriptor) {
        this.remote = remote;
        this.descriptor = descriptor;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    protected final Parcel obtainParcel() {
        Parcel data = Parcel.obtain();
        // The token lets the receiving stub check the descriptor before reading the request.
        data.writeInterfaceToken(descriptor);
        return data;
    }

    /**
     * Sends the request, which is recycled here, and returns the reply, which the caller recycles.
     * An exception the remote side reported is thrown here.
     */
    protected final Parcel transact(int code, Parcel data) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            remote.transact(code, data, reply, 0);
            // This rethrows an exception the remote side wrote into the reply.
            reply.readException();
        } catch (RuntimeException e) {
            // The caller never receives this reply, so it is recycled before the exception is
            // rethrown.
            reply.recycle();
            throw e;
        } finally {
            // The request is recycled whether the call succeeds or throws, so callers must not use
            // data afterwards.
            data.recycle();
        }
        return reply;
    }
}
