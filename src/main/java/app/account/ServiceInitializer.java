package app.account;

import android.os.IInterface;

/**
 * Internal interface for initializing services
 */
public interface ServiceInitializer extends IInterface {
    /**
     * Starts the service described by request; outcomes are reported through callback.
     */
    void initService(ServiceCallback callback, ServiceRequest request);
}
