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

  /**
   * Replacing '$' with '.' gives a dotted descriptor; both ends must use the identical string or
   * enforceInterface rejects the call.
   */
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
      attachInterface(this, DESCRIPTOR);
    }

    public static ResultReceiverInterface asInterface(IBinder binder) {
      if (binder == null) {
        return null;
      }
      IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
      // Callers in the same process get the stub itself, so no parceling takes place.
      if (localInterface != null && localInterface instanceof ResultReceiverInterface) {
        return (ResultReceiverInterface) localInterface;
      }
      ResultReceiverInterface.Stub.Proxy proxy = new ResultReceiverInterface.Stub.Proxy(binder);
      return proxy;
    }

    @Override
    public IBinder asBinder() {
      return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
      String descriptor = DESCRIPTOR;
      // Only user transaction codes, 1 to 0xFFFFFF, carry the interface token; system codes skip
      // the check.
      if (code >= 1 && code <= 16777215) {
        data.enforceInterface(descriptor);
      }
      // This matches IBinder.INTERFACE_TRANSACTION and is answered with the descriptor.
      if (code == 1598968902) {
        reply.writeString(descriptor);
        return true;
      } else if (code == 1) {
        // The result code is read before the optional bundle, so senders must write them in that
        // order.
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
