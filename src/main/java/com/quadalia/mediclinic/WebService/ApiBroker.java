/*
 * Sends JSON, plain-string, file and photo bodies to the web API over HttpURLConnection and packs
 * each reply into a WebApiCallResult. Each request method opens its own connection. Every method
 * except the file upload sets the four session headers from the AppSession singleton and the
 * AppConfiguration timeouts. URL parsing and opening the connection happen outside the try blocks,
 * so those failures propagate, while failures during the exchange are logged instead of thrown.
 * Photo sync runs from executeMultiPartPost(long) through attemptMultipartPost, which reads the
 * Photo row, decides whether an upload is needed and answers with status strings rather than an
 * HTTP code. The broker is a lazily created singleton with no per-call state.
 */
package com.quadalia.mediclinic.WebService;

import android.util.Log;

import com.quadalia.mediclinic.DataStore.AppDBManager;
import com.quadalia.mediclinic.Utils.AppSession;
import com.quadalia.mediclinic.Utils.Constants;
import com.quadalia.mediclinic.Utils.Information;
import com.quadalia.mediclinic.Utils.Models.Photo;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class ApiBroker {

    /**
     * volatile lets the double-checked locking in getInstance hand other threads a fully
     * constructed broker.
     */
    private static volatile ApiBroker instance = null;

    private ApiBroker() {
    }

    /**
     * The first null check skips the lock once the broker exists; the second, inside the lock,
     * stops two threads that both saw null from each creating one.
     */
    public static ApiBroker getInstance() {
        if (instance == null) {
            synchronized (ApiBroker.class) {
                if (instance == null) instance = new ApiBroker();
            }
        }

        return instance;
    }


    /**
     * Returns the HTTP status and the raw reply text; a null data object throws inside the try and
     * so comes back as code 0 with an empty body.
     */
    public WebApiCallResult executePost(String urlPath, JSONObject data) throws IOException {
        String jsonData = "";
        WebApiCallResult result = new WebApiCallResult();

        AppSession appSession = AppSession.getInstance();

        URL url = new URL(urlPath);
        HttpURLConnection request = (HttpURLConnection) url.openConnection();

        request.setRequestMethod("POST");
        request.setDefaultUseCaches(false);
        request.setDoInput(true);

        // Set the http request to post
        request.setDoOutput(true);

        // The headers are read from the shared AppSession at call time, so a session key changed
        // after this point does not affect this request.
        request.setRequestProperty(Information.XSessionId, appSession.sessionKey);
        request.setRequestProperty(Information.XClientId,  appSession.deviceKey);
        request.setRequestProperty(Information.XPlatformId, appSession.platformId);
        request.setRequestProperty(Information.XPlatformVersion, appSession.platformVersionLabel);
        request.setRequestProperty("Content-Type", "application/json");
        // Both limits are 90 000 ms; a stall past either raises SocketTimeoutException, which the
        // catch below turns into code 0.
        request.setConnectTimeout(AppConfiguration.DefaultConnectionTimeout);
        request.setReadTimeout(AppConfiguration.DefaultSocketTimeout);

        int httpResponseCode = 0;

        try {
            // The body must be written before getResponseCode, because reading the status is what
            // sends the request.
            StringEntity se = new StringEntity(data.toString(), "UTF-8");
            OutputStream os = request.getOutputStream();
            se.writeTo(os);
            os.flush();

            // For a status of 400 or above, HttpURLConnection throws from its input stream, so
            // getContent fails and the catch replaces that status (for example 404) with 0.
            httpResponseCode = request.getResponseCode();
            Object content = request.getContent();
            if (content != null) {
                InputStream responseInputStream = request.getInputStream();

                // With no charset given, the platform default decodes the reply. readLine drops
                // line breaks, so a multi-line reply is joined into one string, which is harmless
                // for JSON.
                BufferedReader br = new BufferedReader(new InputStreamReader(responseInputStream));
                StringBuilder sb = new StringBuilder();
                String output;
                while ((output = br.readLine()) != null) {
                    sb.append(output);
                }

                jsonData = sb.toString();
                responseInputStream.close();
                request.disconnect();
            }
        } catch (Exception ex) {
            Log.e("Synchronization", "An error occurred posting data to the server " + ex.getMessage());
            // Zero marks a failed exchange and cannot be confused with a real HTTP status.
            httpResponseCode = 0;
        }

        result.JsonData = jsonData;
        result.ResponseCode = httpResponseCode;

        return result;
    }

    /**
     * Same exchange as executePost, except the caller passes an already serialised body, such as a
     * JSON array string; the Content-Type stays application/json.
     */
    public WebApiCallResult executePostWithString(String urlPath, String data) throws IOException {
        String jsonData = "";
        WebApiCallResult result = new WebApiCallResult();

        AppSession appSession = AppSession.getInstance();

        URL url = new URL(urlPath);
        HttpURLConnection request = (HttpURLConnection) url.openConnection();

        request.setRequestMethod("POST");
        request.setDefaultUseCaches(false);
        request.setDoInput(true);

        // Set the http request to post
        request.setDoOutput(true);

        request.setRequestProperty(Information.XSessionId, appSession.sessionKey);
        request.setRequestProperty(Information.XClientId,  appSession.deviceKey);
        request.setRequestProperty(Information.XPlatformId, appSession.platformId);
        request.setRequestProperty(Information.XPlatformVersion, appSession.platformVersionLabel);
        request.setRequestProperty("Content-Type", "application/json");
        request.setConnectTimeout(AppConfiguration.DefaultConnectionTimeout);
        request.setReadTimeout(AppConfiguration.DefaultSocketTimeout);

        int httpResponseCode = 0;

        try {
            StringEntity se = new StringEntity( data, "UTF-8");
            OutputStream os = request.getOutputStream();
            se.writeTo(os);
            os.flush();

            httpResponseCode = request.getResponseCode();
            Object content = request.getContent();
            if (content != null) {
                InputStream responseInputStream = request.getInputStream();

                BufferedReader br = new BufferedReader(new InputStreamReader(responseInputStream));
                StringBuilder sb = new StringBuilder();
                String output;
                while ((output = br.readLine()) != null) {
                    sb.append(output);
                }

                jsonData = sb.toString();
                responseInputStream.close();
                request.disconnect();
            }
        } catch (Exception ex) {
            Log.e("Synchronization", "An error occurred posting data to the server " + ex.getMessage());
            httpResponseCode = 0;
        }

        result.JsonData = jsonData;
        result.ResponseCode = httpResponseCode;

        return result;
    }

    /**
     * PUT counterpart of executePost, with the same headers, timeouts, reply reading and
     * zero-on-failure rule.
     */
    public WebApiCallResult executePut(String urlPath, JSONObject data) throws IOException {
        String jsonData = "";
        WebApiCallResult result = new WebApiCallResult();

        AppSession appSession = AppSession.getInstance();

        URL url = new URL(urlPath);
        HttpURLConnection request = (HttpURLConnection) url.openConnection();

        request.setRequestMethod("PUT");
        request.setDefaultUseCaches(false);
        request.setDoInput(true);

        // The request carries a body
        request.setDoOutput(true);

        request.setRequestProperty(Information.XSessionId, appSession.sessionKey);
        request.setRequestProperty(Information.XClientId, appSession.deviceKey);
        request.setRequestProperty(Information.XPlatformId, appSession.platformId);
        request.setRequestProperty(Information.XPlatformVersion, appSession.platformVersionLabel);

        request.setRequestProperty("Content-Type", "application/json");
        request.setConnectTimeout(AppConfiguration.DefaultConnectionTimeout);
        request.setReadTimeout(AppConfiguration.DefaultSocketTimeout);

        int httpResponseCode = 0;

        try {
            StringEntity se = new StringEntity(data.toString(), "UTF-8");
            OutputStream os = request.getOutputStream();
            se.writeTo(os);
            os.flush();

            httpResponseCode = request.getResponseCode();
            Object content = request.getContent();
            if (content != null) {
                InputStream responseInputStream = request.getInputStream();

                BufferedReader br = new BufferedReader(new InputStreamReader(responseInputStream));
                StringBuilder sb = new StringBuilder();
                String output;
                while ((output = br.readLine()) != null) {
                    sb.append(output);
                }

                jsonData = sb.toString();
                responseInputStream.close();
                request.disconnect();
            }
        } catch (Exception ex) {
            Log.e("Synchronization", "An error occurred putting data to the server " + ex.getMessage());
            httpResponseCode = 0;
        }

        result.JsonData = jsonData;
        result.ResponseCode = httpResponseCode;

        return result;
    }

    /**
     * Uploads one local file in a hand-built multipart/form-data body under the field photoFile.
     * It returns the status, plus the reply text only when the status is 200. If the file does not
     * exist, no request is sent and the result is code 0 with an empty body.
     */
    public WebApiCallResult executeMultiPartPost(String postUrl, String fileCompletePath) throws Exception {

        int httpResponseCode = 0;
        StringBuilder jsonData = new StringBuilder();
        HttpURLConnection httpConnection = null;

        final String lineEnd = "\r\n";
        final String twoHyphens = "--";
        // Each part opens with "--" plus this boundary, and the body closes with "--" + boundary +
        // "--"; the Content-Type header below must name the same boundary so the server can split
        // the parts.
        final String boundary = "*****";
        // Caps each chunk at 1024 * 1024 = 1 048 576 bytes.
        final int maxBufferSize = 1024 * 1024;

        int lastSlashIndex = fileCompletePath.lastIndexOf("/");
        String fileName = fileCompletePath.substring(lastSlashIndex + 1);
        String filePath = fileCompletePath.replace("file://", "");

        try {

            File uploadFile = new File(filePath);

            if (uploadFile.exists()) {

                Log.e("Synchronization", "Photo image file exist: " + filePath);

                FileInputStream fileInputStream = new FileInputStream(new File(filePath));
                URL url = new URL(postUrl);

                AppSession appSession = AppSession.getInstance();
                httpConnection = (HttpURLConnection) url.openConnection();

                httpConnection.setRequestProperty(Information.XSessionId, appSession.sessionKey);
                httpConnection.setRequestProperty(Information.XClientId, appSession.deviceKey);
                httpConnection.setRequestProperty(Information.XPlatformId, appSession.platformId);
                httpConnection.setRequestProperty(Information.XPlatformVersion, appSession.platformVersionLabel);

                httpConnection.setDoInput(true);
                httpConnection.setDoOutput(true);
                httpConnection.setUseCaches(false);

                httpConnection.setRequestMethod("POST");
                httpConnection.setRequestProperty("Connection", "Keep-Alive");
                httpConnection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);

                DataOutputStream outputStream = new DataOutputStream(httpConnection.getOutputStream());
                outputStream.writeBytes(twoHyphens + boundary + lineEnd);

                outputStream.writeBytes("Content-Disposition: form-data; name=\"photoFile\";filename=\"" + fileName + "\"" + lineEnd);
                outputStream.writeBytes(lineEnd);

                // available() sizes each chunk. A 2.5 MiB file is read as 1 MiB, 1 MiB, then about
                // 0.5 MiB; after that available() is 0, read with length 0 returns 0, and the loop
                // ends. An empty file sends an empty part. The buffer is allocated once because
                // later chunk sizes never exceed the first.
                int bytesAvailable = fileInputStream.available();
                int bufferSize = Math.min(bytesAvailable, maxBufferSize);
                byte[] buffer = new byte[bufferSize];
                int bytesRead = fileInputStream.read(buffer, 0, bufferSize);

                while (bytesRead > 0) {
                    outputStream.write(buffer, 0, bufferSize);
                    bytesAvailable = fileInputStream.available();
                    bufferSize = Math.min(bytesAvailable, maxBufferSize);
                    bytesRead = fileInputStream.read(buffer, 0, bufferSize);
                }
                outputStream.writeBytes(lineEnd);
                outputStream.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);

                outputStream.flush();

                // The status read has its own try, so a failure here leaves code 0, still closes
                // the output stream and skips reading the reply.
                try {
                    httpResponseCode = httpConnection.getResponseCode();
                } catch (Exception e) {
                    Log.i("Log_Tag", "Response responseCode " + httpResponseCode);
                    e.printStackTrace();
                }
                outputStream.close();

                String line;

                //This means successful
                if (httpResponseCode == HttpURLConnection.HTTP_OK) {
                    // Only a 200 reply is read; any other status returns that code with an empty
                    // body.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(httpConnection.getInputStream()));
                    while ((line = reader.readLine()) != null) {
                        jsonData.append(line);
                    }

                    fileInputStream.close();
                    reader.close();
                }

                httpConnection.disconnect();
            }
            else {
                Log.e("Synchronization", "Photo image file NOT FOUND: " + filePath);
            }
        } catch (Exception ex) {
            // Any failure while opening the file, connecting or writing ends with code 0.
            Log.e("Synchronization", "An error occurred posting signature data to the server " + ex.getMessage());
            httpResponseCode = 0;
        } finally {
            // The finally block also disconnects on the exception path, where the disconnect
            // inside the try is never reached.
            if (httpConnection != null) {
                httpConnection.disconnect();
            }
        }

        WebApiCallResult result = new WebApiCallResult();
        result.JsonData = jsonData.toString();
        result.ResponseCode = httpResponseCode;

        return result;
    }

    /**
     * Uploads the photo row with this local id. JsonData gets the first element of
     * attemptMultipartPost's list: one of the SYNC_ markers or the first reply line. ResponseCode
     * stays 0 in every case, so callers must test JsonData instead.
     */
    public WebApiCallResult executeMultiPartPost(long photoDatabaseId) throws Exception {
        String response = "";
        List<String> servletResponse = null;

        servletResponse = attemptMultipartPost(photoDatabaseId);

        int httpResponseCode = 0;
        if (servletResponse.size() == 1) {
            response = servletResponse.get(0);
            if (response.equalsIgnoreCase("SYNC_ALREADY_SYNCED")) {
            } else if (response.equalsIgnoreCase("SYNC_PARENT_ENTITY_NOT_SYNCED")) {
            }
        }
        response = servletResponse.get(0);

        WebApiCallResult result = new WebApiCallResult();
        result.JsonData = response.toString();
        result.ResponseCode = httpResponseCode;

        return result;
    }


    /**
     * Markers decided locally come back as a one-element list, and a real upload returns the reply
     * lines from MultipartUtility.finish. A local file that does not exist, or any exception
     * (including a null photo row), falls through to SYNC_PHOTO_UPLOAD_FAILED.
     */
    public List<String> attemptMultipartPost(long localPhotoId) {

        List<String> response = null;

        try {
            String charset = "UTF-8";

            Photo photoItemToSynchronize = AppDBManager.getInstance().getPhotoByLocalId(localPhotoId);
            // Drops a fixed eight-character prefix from blobLocation; a value shorter than eight
            // characters throws and ends as SYNC_PHOTO_UPLOAD_FAILED. If the rest is an http(s)
            // URL, the photo is reported as already synced and nothing is uploaded.
            String imagePath = photoItemToSynchronize.blobLocation.substring(8);
            if (imagePath.startsWith("http://") || imagePath.startsWith("https://")) {
                response = Arrays.asList("SYNC_ALREADY_SYNCED");
                return response;
            }

            File uploadFile1 = new File(imagePath);
            if (uploadFile1.exists()) {
                String requestURL = AppConfiguration.ApiEndpointUrl + "Photo";

                MultipartUtility multipart = new MultipartUtility(requestURL, charset);

                // The form fields are added before the file part, so they precede the file in the
                // body.
                multipart.addFormField("parentId", String.valueOf(photoItemToSynchronize.parentId));
                multipart.addFormField("photoType", photoItemToSynchronize.photoType);

                //NOTE: Photos must have a typed relationship with another entity
                if (photoItemToSynchronize.photoType.equalsIgnoreCase(Constants.PhotoType.BabyProfile.toString())) {
                    // The bounds differ by type. BabyProfile accepts babyId 0 and above, while
                    // Milestone needs milestoneId above 0. Below those bounds the method returns
                    // SYNC_PARENT_ENTITY_NOT_SYNCED before the file part is added or finish is
                    // called. Other photo types send no relatedId.
                    if (photoItemToSynchronize.babyId < 0) {
                        response = Arrays.asList("SYNC_PARENT_ENTITY_NOT_SYNCED");
                        return response;
                    } else {
                        multipart.addFormField("relatedId", String.valueOf(photoItemToSynchronize.babyId));
                    }
                } else if (photoItemToSynchronize.photoType.equalsIgnoreCase(Constants.PhotoType.Milestone.toString())) {
                    if (photoItemToSynchronize.milestoneId <= 0) {
                        response = Arrays.asList("SYNC_PARENT_ENTITY_NOT_SYNCED");
                        return response;
                    } else {
                        multipart.addFormField("relatedId", String.valueOf(photoItemToSynchronize.milestoneId));
                    }
                }

                multipart.addFilePart(photoItemToSynchronize.fileName, uploadFile1);

                // The reply lines from finish are logged one per line and returned as they are.
                response = multipart.finish();

                Log.v("rht", "SERVER REPLIED:");

                for (String line : response) {
                    Log.v("rht", "Line : " + line);
                }
                return response;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        response = Arrays.asList("SYNC_PHOTO_UPLOAD_FAILED");
        return response;
    }


    /**
     * Sends a GET with no body and parses the reply into JsonObject. JsonData and ResponseCode are
     * never set here. An error status, a timeout or a reply that is not a JSON object is logged,
     * and the result comes back without JsonObject.
     */
    public WebApiCallResult executeGet(String urlPath, JSONObject data) throws IOException {
        String jsonData = "";

        URL url = new URL(urlPath);
        HttpURLConnection request = (HttpURLConnection) url.openConnection();

        request.setRequestMethod("GET");
        request.setDefaultUseCaches(false);
        request.setDoInput(true);

        request.setDoOutput(false);

        AppSession appSession = AppSession.getInstance();
        request.setRequestProperty(Information.XSessionId, appSession.sessionKey);
        request.setRequestProperty(Information.XClientId, appSession.deviceKey);
        request.setRequestProperty(Information.XPlatformId, appSession.platformId);
        request.setRequestProperty(Information.XPlatformVersion, appSession.platformVersionLabel);
        request.setRequestProperty("Content-Type", "application/json");

        request.setConnectTimeout(AppConfiguration.DefaultConnectionTimeout);
        request.setReadTimeout(AppConfiguration.DefaultSocketTimeout);

        WebApiCallResult result = new WebApiCallResult();

        try {
            Object content = request.getContent();
            if (content != null) {
                InputStream responseInputStream = request.getInputStream();

                BufferedReader br = new BufferedReader(new InputStreamReader(responseInputStream));
                StringBuilder sb = new StringBuilder();
                // jsonData starts as "", so the first append adds nothing; each later pass appends
                // the line read on the pass before, and null ends the loop. On a
                // SocketTimeoutException jsonData is already null, so continue re-tests the
                // condition and the loop exits, keeping the text read so far.
                while (jsonData != null) {
                    sb.append(jsonData);
                    jsonData = null;
                    try {
                        jsonData = br.readLine();
                    } catch (SocketTimeoutException stex) {
                        continue;
                    }
                }

                jsonData = sb.toString();
                // Text that is not a JSON object, such as an array, makes JSONObject throw, and
                // the catch below logs it.
                result.JsonObject = new JSONObject(jsonData);
                responseInputStream.close();
                request.disconnect();
            }
        } catch (Exception ex) {
            Log.e("Synchronization", ex.toString());
        }

        return result;
    }

    /**
     * DELETE with no body; status and reply handling match executePost, including code 0 for
     * failures and for error statuses.
     */
    public WebApiCallResult executeDelete(String urlPath) throws IOException {
        String jsonData = "";
        WebApiCallResult result = new WebApiCallResult();

        URL url = new URL(urlPath);
        HttpURLConnection request = (HttpURLConnection) url.openConnection();

        request.setRequestMethod("DELETE");
        request.setDefaultUseCaches(false);
        request.setDoInput(true);

        request.setDoOutput(false);

        AppSession appSession = AppSession.getInstance();
        request.setRequestProperty(Information.XSessionId, appSession.sessionKey);
        request.setRequestProperty(Information.XClientId, appSession.deviceKey);
        request.setRequestProperty(Information.XPlatformId, appSession.platformId);
        request.setRequestProperty(Information.XPlatformVersion, appSession.platformVersionLabel);

        request.setRequestProperty("Content-Type", "application/json");
        request.setConnectTimeout(AppConfiguration.DefaultConnectionTimeout);
        request.setReadTimeout(AppConfiguration.DefaultSocketTimeout);

        int httpResponseCode = 0;

        try {

            httpResponseCode = request.getResponseCode();
            Object content = request.getContent();
            if (content != null) {
                InputStream responseInputStream = request.getInputStream();

                BufferedReader br = new BufferedReader(new InputStreamReader(responseInputStream));
                StringBuilder sb = new StringBuilder();
                String output;
                while ((output = br.readLine()) != null) {
                    sb.append(output);
                }

                jsonData = sb.toString();
                responseInputStream.close();
                request.disconnect();
            }
        } catch (Exception ex) {
            Log.e("Synchronization", "An error occurred posting data to the server " + ex.getMessage());
            httpResponseCode = 0;
        }

        result.JsonData = jsonData;
        result.ResponseCode = httpResponseCode;

        return result;
    }
}
