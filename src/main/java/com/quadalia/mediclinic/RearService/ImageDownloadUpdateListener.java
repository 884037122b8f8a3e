/*
 * A client extends Stub with its own handleImageDownloadUpdated and passes the object to
 * addListener. Because the Stub is its own binder, asInterface on that binder returns the same
 * object, so the service calls the client's method directly on the calling thread.
 */
package com.quadalia.mediclinic.RearService;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Callback a bound client gives ImageDownloadQueueService to hear about download progress.
 * Written by hand in the form the AIDL tool would give, for in-process binding only.
 */
public interface ImageDownloadUpdateListener extends IInterface {

    void handleImageDownloadUpdated(ImageDownloadUpdate update) throws RemoteException;

    abstract class Stub extends Binder implements ImageDownloadUpdateListener {
        /**
         * Differs from the collector's descriptor, so a listener binder never resolves as a
         * collector.
         */
        private static final String DESCRIPTOR = "com.quadalia.mediclinic.RearService.ImageDownloadUpdateListener";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the local listener behind the binder, or null for a null binder or one from
         * another process.
         */
        public static ImageDownloadUpdateListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ImageDownloadUpdateListener) {
                return (ImageDownloadUpdateListener) iin;
            }
            return null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
