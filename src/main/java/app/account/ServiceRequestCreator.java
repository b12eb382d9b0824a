/*
 * Turns a ServiceRequest into a safe-parcel stream and back: writeRequest frames numbered fields
 * inside an object header, and createFromParcel walks those fields back into locals by id and
 * hands them all to the ServiceRequest constructor. Both sides must agree on each id and its type,
 * since the reader knows a field only by its number and reads it with the call its case names; an
 * id the reader doesn't handle is skipped.
 */
package app.account;

import android.accounts.Account;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

/**
 * Parcel layout of a ServiceRequest: writeRequest writes it and createFromParcel reads it back by
 * the same field ids; unknown fields are skipped.
 */
public final class ServiceRequestCreator implements Parcelable.Creator<ServiceRequest> {

    /**
     * The flags are passed on to the nested Parcelables (scopes, account, features), so their own
     * write rules apply.
     */
    static void writeRequest(ServiceRequest request, Parcel dest, int flags) {
        // beginObjectHeader leaves room for the object's length, which finishObjectHeader fills in
        // afterwards, so every field write has to happen between these two calls.
        int header = SafeParcelWriter.beginObjectHeader(dest);
        SafeParcelWriter.writeInt(dest, 1, request.version);
        SafeParcelWriter.writeInt(dest, 2, request.serviceId);
        SafeParcelWriter.writeInt(dest, 3, request.minVersion);
        // With writeNull false, a null value is left out of the parcel entirely, and the reader
        // then keeps its null default for that field.
        SafeParcelWriter.writeString(dest, 4, request.packageName, false);
        SafeParcelWriter.writeIBinder(dest, 5, request.callbackBinder, false);
        SafeParcelWriter.writeTypedArray(dest, 6, request.scopes, flags, false);
        SafeParcelWriter.writeBundle(dest, 7, request.extras, false);
        SafeParcelWriter.writeParcelable(dest, 8, request.account, flags, false);
        // No field 9 is written; ids 10 and 11 follow 8 directly.
        SafeParcelWriter.writeTypedArray(dest, 10, request.requiredFeatures, flags, false);
        SafeParcelWriter.writeTypedArray(dest, 11, request.optionalFeatures, flags, false);
        SafeParcelWriter.writeBoolean(dest, 12, request.useAuth);
        SafeParcelWriter.writeInt(dest, 13, request.clientUid);
        SafeParcelWriter.writeBoolean(dest, 14, request.forcePrompt);
        // The token is taken through getToken() rather than a field, so whatever that accessor
        // returns is what travels.
        SafeParcelWriter.writeString(dest, 15, request.getToken(), false);
        SafeParcelWriter.finishObjectHeader(dest, header);
    }

    @Override
    public ServiceRequest createFromParcel(Parcel in) {
        int end = SafeParcelReader.validateObjectHeader(in);
        // An absent field leaves its local at 0, null or false, and that default reaches the
        // constructor.
        int version = 0, serviceId = 0, minVersion = 0, clientUid = 0;
        String packageName = null, token = null;
        IBinder callbackBinder = null;
        Scope[] scopes = null;
        Bundle extras = null;
        Account account = null;
        Feature[] requiredFeatures = null, optionalFeatures = null;
        boolean useAuth = false, forcePrompt = false;
        while (in.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(in);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1: version = SafeParcelReader.readInt(in, header); break;
                case 2: serviceId = SafeParcelReader.readInt(in, header); break;
                case 3: minVersion = SafeParcelReader.readInt(in, header); break;
                case 4: packageName = SafeParcelReader.createString(in, header); break;
                case 5: callbackBinder = SafeParcelReader.readIBinder(in, header); break;
                case 6: scopes = SafeParcelReader.createTypedArray(in, header, Scope.CREATOR); break;
                case 7: extras = SafeParcelReader.createBundle(in, header); break;
                case 8: account = SafeParcelReader.createParcelable(in, header, Account.CREATOR); break;
                case 10: requiredFeatures = SafeParcelReader.createTypedArray(in, header, Feature.CREATOR); break;
                case 11: optionalFeatures = SafeParcelReader.createTypedArray(in, header, Feature.CREATOR); break;
                case 12: useAuth = SafeParcelReader.readBoolean(in, header); break;
                case 13: clientUid = SafeParcelReader.readInt(in, header); break;
                case 14: forcePrompt = SafeParcelReader.readBoolean(in, header); break;
                case 15: token = SafeParcelReader.createString(in, header); break;
                // Any id without a case, 9 included, is skipped by the size in its header, so the
                // loop keeps its place in the stream.
                default: SafeParcelReader.skipUnknownField(in, header);
            }
        }
        // Throws a parse exception when reading did not stop exactly at the end the header gave.
        SafeParcelReader.ensureAtEnd(in, end);
        return new ServiceRequest(version, serviceId, minVersion, packageName, callbackBinder, scopes, extras,
                account, requiredFeatures, optionalFeatures, useAuth, clientUid, forcePrompt, token);
    }

    @Override
    public ServiceRequest[] newArray(int size) {
        return new ServiceRequest[size];
    }
}
