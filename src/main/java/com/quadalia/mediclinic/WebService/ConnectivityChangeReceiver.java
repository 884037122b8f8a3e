/*
 * Sends locally queued record changes to the web API in the background whenever the session is
 * valid and a network is connected or connecting. A pass can start from a connectivity broadcast
 * in onReceive or from an explicit doSynchronize call, and both lead to
 * processAsyncSynchronization. That method reads the queue from AppDBManager on a background
 * thread and passes each item to processSynchronizationRequest. processSynchronizationRequest
 * applies the retry limit and deletes or re-counts the queue row based on processRequest, which
 * picks a sync service call from the record type and action. All queue state lives in the
 * database; the receiver itself holds only its singleton reference.
 */
package com.quadalia.mediclinic.WebService;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.quadalia.mediclinic.ApplicationClass;
import com.quadalia.mediclinic.DataStore.AppDBManager;
import com.quadalia.mediclinic.Utils.AppSession;
import com.quadalia.mediclinic.Utils.Models.SyncQueue;
import com.quadalia.mediclinic.Utils.Models.SyncRecordType;

import java.util.List;

public class ConnectivityChangeReceiver extends BroadcastReceiver{

    /**
     * Shared instance, created on the first getInstance call. getInstance is synchronized, so two
     * threads making that first call at once still get one instance.
     */
    private static ConnectivityChangeReceiver connectivityChangeReceiver;

    public static synchronized ConnectivityChangeReceiver getInstance() {
        if(connectivityChangeReceiver==null) {
            connectivityChangeReceiver = new ConnectivityChangeReceiver();
        }

        return connectivityChangeReceiver;
    }

    /**
     * Returns without queueing any work when the session is invalid or no network is up. The
     * application context is used because callers supply none.
     */
    public void doSynchronize() {
        if(!AppSession.getInstance().isValid() || !DeviceConnectivityHelper.getInstance().isInternetOn()) {
            return;
        }
        processAsyncSynchronization(ApplicationClass.getApplicationClass());
    }

    @Override
    public void onReceive(Context context, Intent intent) {
       // Reacts only to the connectivity-change broadcast, and only when the session is valid and
       // a network is connected or connecting.
       if(intent.getAction().equals(android.net.ConnectivityManager.CONNECTIVITY_ACTION) &&
                AppSession.getInstance().isValid() &&
                DeviceConnectivityHelper.getInstance().isInternetOn()){
           processAsyncSynchronization(context);
        }
    }

