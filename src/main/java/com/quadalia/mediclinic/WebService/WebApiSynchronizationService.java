/*
 * Pushes locally stored records to the web API, one call per record and action. Each new or update
 * method loads a model by its local id through AppDBManager and serializes it with toPostJSON or
 * topPutJSON. It sends the JSON through ApiBroker to AppConfiguration.ApiEndpointUrl plus the
 * resource name, then feeds the response JSON back into that model with
 * updateWithNewJsonProperties. Delete methods instead build a query string from a server id and
 * the parentId held in AppSession, and mostly report a boolean. Every method waits for ApiBroker's
 * result, and request failures are logged under the "Synchronization" tag rather than thrown.
 */
package com.quadalia.mediclinic.WebService;

import android.net.Uri;
import android.util.Log;

import com.quadalia.mediclinic.DataStore.AppDBManager;
import com.quadalia.mediclinic.Utils.AppSession;
import com.quadalia.mediclinic.Utils.Constants;
import com.quadalia.mediclinic.Utils.Models.BabyDetail;
import com.quadalia.mediclinic.Utils.Models.BmiData;
import com.quadalia.mediclinic.Utils.Models.CalendarEvent;
import com.quadalia.mediclinic.Utils.Models.Milestone;
import com.quadalia.mediclinic.Utils.Models.Photo;
import com.quadalia.mediclinic.Utils.Models.Vaccination;
import com.quadalia.mediclinic.beans.ParentDetails;

import java.io.IOException;

import org.json.JSONObject;

public class WebApiSynchronizationService {
    /**
     * Volatile so that a thread reading a non-null value in the unlocked first check sees a fully
     * constructed instance under double-checked locking.
     */
    private static volatile WebApiSynchronizationService instance = null;

    /**
     * Lazily creates the shared instance; the second null check inside the lock stops two threads
     * that both passed the first check from each creating one.
     */
    public static WebApiSynchronizationService getInstance() {
        if (instance == null) {
            synchronized (WebApiSynchronizationService.class) {
                if (instance == null) {
                    instance = new WebApiSynchronizationService();
                }
            }
        }
        return instance;
    }

    /**
     * Sends a locally stored baby as a POST and merges the server's reply into the loaded object.
     * Returns null if the request throws an IOException; otherwise returns the broker's result,
     * which callers must inspect for success themselves.
     */
    public WebApiCallResult newBabyDetail(long babyLocalId) {
        WebApiCallResult callResult = null;
        BabyDetail babyToSynchronize = AppDBManager.getInstance().getBabyDetailByLocalId(babyLocalId);
        // No id goes in the URL; the record is identified only by the JSON body.
        String webApiEndpointUrl = AppConfiguration.ApiEndpointUrl +"BabyDetail";

        try {
            callResult = ApiBroker.getInstance().executePost(webApiEndpointUrl, babyToSynchronize.toPostJSON());
            // Runs whenever executePost returns without throwing, whatever callResult.isSuccess()
            // would say, so JsonData from an unsuccessful response is passed in as well.
            babyToSynchronize.updateWithNewJsonProperties(callResult.JsonData);
        } catch (IOException e) {
            Log.e("Synchronization", String.format("An error occurred posting BabyDetail to server with object id %d - %s",
                    babyToSynchronize.objectId, e.getMessage()));
        }

        return callResult;
    }

    /**
     * Same flow as newBabyDetail against the same URL, but sends topPutJSON as a PUT.
     */
    public WebApiCallResult updateBabyDetail(long localBabyId) {
        WebApiCallResult callResult = null;
        BabyDetail babyToSynchronize = AppDBManager.getInstance().getBabyDetailByLocalId(localBabyId);
        String webApiEndpointUrl = AppConfiguration.ApiEndpointUrl + "BabyDetail";

        try {
            callResult = ApiBroker.getInstance().executePut(webApiEndpointUrl, babyToSynchronize.topPutJSON());
            babyToSynchronize.updateWithNewJsonProperties(callResult.JsonData);
        } catch (IOException e) {
            Log.e("Synchronization", String.format("An error occurred posting BabyDetail to server with object id %d - %s",
                    babyToSynchronize.objectId, e.getMessage()));
        }

        return callResult;
    }

