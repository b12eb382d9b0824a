/*
 * Client-side proxy that carries out getAccount as binder transaction 2 under the IAccountAccessor
 * descriptor. It reads the Account out of the reply parcel.
 */
package app.account;

import android.accounts.Account;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import app.binder.ParcelProxy;
import app.binder.ParcelReader;

/**
 * Binder proxy for a remote account accessor.
 */
public final class AccountAccessorProxy extends ParcelProxy implements AccountAccessor {
    AccountAccessorProxy(IBinder remote) {
        super(remote, "com.google.android.gms.common.internal.IAccountAccessor");
    }

    @Override
    public final Account getAccount() throws RemoteException {
        Parcel data = obtainParcel();
        // The reply is read with Account.CREATOR and recycled before the result is returned. The
        // Account object keeps no link to the parcel.
        Parcel reply = transact(2, data);
        Account result = (Account) ParcelReader.readParcelable(reply, Account.CREATOR);
        reply.recycle();
        return result;
    }
}