    public void processAsyncSynchronization(final Context context) {

        // The database read and network calls run off the calling thread, so onReceive returns
        // without waiting for them.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                // The queue is read once, at the start of the pass. Rows added after this are
                // handled by a later pass.
                List<SyncQueue> syncQueueList = AppDBManager.getInstance().getSyncQueueData();

                for (SyncQueue item : syncQueueList) {
                    // New photos are only uploaded when the connection allows cloud sync
                    if (item.type == SyncRecordType.Photo.getValue() && item.action.equalsIgnoreCase("New")
                            && !item.dateAdded.equals("")
                            && !DeviceConnectivityHelper.getInstance().syncEnabled(context)
                            )
                    {
                        // A skipped photo is neither deleted nor counted as a failure. It stays
                        // queued with its retry count unchanged until a pass where cloud sync is
                        // allowed.
                        continue;
                    }
                    // Items are processed one at a time on this thread. Exceptions are caught
                    // inside, so a failing item does not stop the loop.
                    processSynchronizationRequest(item);
                }
            }
        });
    }

    /**
     * A row is attempted while retryCount is at most the configured maximum. For example, with a
     * maximum of 3, attempts happen at counts 0, 1, 2 and 3; on the next pass the count is 4, and
     * the row is deleted without a call.
     */
    private void processSynchronizationRequest(SyncQueue syncRequest) {
        try {
            // The type value is used as an index into the enum constants. A value outside that
            // range throws, which is caught below and leaves the row untouched.
            Log.d("QueueSynchronization", String.format("Processing record %d of type %s with action %s",
                    syncRequest.objectId, SyncRecordType.values()[syncRequest.type],
                    syncRequest.action));

            if (syncRequest.retryCount <= AppConfiguration.MaximumSyncQueueRetryAttempts) {
                if (processRequest(syncRequest)) {
                    Log.d("QueueSynchronization", String.format("Record %d of type %s with action %s has synchronized successfully",
                            syncRequest.objectId, SyncRecordType.values()[syncRequest.type],
                            syncRequest.action));
                    // The row is removed by its queue Id, so the same change is not sent again.
                    AppDBManager.getInstance().deleteFromSyncQueueTable(syncRequest.Id);
                } else {
                    Log.d("QueueSynchronization", String.format("Record %d of type %s with action %s has failed. Incrementing failure count to %d",
                            syncRequest.objectId, SyncRecordType.values()[syncRequest.type],
                            syncRequest.action, syncRequest.retryCount + 1));
                    // Only the stored count is raised; the in-memory item is discarded, and the
                    // new count is read on the next pass.
                    AppDBManager.getInstance().incrementSyncRetryCount(syncRequest.Id, syncRequest.retryCount + 1);
                }
            }
            else {
                Log.d("QueueSynchronization", String.format("Record ID:%d of type %s with action %s is no longer valid",
                        syncRequest.Id, SyncRecordType.values()[syncRequest.type],
                        syncRequest.action));
                // A row over the limit is dropped without being sent, so its change never reaches
                // the server through this queue.
                AppDBManager.getInstance().deleteFromSyncQueueTable(syncRequest.Id);
            }
        } catch (Exception e) {
            // An exception that escapes processRequest is logged and swallowed. The row is neither
            // deleted nor re-counted, so it is retried on the next pass at the same count.
            Log.e("QueueSynchronization", String.format("Background synchronization error has occurred %s", e.getMessage()));
        }
    }

    /**
     * Returns true only when the chosen service call reports success. New and Update send the
     * local row id (localId); every other action falls through to delete, which sends the server
     * id (objectId). For Parent, any action other than Update deletes.
     */
    private boolean processRequest(SyncQueue syncRequest) {

        boolean syncResult = false;

        try {
            // An enum constant without a case here leaves syncResult false, which counts as a
            // failed attempt.
            switch (SyncRecordType.values()[syncRequest.type]) {
                case Parent:
                    if (syncRequest.action.equalsIgnoreCase("Update")) {
                        syncResult = WebApiSynchronizationService.getInstance().updateParent().isSuccess();
                    } else {
                        syncResult = WebApiSynchronizationService.getInstance().deleteParent().isSuccess();
                    }
                    break;

                case BabyDetail:
                    if (syncRequest.action.equalsIgnoreCase("New")) {
                        syncResult = WebApiSynchronizationService.getInstance().newBabyDetail(syncRequest.localId).isSuccess();
                    } else if (syncRequest.action.equalsIgnoreCase("Update")) {
                        syncResult = WebApiSynchronizationService.getInstance().updateBabyDetail(syncRequest.localId).isSuccess();
                    } else {
                        // Delete calls return a boolean directly, while new and update calls
                        // return a WebApiCallResult whose isSuccess checks for HTTP 200.
                        syncResult = WebApiSynchronizationService.getInstance().deleteBabyDetail(syncRequest.objectId);
                    }
                    break;

                case BMIData:
                    if (syncRequest.action.equalsIgnoreCase("New")) {
                        syncResult = WebApiSynchronizationService.getInstance().newBmiData(syncRequest.localId).isSuccess();
                    } else if (syncRequest.action.equalsIgnoreCase("Update")) {
                        syncResult = WebApiSynchronizationService.getInstance().updateBmiData(syncRequest.localId).isSuccess();
                    } else {
                        syncResult = WebApiSynchronizationService.getInstance().deleteBmiData(syncRequest.objectId);
                    }
                    break;

                case CalendarEvent:
                    if (syncRequest.action.equalsIgnoreCase("New")) {
                        syncResult = WebApiSynchronizationService.getInstance().newCalendarEvent(syncRequest.localId).isSuccess();
                    } else if (syncRequest.action.equalsIgnoreCase("Update")) {
                        syncResult = WebApiSynchronizationService.getInstance().updateCalendarEvent(syncRequest.localId).isSuccess();
                    } else {
                        syncResult = WebApiSynchronizationService.getInstance().deleteCalenderEvent(syncRequest.objectId);
                    }
                    break;

                case Milestone:
                    if (syncRequest.action.equalsIgnoreCase("New")) {
                        syncResult = WebApiSynchronizationService.getInstance().newMilestone(syncRequest.localId).isSuccess();
                    } else if (syncRequest.action.equalsIgnoreCase("Update")) {
                        syncResult = WebApiSynchronizationService.getInstance().updateMilestone(syncRequest.localId).isSuccess();
                    } else {
                        syncResult = WebApiSynchronizationService.getInstance().deleteMilestone(syncRequest.objectId);
                    }
                    break;

                case Vaccination:
                    if (syncRequest.action.equalsIgnoreCase("New")) {
                        syncResult = WebApiSynchronizationService.getInstance().newVaccination(syncRequest.localId).isSuccess();
                    } else if (syncRequest.action.equalsIgnoreCase("Update")) {
                        syncResult = WebApiSynchronizationService.getInstance().updateVaccination(syncRequest.localId).isSuccess();
                    } else {
                        syncResult = WebApiSynchronizationService.getInstance().deleteVaccination(syncRequest.objectId);
                    }
                    break;

                case Photo:
                    if (syncRequest.action.equalsIgnoreCase("New")) {
                        syncResult = WebApiSynchronizationService.getInstance().newPhoto(syncRequest.localId);
                    } else if (syncRequest.action.equalsIgnoreCase("Update")) {
                        // Photo updates are never sent. The false result counts as a failure on
                        // each pass, so such rows are deleted once they pass the retry limit.
                        syncResult = false;
                    } else {
                        syncResult = WebApiSynchronizationService.getInstance().deletePhoto(syncRequest.objectId);
                    }
                    break;
            }
        } catch (Exception syncException) {
            // Because the exception is caught here, the caller treats it as an ordinary failure
            // and raises the retry count. An exception thrown outside this method leaves the count
            // unchanged.
            Log.e("QueueSynchronization", String.format("An error occurred processing a sync request for record with id %d with error %s",
                    syncRequest.Id,
                    syncException.getMessage()));
            syncResult = false;
        }
        return syncResult;
    }
}
