/*
 * Parcelable request to connect to a service. It carries the versions, a service id, the calling
 * package, scopes, extras, account, required and optional features, auth and prompt flags, a
 * client uid and a token. The constructor removes nulls and picks the account source by version;
 * writing is handed to ServiceRequestCreator.writeRequest.
 */
package app.account;

import android.accounts.Account;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Scope;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

/**
 * Parcelable request for a service connection.
 */
public class ServiceRequest extends AbstractSafeParcelable {
    /**
     * Shared zero-length arrays replace null scope and feature arrays. Because they are empty, one
     * instance can serve every request.
     */
    static final Scope[] EMPTY_SCOPES = new Scope[0];
    static final Feature[] EMPTY_FEATURES = new Feature[0];
    public static final Parcelable.Creator<ServiceRequest> CREATOR = new ServiceRequestCreator();
    final int version;
    final int minVersion;
    final int serviceId;
    final boolean useAuth;
    String packageName;
    final int clientUid;
    boolean forcePrompt;
    private final String token;
    /**
     * Set only for version 2 and above. For older versions the binder is used once to fetch the
     * account and is then dropped, so this field stays null.
     */
    IBinder callbackBinder;
    Account account;
    Scope[] scopes;
    Bundle extras;
    Feature[] requiredFeatures;
    Feature[] optionalFeatures;
    public final String getToken() {
        return token;
    }
    ServiceRequest(final int version, final int serviceId, final int minVersion,
                   final String packageName, final IBinder callbackBinder,
                   final Scope[] scopes, final Bundle extras, final Account account,
                   final Feature[] requiredFeatures, final Feature[] optionalFeatures,
                   final boolean useAuth, final int clientUid, boolean forcePrompt,
                   final String token) {
        this.version = version;
        this.serviceId = serviceId;
        this.minVersion = minVersion;
        // After construction, scopes, extras and both feature arrays are never null. A null extras
        // gets a fresh Bundle for each request.
        this.scopes = scopes == null ? EMPTY_SCOPES : scopes;
        this.extras = extras == null ? new Bundle() : extras;
        this.requiredFeatures = requiredFeatures == null ? EMPTY_FEATURES : requiredFeatures;
        this.optionalFeatures = optionalFeatures == null ? EMPTY_FEATURES : optionalFeatures;
        this.useAuth = useAuth;
        this.clientUid = clientUid;
        this.forcePrompt = forcePrompt;
        this.token = token;

        if ("com.google.android.gms".equals(packageName)) {
            this.packageName = "com.google.android.gms";
        } else {
            this.packageName = packageName;
        }
        // The version decides where the account comes from. With version 1 and a null binder the
        // account is null. With version 2 the passed account is kept and the binder parameter is
        // ignored for the account.
        if (version < 2) {
            // Before version 2 the binder is an account accessor that supplies the account
            this.account = callbackBinder != null ? AccountHelper.getAccountFrom(
                AccountAccessor.AccountAccessorStub.asAccountAccessor(callbackBinder)) : null;
        } else {
            // Version 2 messages provide the assigned account directly.
            this.callbackBinder = callbackBinder;
            this.account = account;
        }
    }

    @Override
    public final void writeToParcel(final Parcel dest, final int flags) {
        // The field layout of the parcel is defined in ServiceRequestCreator, which also reads it
        // back.
        ServiceRequestCreator.writeRequest(this, dest, flags);
    }
}
