/*
 * Builds a multipart/form-data POST part by part on one open HttpURLConnection. The constructor
 * opens the request stream, so every header is fixed before any part is written. Parts go out in
 * call order, and finish must come last: it writes the closing boundary, closes the stream, and
 * only then reads the status and reply. Text passes through the PrintWriter while file bytes go
 * straight to the same stream, so each writer step is flushed before raw bytes follow.
 */
package com.quadalia.mediclinic.WebService;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Sends a multipart/form-data POST over HttpURLConnection: form fields and file parts are written
 * as they are added, and finish() closes the body and reads the reply.
 */
public class MultipartUtility {
    /**
     * Multipart framing uses CRLF line ends, not the platform line separator.
     */
    private static final String LINE_FEED = "\r\n";
    private final String boundary;
    private HttpURLConnection httpConn;
    private String charset;
    private OutputStream outputStream;
    private PrintWriter writer;

    public MultipartUtility(String requestURL, String charset) throws IOException {
        this.charset = charset;

        // Taken from the millisecond clock, so requests made at different moments get different
        // boundaries.
        boundary = "===" + System.currentTimeMillis() + "===";

        URL url = new URL(requestURL);
        httpConn = (HttpURLConnection) url.openConnection();
        httpConn.setUseCaches(false);
        httpConn.setDoOutput(true);
        httpConn.setDoInput(true);
        httpConn.setRequestMethod("POST");
        httpConn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        // Asking for the output stream connects, and headers set after this are rejected, so it
        // must stay after every setRequestProperty call.
        outputStream = httpConn.getOutputStream();
        // Autoflush fires only on println, printf and format, which this class never uses, so each
        // append sequence is flushed by hand.
        writer = new PrintWriter(new OutputStreamWriter(outputStream, charset), true);
    }

    public void addFormField(String name, String value) {
        writer.append("--" + boundary).append(LINE_FEED);
        writer.append("Content-Disposition: form-data; name=\"" + name + "\"").append(LINE_FEED);
        writer.append("Content-Type: text/plain; charset=" + charset).append(LINE_FEED);
        writer.append(LINE_FEED);
        // The value is written as is, followed by CRLF.
        writer.append(value).append(LINE_FEED);
        writer.flush();
    }

    public void addFilePart(String fieldName, File uploadFile) throws IOException {
        String fileName = uploadFile.getName();
        writer.append("--" + boundary).append(LINE_FEED);
        writer.append("Content-Disposition: form-data; name=\"" + fieldName + "\"; filename=\"" + fileName + "\"")
                .append(LINE_FEED);
        writer.append("Content-Type: application/octet-stream").append(LINE_FEED);
        writer.append(LINE_FEED);
        // Flushing here puts the part's headers on the stream before the raw file bytes written to
        // outputStream below.
        writer.flush();

        FileInputStream inputStream = new FileInputStream(uploadFile);
        byte[] buffer = new byte[4096];
        int bytesRead;
        while ((bytesRead = inputStream.read(buffer)) != -1) {
            outputStream.write(buffer, 0, bytesRead);
        }
        outputStream.flush();
        inputStream.close();

        // The CRLF after the file data ends the part before the next boundary.
        writer.append(LINE_FEED);
        writer.flush();
    }

    /**
     * Returns the reply lines on HTTP 200; any other status throws IOException.
     */
    public List<String> finish() throws IOException {
        List<String> response = new ArrayList<String>();

        // The final boundary carries two trailing hyphens, which ends the body.
        writer.append("--" + boundary + "--").append(LINE_FEED);
        // Closing the writer also closes outputStream, so no part can be added after finish.
        writer.close();

        // Reading the status waits for the server's reply to the completed body.
        int status = httpConn.getResponseCode();
        if (status == HttpURLConnection.HTTP_OK) {
            // No charset is given, so the reply is decoded with the platform default, and readLine
            // drops the line terminators.
            BufferedReader reader = new BufferedReader(new InputStreamReader(httpConn.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                response.add(line);
            }
            reader.close();
            httpConn.disconnect();
        } else {
            throw new IOException("Server returned non-OK status: " + status);
        }

        return response;
    }
}
