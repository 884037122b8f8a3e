/*
 * The service extends Stub with its implementation. attachInterface in the Stub constructor
 * registers the object under DESCRIPTOR, and asInterface looks it up again with
 * queryLocalInterface, returning the very same object rather than a proxy.
 */
package com.quadalia.mediclinic.RearService;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Interface ImageDownloadQueueService hands to bound clients: the latest progress and listener
 * registration. Written by hand in the form the AIDL tool would give, for in-process binding only.
 */
public interface ImageDownloadUpdateCollector extends IInterface {

    ImageDownloadUpdate getLatestUpdate() throws RemoteException;

    void addListener(ImageDownloadUpdateListener listener) throws RemoteException;

    void removeListener(ImageDownloadUpdateListener listener) throws RemoteException;

    abstract class Stub extends Binder implements ImageDownloadUpdateCollector {
        /**
         * Both the constructor and asInterface use this value, so the lookup finds only objects
         * created through this Stub.
         */
        private static final String DESCRIPTOR = "com.quadalia.mediclinic.RearService.ImageDownloadUpdateCollector";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the local collector behind the binder from onBind, or null for a null binder or
         * one from another process.
         */
        public static ImageDownloadUpdateCollector asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // queryLocalInterface returns what attachInterface stored only when the descriptors
            // match.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ImageDownloadUpdateCollector) {
                return (ImageDownloadUpdateCollector) iin;
            }
            return null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
