/*
 * Declares a binder interface whose one call, getAccount, returns an Account. The nested stub's
 * asAccountAccessor turns an IBinder into this interface: it returns a local implementation when
 * the binder has one, and otherwise wraps the binder in AccountAccessorProxy.
 */
package app.account;

import android.accounts.Account;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import app.binder.ParcelStub;

/**
 * Internal interface for obtaining an Account object
 */
public interface AccountAccessor extends IInterface {
    abstract class AccountAccessorStub extends ParcelStub implements AccountAccessor {
        /**
         * A null binder gives null. queryLocalInterface only finds an object when the
         * implementation is registered in this process under the descriptor. Any other binder is
         * wrapped in a proxy, so each call becomes a transaction.
         */
        public static AccountAccessor asAccountAccessor(IBinder binder) {
            if (binder == null) return null;
            IInterface iface = binder.queryLocalInterface("com.google.android.gms.common.internal.IAccountAccessor");
            return iface instanceof AccountAccessor ? (AccountAccessor)iface : new AccountAccessorProxy(binder);
        }

        protected AccountAccessorStub() {
            super(null);
        }
    }

    Account getAccount() throws RemoteException;
}