    /**
     * Asks the server to delete a baby by its server id. For parentId 7 and serverBabyId 42 the
     * URL ends in BabyDetail?parentId=7&babyId=42.
     */
    public boolean deleteBabyDetail(long serverBabyId) {
        boolean result = false;
        long parentId = AppSession.getInstance().parentId;
        String webApiEndpointUrl = AppConfiguration.ApiEndpointUrl +"BabyDetail?parentId="+parentId+"&babyId="+serverBabyId;

        // An id of zero or below sends no request and returns true, so a baby that has no server
        // id counts as already deleted.
        if(serverBabyId>0) {
            try {
                WebApiCallResult callResult = ApiBroker.getInstance().executeDelete(webApiEndpointUrl);
                // A completed request that the broker reports as unsuccessful returns false and is
                // logged as a warning, not an error.
                if (callResult.isSuccess()) {
                    result = true;
                } else {
                    Log.w("Synchronization", String.format("An error occurred delete BabyDetail to server with object id %d",
                            serverBabyId));
                }
            } catch (IOException e) {
                Log.e("Synchronization", String.format("An error occurred delete BabyDetail to server with object id %d - %s",
                        serverBabyId, e.getMessage()));
                // A request that fails with an I/O error is reported as not done
                result = false;
            }
        }else result=true;

        return result;
    }

    /**
     * POSTs a stored BmiData record in the same flow as newBabyDetail: null on IOException,
     * otherwise the broker result after its JSON is merged into the loaded object.
     */
    public WebApiCallResult newBmiData(long localBMIDataId) {
        WebApiCallResult callResult = null;
        BmiData bmiDataToSynchronize = AppDBManager.getInstance().getBmiDataByLocalId(localBMIDataId);
        String webApiEndpointUrl = AppConfiguration.ApiEndpointUrl +"BmiData";

        try {
            callResult = ApiBroker.getInstance().executePost(webApiEndpointUrl, bmiDataToSynchronize.toPostJSON());
            bmiDataToSynchronize.updateWithNewJsonProperties(callResult.JsonData);
        } catch (IOException e) {
            Log.e("Synchronization", String.format("An error occurred posting BmiData to server with object id %d - %s",
                    bmiDataToSynchronize.objectId, e.getMessage()));
        }

        return callResult;
    }

    /**
     * PUT counterpart of newBmiData, using topPutJSON on the same endpoint.
     */
    public WebApiCallResult updateBmiData(long localBMIDataId) {
        WebApiCallResult callResult = null;

        BmiData bmiDataToSynchronize = AppDBManager.getInstance().getBmiDataByLocalId(localBMIDataId);

        String webApiEndpointUrl = AppConfiguration.ApiEndpointUrl +"BmiData";

        try {
            callResult = ApiBroker.getInstance().executePut(webApiEndpointUrl, bmiDataToSynchronize.topPutJSON());
            bmiDataToSynchronize.updateWithNewJsonProperties(callResult.JsonData);
        } catch (IOException e) {
            Log.e("Synchronization", String.format("An error occurred posting BmiData to server with object id %d - %s",
                    bmiDataToSynchronize.objectId, e.getMessage()));
        }

        return callResult;
    }

    /**
     * Unlike deleteBabyDetail there is no id guard here, so an id of 0 still sends a request with
     * bmiDataId=0.
     */
    public boolean deleteBmiData(long serverBMIDataId) {
        boolean result = false;
        long parentId = AppSession.getInstance().parentId;
        String webApiEndpointUrl = AppConfiguration.ApiEndpointUrl +"BmiData?parentId="+parentId+"&bmiDataId="+serverBMIDataId;
        try {
            WebApiCallResult callResult = ApiBroker.getInstance().executeDelete(webApiEndpointUrl);
            if (callResult.isSuccess()) {
                result = true;
            } else {
                Log.w("Synchronization", String.format("An error occurred delete BmiData to server with object id %d",
                        serverBMIDataId));
            }
        } catch (IOException e) {
            Log.e("Synchronization", String.format("An error occurred delete BmiData to server with object id %d - %s",
                    serverBMIDataId, e.getMessage()));
            // A request that fails with an I/O error is reported as not done
            result = false;
        }

        return result;
    }

    /**
     * POSTs a stored calendar event and merges the reply into it; returns null when the request
     * throws an IOException.
     */
    public WebApiCallResult newCalendarEvent(long localCalendarEventId) {
        WebApiCallResult callResult = null;
        CalendarEvent calendarEventToSynchronize = AppDBManager.getInstance().getCalendarEventByLocalId(localCalendarEventId);
        String webApiEndpointUrl = AppConfiguration.ApiEndpointUrl +"CalendarEvent";

        try {
            callResult = ApiBroker.getInstance().executePost(webApiEndpointUrl, calendarEventToSynchronize.toPostJSON());
            calendarEventToSynchronize.updateWithNewJsonProperties(callResult.JsonData);
        } catch (IOException e) {
            Log.e("Synchronization", String.format("An error occurred posting CalendarEvent to server with object id %d - %s",
                    calendarEventToSynchronize.objectId, e.getMessage()));
        }

        return callResult;
    }

