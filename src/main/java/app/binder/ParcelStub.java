package app.binder;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Local end of a binder interface: the object is its own binder, registered under the descriptor.
 */
public class ParcelStub extends Binder implements IInterface {

    protected ParcelStub(String descriptor) {
        // Under this descriptor, queryLocalInterface returns this object directly to callers in
        // the same process.
        attachInterface(this, descriptor);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }
}
