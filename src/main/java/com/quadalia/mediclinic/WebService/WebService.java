/*
 * Sends JSON bodies to a URL as HTTP POST with Apache HttpClient and hands back the response text.
 * Both webService overloads go through generateHTTPRequest, which records the status code in
 * iResponseCode before returning the response entity. The three-argument version never throws: it
 * returns a map with the body under "response", an error note under "Exception" and the status
 * under "response_code". iResponseCode lives on the instance, so it carries over between
 * successive calls on the same object.
 */
package com.quadalia.mediclinic.WebService;

import android.content.Context;
import android.util.Log;

import com.quadalia.mediclinic.Utils.MediclinicUtils;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.ParseException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class WebService {

	/**
	 * Holds the status of the last request that got a response; a request that fails before that
	 * point leaves the previous value, which starts at 0.
	 */
	private int  iResponseCode=0;

	public int getiResponseCode() {
		return iResponseCode;
	}

	public void setiResponseCode(int iResponseCode) {
		this.iResponseCode = iResponseCode;
	}

	/**
	 * Returns an empty string without any request when MediclinicUtils.isOnline reports no
	 * network, and throws when the response has no entity, quoting the stored status code.
	 */
	public String webService(Context con, String sUrl, int iType, String sJson) throws Exception {
		String sResponse="";
		//For Checking that network Options are On(Active) or Off(InActive)
		if(MediclinicUtils.isOnline(con))
		{
			HttpEntity response = generateHTTPRequest(sUrl, sJson);
			if (response == null) {
				throw new Exception("Exception Response code : " + getiResponseCode());
			} else {
				sResponse = EntityUtils.toString(response);
			}
		}
		return sResponse;
	}

	/**
	 * Every failure is caught and turned into a map entry, so callers check for the "Exception"
	 * key instead of catching.
	 */
	public HashMap<String, String> webService(Context con, String sUrl, String sJson){
		HashMap<String,String> hmResponse= new HashMap<String,String>();
		try {
			Log.d("Request Url "+ sUrl + "Request Json "+ sJson,"");
			HttpEntity response = generateHTTPRequest(sUrl, sJson )  ;
			if (response == null) {
				hmResponse.put("response", "Server Response Null");
			} else {
				String sResponse = EntityUtils.toString(response);
				hmResponse.put("response",sResponse);
				Log.d("RESPONSE "+sResponse, "");
			}
		} catch (MalformedURLException e) {
			// Each branch calls handleException with the same key; the order keeps subclasses such
			// as SocketTimeoutException and ParseException ahead of IOException, RuntimeException
			// and Exception, as Java requires.
			hmResponse=handleException(hmResponse, "Exception", "MalformedURLException", e, "webService MalformedURLException");
		} catch (SocketException e) {
			hmResponse=handleException(hmResponse, "Exception", "SocketException", e, "webService SocketException ");
		} catch (SocketTimeoutException e) {
			hmResponse=handleException(hmResponse, "Exception", "SocketTimeoutException", e, "webService SocketTimeoutException ");
		} catch (ParseException e) {
			hmResponse=handleException(hmResponse, "Exception", "ParseException", e, "webService ParseException ");
		} catch (RuntimeException e) {
			hmResponse=handleException(hmResponse, "Exception", "RuntimeException", e, "webService RuntimeException ");
		} catch (IOException e) {
			hmResponse=handleException(hmResponse, "Exception", "IOException", e, "webService IOException ");
		} catch (Exception e) {
			hmResponse=handleException(hmResponse, "Exception", "Exception", e, "webService Exception ");
		}
		// Added even on failure; for a new instance whose request timed out it is "0".
		hmResponse.put("response_code", "" + getiResponseCode() );
		return hmResponse;
	}

	/**
	 * Sends the JSON as an HTTP POST and returns the response entity
	 * @param url String
	 * @param json String
	 * @throws Exception
	 */
	private HttpEntity generateHTTPRequest(String url,String json) throws Exception{
		HttpEntity responseObject = null;

		//Used to pass extra parameters to the HttpClient
		HttpParams httpParams = new BasicHttpParams();

		//Configuring the http protocol version and timeout
		httpParams.setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
		// Both timeouts are in milliseconds: 20000 allows 20 seconds to connect and 20 seconds of
		// waiting between received data.
		HttpConnectionParams.setConnectionTimeout(httpParams, 20000); //20 second timeout
		HttpConnectionParams.setSoTimeout(httpParams, 20000); //20 second timeout

		// A new client is built for every request, so no connections are reused between calls.
		HttpClient httpClient = new DefaultHttpClient(httpParams);

		HttpPost request=new HttpPost(url);

		// A null json sends the POST with no body.
		if(json!=null){
			StringEntity s = new StringEntity(json, "UTF-8");
			request.setEntity(s);

		}
		request.setHeader("Content-Type", "application/json");

		//Sending the request and getting a response
		HttpResponse response = httpClient.execute(request);
		int responseCode = response.getStatusLine().getStatusCode() ;

		setiResponseCode(responseCode);
		// Any status, including 4xx and 5xx, returns its entity; callers tell the outcomes apart
		// through getiResponseCode.
		if(!(responseCode==-1)){
			responseObject = response.getEntity();
		}


		return responseObject;
	}

	private HashMap<String, String> handleException(HashMap<String, String> hmResponse, String sKey, String sValue,
													Exception e, String sLoggingMsg) {
		// Every caught type stores this same text under sKey; the exception detail goes only to
		// the debug log.
		hmResponse.put(sKey, "Failed to connect with server");
		Log.d(sLoggingMsg + " + " + e.getMessage(), "Exception");
		return hmResponse;
	}

}