    /**
     * PUT counterpart of newCalendarEvent, using topPutJSON.
     */
    public WebApiCallResult updateCalendarEvent(long localCalendarEventId) {
        WebApiCallResult callResult = null;
        CalendarEvent calendarEventToSynchronize = AppDBManager.getInstance().getCalendarEventByLocalId(localCalendarEventId);
        String webApiEndpointUrl = AppConfiguration.ApiEndpointUrl + "CalendarEvent";

        try {
            callResult = ApiBroker.getInstance().executePut(webApiEndpointUrl, calendarEventToSynchronize.topPutJSON());
            calendarEventToSynchronize.updateWithNewJsonProperties(callResult.JsonData);
        } catch (IOException e) {
            Log.e("Synchronization", String.format("An error occurred posting CalendarEvent to server with object id %d - %s",
                    calendarEventToSynchronize.objectId, e.getMessage()));
        }

        return callResult;
    }

    /**
     * Deletes a calendar event by server id together with the session's parentId; returns true
     * only when the broker reports success, and applies no guard on the id value.
     */
    public boolean deleteCalenderEvent(long serverCalendarEventId) {
        boolean result = false;
        long parentId = AppSession.getInstance().parentId;
        String webApiEndpointUrl = AppConfiguration.ApiEndpointUrl +"CalendarEvent?parentId="+parentId+"&calendarEventId="+serverCalendarEventId;
        try {
            WebApiCallResult callResult = ApiBroker.getInstance().executeDelete(webApiEndpointUrl);
            if (callResult.isSuccess()) {
                result = true;
            } else {
                Log.w("Synchronization", String.format("An error occurred delete BmiData to server with object id %d",
                        serverCalendarEventId));
            }
        } catch (IOException e) {
            Log.e("Synchronization", String.format("An error occurred delete BmiData to server with object id %d - %s",
                    serverCalendarEventId, e.getMessage()));
            // A request that fails with an I/O error is reported as not done
            result = false;
        }

        return result;
    }

    /**
     * POSTs a stored milestone and merges the reply into it; a null result means the request
     * threw.
     */
    public WebApiCallResult newMilestone(long localMilestoneId) {
        WebApiCallResult callResult = null;
        Milestone milestoneToSynchronize = AppDBManager.getInstance().getMilestoneByLocalId(localMilestoneId);
        String webApiEndpointUrl = AppConfiguration.ApiEndpointUrl +"Milestone";

        try {
            callResult = ApiBroker.getInstance().executePost(webApiEndpointUrl, milestoneToSynchronize.toPostJSON());
            milestoneToSynchronize.updateWithNewJsonProperties(callResult.JsonData);
        } catch (IOException e) {
            Log.e("Synchronization", String.format("An error occurred posting Milestone to server with object id %d - %s",
                    milestoneToSynchronize.objectId, e.getMessage()));
        }

        return callResult;
    }

    /**
     * PUT counterpart of newMilestone, using topPutJSON.
     */
    public  WebApiCallResult updateMilestone(long localMilestoneId) {
        WebApiCallResult callResult = null;
        Milestone milestoneToSynchronize = AppDBManager.getInstance().getMilestoneByLocalId(localMilestoneId);
        String webApiEndpointUrl = AppConfiguration.ApiEndpointUrl + "Milestone";

        try {
            callResult = ApiBroker.getInstance().executePut(webApiEndpointUrl, milestoneToSynchronize.topPutJSON());
            milestoneToSynchronize.updateWithNewJsonProperties(callResult.JsonData);
        } catch (IOException e) {
            Log.e("Synchronization", String.format("An error occurred posting Milestone to server with object id %d - %s",
                    milestoneToSynchronize.objectId, e.getMessage()));
        }

        return callResult;
    }

    /**
     * Deletes a milestone by server id; returns false on an unsuccessful response or an
     * IOException.
     */
    public boolean deleteMilestone(long serverMilestoneId) {
        boolean result = false;
        long parentId = AppSession.getInstance().parentId;
        String webApiEndpointUrl = AppConfiguration.ApiEndpointUrl +"Milestone?parentId="+parentId+"&milestoneId="+serverMilestoneId;
        try {
            WebApiCallResult callResult = ApiBroker.getInstance().executeDelete(webApiEndpointUrl);
            if (callResult.isSuccess()) {
                result = true;
            } else {
                Log.w("Synchronization", String.format("An error occurred delete Milestone to server with object id %d",
                        serverMilestoneId));
            }
        } catch (IOException e) {
            Log.e("Synchronization", String.format("An error occurred delete Milestone to server with object id %d - %s",
                    serverMilestoneId, e.getMessage()));
            // A request that fails with an I/O error is reported as not done
            result = false;
        }

        return result;
    }

