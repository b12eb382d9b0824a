package app.account;

import android.accounts.Account;
import android.os.Binder;
import android.os.RemoteException;

final class AccountHelper {

    private AccountHelper() {
    }

    /**
     * Asks the accessor for its account under this process's own identity; a null accessor or a
     * failed call gives null.
     */
    static Account getAccountFrom(AccountAccessor accessor) {
        Account account = null;
        if (accessor != null) {
            // Clearing makes getAccount run under this process's identity rather than the binder
            // caller's.
            long identity = Binder.clearCallingIdentity();
            try {
                account = accessor.getAccount();
            } catch (RemoteException e) {
            } finally {
                // Restored in finally so the caller identity comes back even when getAccount
                // throws.
                Binder.restoreCallingIdentity(identity);
            }
        }
        return account;
    }
}
