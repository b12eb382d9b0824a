/*
 * Binder interface with a single call, onResult, registered under DESCRIPTOR, which is built by
 * replacing each dollar sign with a dot. Stub is the receiving side. Its asInterface returns the
 * object attached in the same process when the binder has one under DESCRIPTOR, and otherwise
 * wraps the binder in a Proxy. Its onTransact turns the first call code into an onResult call.
 * Proxy keeps the remote binder and returns it from asBinder.
 */
package ipc;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface ResultReceiverInterface extends IInterface {

  void onResult(int resultCode, Bundle resultData);

  public static final String DESCRIPTOR = "android$support$v4$os$IResultReceiver".replace('$', '.');

  public abstract static class ParcelHelper {
    // Reads a presence flag, then the object when the flag is set
    private static Object readTypedObject(Parcel parcel, Parcelable.Creator creator) {
      if (parcel.readInt() != 0) {
        return creator.createFromParcel(parcel);
      }
      return null;
    }
  }

  public abstract static class Stub extends Binder implements ResultReceiverInterface {
    public Stub() {
      // Registers this object under DESCRIPTOR, so queryLocalInterface on its own binder returns
      // it and asInterface can skip the Proxy inside one process.
      attachInterface(this, DESCRIPTOR);
    }

    public static ResultReceiverInterface asInterface(IBinder binder) {
      if (binder == null) {
        // A null binder yields a null interface, not a Proxy.
        return null;
      }
      IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
      if (localInterface instanceof ResultReceiverInterface) {
        return (ResultReceiverInterface) localInterface;
      }
      return new Proxy(binder);
    }

    @Override
    public IBinder asBinder() {
      return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
      // Only user transaction codes carry the interface token; system codes skip the check.
      if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
        data.enforceInterface(DESCRIPTOR);
      }
      // INTERFACE_TRANSACTION answers with DESCRIPTOR so the other side can check which interface
      // it reached; codes other than the handled ones go to Binder's default handling.
      if (code == INTERFACE_TRANSACTION) {
        reply.writeString(DESCRIPTOR);
        return true;
      } else if (code == FIRST_CALL_TRANSACTION) {
        // Reads in the order the data holds them: first the result code, then a presence flag,
        // then the Bundle only when the flag is non-zero. A zero flag passes a null Bundle.
        onResult(data.readInt(), (Bundle) ParcelHelper.readTypedObject(data, Bundle.CREATOR));
        return true;
      } else {
        return super.onTransact(code, data, reply, flags);
      }
    }

    private static class Proxy implements ResultReceiverInterface {
      private IBinder remote;

      @Override
      public IBinder asBinder() {
        return this.remote;
      }

      public void onResult(int resultCode, Bundle resultData) {
      }

      Proxy(IBinder remote) {
        this.remote = remote;
      }
    }
  }
}