    /**
     * Takes no id: getParentDetails supplies the one stored parent, whose topPutJSON is sent as a
     * PUT to the Parent endpoint and whose object then absorbs the reply.
     */
    public WebApiCallResult updateParent() {
        WebApiCallResult callResult = null;
        ParentDetails parentDetailsToSynchronize = AppDBManager.getInstance().getParentDetails();
        String webApiEndpointUrl = AppConfiguration.ApiEndpointUrl + "Parent";

        try {
            callResult = ApiBroker.getInstance().executePut(webApiEndpointUrl, parentDetailsToSynchronize.topPutJSON());
            parentDetailsToSynchronize.updateWithNewJsonProperties(callResult.JsonData);
        } catch (IOException e) {
            Log.e("Synchronization", String.format("An error occurred posting Parent to server with object id %d - %s",
                    parentDetailsToSynchronize.PARENT_SERVER_ID, e.getMessage()));
        }

        return callResult;
    }

    /**
     * Unlike the other deletes, this returns the raw broker result rather than a boolean, and
     * takes the parent id from the stored ParentDetails instead of AppSession; null means the
     * request threw.
     */
    public WebApiCallResult deleteParent() {
        WebApiCallResult callResult = null;
        ParentDetails parentDetailsToSynchronize = AppDBManager.getInstance().getParentDetails();
        String webApiEndpointUrl = AppConfiguration.ApiEndpointUrl + "Parent?parentId=" + parentDetailsToSynchronize.PARENT_SERVER_ID;

        try {
            callResult = ApiBroker.getInstance().executeDelete(webApiEndpointUrl);
        } catch (IOException e) {
            Log.e("Synchronization", String.format("An error occurred delete Parent to server with object id %d - %s",
                    parentDetailsToSynchronize.getPARENT_SERVER_ID(), e.getMessage()));
        }

        return callResult;
    }

    /**
     * Uploads a stored photo file as a multipart POST and returns whether the broker reported
     * success. Metadata travels only in the query string: parentId, photoType and, depending on
     * the type, relatedId.
     */
    public boolean newPhoto(long localPhotoId) {
        // Starts as an empty result rather than null, so the final isSuccess() call still has an
        // object when the upload throws; the return value then comes from this fresh result.
        WebApiCallResult callResult = new WebApiCallResult();
        Photo photoItemToSynchronize = AppDBManager.getInstance().getPhotoByLocalId(localPhotoId);
        String webApiEndpointUrl = AppConfiguration.ApiEndpointUrl+"photo?"+"parentId="+photoItemToSynchronize.parentId+"&photoType="+photoItemToSynchronize.photoType;

        // Types are matched case-insensitively against the enum names. For photoType Milestone
        // with milestoneId 5 the URL gains &relatedId=5; with milestoneId 0 no relatedId is added.
        if(photoItemToSynchronize.photoType.equalsIgnoreCase(Constants.PhotoType.Milestone.toString())){
            if(photoItemToSynchronize.milestoneId>0){
                webApiEndpointUrl =webApiEndpointUrl+"&relatedId="+photoItemToSynchronize.milestoneId;
            }
        }else if(photoItemToSynchronize.photoType.equalsIgnoreCase(Constants.PhotoType.BabyProfile.toString())){
            if(photoItemToSynchronize.babyId>0){
                webApiEndpointUrl =webApiEndpointUrl+"&relatedId="+photoItemToSynchronize.babyId;
            }
        }else if(photoItemToSynchronize.photoType.equalsIgnoreCase(Constants.PhotoType.Gallery.toString())){
            // Gallery photos always send relatedId=0, while a type matching none of the three
            // branches sends no relatedId at all.
            webApiEndpointUrl =webApiEndpointUrl+"&relatedId="+0;
        }
        // blobLocation is handed to the broker as the path of the file to upload.
        String photoFilePath = photoItemToSynchronize.blobLocation;

        try {
            // If the upload succeeds but updateWithNewJsonProperties then throws, callResult
            // already holds the broker's result, so the method still reports the upload's own
            // success.
            callResult = ApiBroker.getInstance().executeMultiPartPost(webApiEndpointUrl, photoFilePath);
            photoItemToSynchronize.updateWithNewJsonProperties(callResult.JsonData);
        } catch (Exception e) {
            Log.e("Synchronization", String.format("An error occurred posting signature data for document with object id %d - %s",
                    photoItemToSynchronize.objectId, e.getMessage()));
        }

        return callResult.isSuccess();
    }

    /**
     * Deletes a photo by server id; it catches any Exception, not only IOException, and returns
     * false for it.
     */
    public boolean deletePhoto(long serverPhotoId) {
        boolean result = false;
        long parentId = AppSession.getInstance().parentId;
        String webApiEndpointUrl = AppConfiguration.ApiEndpointUrl +"Photo?parentId="+parentId+"&photoId="+serverPhotoId;
        try {
            WebApiCallResult callResult = ApiBroker.getInstance().executeDelete(webApiEndpointUrl);
            if (callResult.isSuccess()) {
                result = true;
            } else {
                Log.w("Synchronization", String.format("An error occurred delete Parent to server with object id %d",
                        serverPhotoId));
            }
        } catch (Exception e) {
            Log.e("Synchronization", String.format("An error occurred delete Parent to server with object id %d - %s",
                    serverPhotoId, e.getMessage()));
            // A request that fails with an error is reported as not done
            result = false;
        }

        return result;
    }

    /**
     * Sends the new password in the query string with an empty JSON body. Uri.encode
     * percent-escapes it, so characters such as & or = cannot split or add query parameters; a
     * null result means the request threw.
     */
    public WebApiCallResult publishResetPassword(long parentId, String password){
        WebApiCallResult callResult = null;
        String webApiEndpointUrl = AppConfiguration.ApiEndpointUrl +"Parent/ChangePassword?parentId="+parentId+"&newPassword="+Uri.encode(password);
        try {
            callResult = ApiBroker.getInstance().executePut(webApiEndpointUrl, new JSONObject());
        } catch (IOException e) {
            Log.e("Synchronization", String.format("An error occurred posting Parent to server with object id %d - %s",
                    parentId, e.getMessage()));
        }

        return callResult;
    }

    /**
     * POSTs a stored vaccination and merges the reply into it; returns null when the request
     * throws an IOException.
     */
    public WebApiCallResult newVaccination(long localVaccinationId) {
        WebApiCallResult callResult = null;
        Vaccination vaccinationToSynchronize = AppDBManager.getInstance().getVaccinationByLocalId(localVaccinationId);
        String webApiEndpointUrl = AppConfiguration.ApiEndpointUrl +"Vaccination";

        try {
            callResult = ApiBroker.getInstance().executePost(webApiEndpointUrl, vaccinationToSynchronize.toPostJSON());
            vaccinationToSynchronize.updateWithNewJsonProperties(callResult.JsonData);
        } catch (IOException e) {
            Log.e("Synchronization", String.format("An error occurred posting Vaccination to server with object id %d - %s",
                    vaccinationToSynchronize.objectId, e.getMessage()));
        }

        return callResult;
    }

    /**
     * PUT counterpart of newVaccination, using topPutJSON.
     */
    public WebApiCallResult updateVaccination(long localVaccinationId) {
        WebApiCallResult callResult = null;
        Vaccination vaccinationToSynchronize = AppDBManager.getInstance().getVaccinationByLocalId(localVaccinationId);
        String webApiEndpointUrl = AppConfiguration.ApiEndpointUrl + "Vaccination";

        try {
            callResult = ApiBroker.getInstance().executePut(webApiEndpointUrl, vaccinationToSynchronize.topPutJSON());
            vaccinationToSynchronize.updateWithNewJsonProperties(callResult.JsonData);
        } catch (IOException e) {
            Log.e("Synchronization", String.format("An error occurred posting Vaccination to server with object id %d - %s",
                    vaccinationToSynchronize.objectId, e.getMessage()));
        }

        return callResult;
    }

    /**
     * Deletes a vaccination by server id together with the session's parentId; returns true only
     * on a successful broker result.
     */
    public boolean deleteVaccination(long serverVaccinationId) {
        boolean result = false;
        long parentId = AppSession.getInstance().parentId;
        String webApiEndpointUrl = AppConfiguration.ApiEndpointUrl +"Vaccination?parentId="+parentId+"&vaccinationId="+serverVaccinationId;
        try {
            WebApiCallResult callResult = ApiBroker.getInstance().executeDelete(webApiEndpointUrl);
            if (callResult.isSuccess()) {
                result = true;
            } else {
                Log.w("Synchronization", String.format("An error occurred delete Vaccination to server with object id %d",
                        serverVaccinationId));
            }
        } catch (IOException e) {
            Log.e("Synchronization", String.format("An error occurred delete Vaccination to server with object id %d - %s",
                    serverVaccinationId, e.getMessage()));
            // A request that fails with an I/O error is reported as not done
            result = false;
        }

        return result;
    }
}
