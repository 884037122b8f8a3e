/*
 * Pulls entity records from the web API and loads them into the local database, then picks the
 * next screen from the result. Each time the screen resumes, a worker thread builds one
 * ScheduledCall per entity name with the request URL and the oldest stored modification stamp.
 * Each call's response is downloaded into a JSON file. Task.whenAll joins the downloads, and the
 * files are then imported in list order inside one database transaction. Back on the UI thread,
 * the code stores login and baby preferences and opens the next activity. The parentId and
 * pendingRequests fields are shared between the worker thread and the task continuations.
 */
package com.quadalia.mediclinic.WebService;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import bolts.AggregateException;
import bolts.Continuation;
import bolts.Task;

import com.quadalia.mediclinic.Activities.CongratsActivity;
import com.quadalia.mediclinic.Activities.Login.LoginParentActivity;
import com.quadalia.mediclinic.Activities.Login.ResetPasswordActivity;
import com.quadalia.mediclinic.Activities.MediclinicBaseActivity;
import com.quadalia.mediclinic.Activities.Settings.Profiles.Baby.BabyGenderActivity;
import com.quadalia.mediclinic.Activities.Settings.Profiles.Parent.SelectCountryActivity;
import com.quadalia.mediclinic.DataStore.AppDBManager;
import com.quadalia.mediclinic.DataStore.PreferenceManager;
import com.quadalia.mediclinic.R;
import com.quadalia.mediclinic.UserControls.MediclinicCustomDialog;
import com.quadalia.mediclinic.Utils.AppSession;
import com.quadalia.mediclinic.Utils.Commons;
import com.quadalia.mediclinic.Utils.Constants;
import com.quadalia.mediclinic.Utils.Information;
import com.quadalia.mediclinic.Utils.MediclinicUtils;
import com.quadalia.mediclinic.Utils.Models.BabyDetail;
import com.quadalia.mediclinic.Utils.Models.BmiData;
import com.quadalia.mediclinic.Utils.Models.CalendarEvent;
import com.quadalia.mediclinic.Utils.Models.Country;
import com.quadalia.mediclinic.Utils.Models.Hospital;
import com.quadalia.mediclinic.Utils.Models.Milestone;
import com.quadalia.mediclinic.Utils.Models.Parent;
import com.quadalia.mediclinic.Utils.Models.Photo;
import com.quadalia.mediclinic.Utils.Models.Region;
import com.quadalia.mediclinic.Utils.Models.Vaccination;
import com.quadalia.mediclinic.beans.CountryBean;
import com.quadalia.mediclinic.beans.ParentDetails;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ASyncDatabaseActivity extends MediclinicBaseActivity
{
	Resources mResources;
	Context currentContext;
	/**
	 * Worker thread for the current run; startSynchronization only replaces it once it is no
	 * longer alive.
	 */
	Thread eThread;
	String[] months_array;
	Handler progressImportHandler;
	Handler progressDownloadHandler;
	TextView updateText;
	/**
	 * Either the full entity list or the static one, chosen in onCreate from staticEntities.
	 */
	String[] selectedSyncronizationEntities;
	/**
	 * True when only the static entities are synced; it also changes which screen follows and
	 * which preference flags are set.
	 */
	private boolean staticEntities;

	/*
	 * This Synchronization tool will perform:
	 * 1. Download latest content from the API
	 * 2. Save the content to files
	 * 3. Import the downloaded records into the local database
	 */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // The flag comes from the launching intent's STATIC_ENTITIES extra on first creation and
        // from the saved state after recreation; a missing extras bundle means a full sync.
        super.onCreate(savedInstanceState);
        mResources = getResources();
        currentContext = this;
        setContentView(R.layout.activity_initial_sync);
        progressDownloadHandler = new Handler();
        progressImportHandler = new Handler();
        
        //Set the windows to keep screen on
        getWindow().getDecorView().findViewById(android.R.id.content).setKeepScreenOn(true);
        
        // Create or update an instance of the activity without parameters
        if (savedInstanceState == null) 
        {
            Bundle extras = getIntent().getExtras();
            if(extras == null) 
            {
            	staticEntities= false;
            } 
            else 
            {
            	staticEntities= extras.getBoolean("STATIC_ENTITIES");
            }
        } 
        else 
        {
        	staticEntities = savedInstanceState.getBoolean("STATIC_ENTITIES");
        }
        
        //Set the entities to synchronize depending on whether this is a static update or full rebuild
        selectedSyncronizationEntities = AppConfiguration.EntitiesToSynchronize;
        if(staticEntities)
        {
        	selectedSyncronizationEntities = AppConfiguration.StaticEntitiesToSynchronize;
        }
        
    }
    
    @Override
	protected void onSaveInstanceState(Bundle outState)
    {
		super.onSaveInstanceState(outState);
		// Keeps the static or full choice when the activity is recreated, so a rotation does not
		// switch a static refresh into a full rebuild.
		outState.putBoolean("STATIC_ENTITIES", staticEntities);
	}
    
    @Override
	public void onPause() 
    {
		super.onPause();
	}
    
    @Override
	public void onResume() 
    {
		super.onResume();
		// Sync starts on every resume; the thread guard in startSynchronization stops a second run
		// from starting while one is still active.
		startSynchronization();
	}
    
    /**
     * Set for each entity before constructCallUrl reads it, so the URL depends on this field being
     * assigned first in the loop.
     */
    long parentId;
    /**
     * 38 weeks × 7 days × 86,400,000 ms per day gives 22,982,400,000 ms; it is subtracted from the
     * birth date to get the conception date.
     */
    final long THIRTY_EIGHT_WEEKS = 22982400000L;
    public void startSynchronization()
    {
    	// A new run starts only when no thread exists or the last one has finished.
    	if(eThread==null || (eThread!=null && !eThread.isAlive()))
    	{
    		eThread = new Thread(new Runnable(){
    			@Override
    			public void run() 
    			{
	    			// Marks the update as running; the UI callback clears it when the run ends,
	    			// whether it succeeded or not.
	    			AppSession.getInstance().databaseUpdateInProgress=true;
	    			// Rebuilt for each run, so calls from an earlier run are not downloaded again.
	    			pendingRequests = new ArrayList<ASyncDatabaseActivity.ScheduledCall>();
	    			
	    			for(int i=0;i<selectedSyncronizationEntities.length;i++)
	    			{
	    				String entityToSynchronize = selectedSyncronizationEntities[i];
	    				// If opening fails, the error is only printed and the loop still asks the
	    				// database for the stamp.
	    				AppDBManager appDBManager = AppDBManager.getApplicationDBManager(currentContext);
	    				try 
	    				{
	    					appDBManager.openDatabase();
	    				} 
	    				catch (Exception e)
	    				{
	    					e.printStackTrace();
	    				}
	    				parentId = AppSession.getInstance().parentId;
	    				String attachedToField = "Parent_ID";
	    				if(entityToSynchronize.equalsIgnoreCase("PARENT"))
	    				{
	    					// Parent records are matched by their server id
	    					attachedToField = "Server_ID";
	    				}
	    				// Region, Country and Hospital are fetched with no owner: parentId -1
	    				// drops the parentId query parameter and the empty field name means no
	    				// owner filter on the stamp lookup.
	    				if (entityToSynchronize.equalsIgnoreCase("Region") || entityToSynchronize.equalsIgnoreCase("Country") ||entityToSynchronize.equalsIgnoreCase("Hospital")) 
	    				{
	    					parentId = -1;
	    					attachedToField = "";
	    				}
	    				// The oldest stored modification time for this entity becomes the
	    				// modifiedAfter filter; when none is stored, Information.defaultDate is
	    				// used.
	    				String lastModified = appDBManager.getOldestLastModifiedForEntity(parentId, entityToSynchronize, attachedToField);
	    				if(lastModified==null || lastModified.equals(""))
	    				{
	    					lastModified = Information.defaultDate;
	    				}
	    				
	    				ScheduledCall call = new ScheduledCall();
	    				call.entityToSynchronize = entityToSynchronize;
	    				call.lastModified = lastModified;
	    				
	    				// Generate the URL for the service call
	    				call.requestUrl = constructCallUrl(call);
	    				// The entity name is also the file name, so the import step finds the file
	    				// as <entity>.json.
	    				call.destinationFileName = entityToSynchronize;
	    				pendingRequests.add(call);
	    			}

	    			// downloadAsync does its network work before it returns, so the downloads run
	    			// one after another on this worker thread and whenAll only joins tasks that
	    			// are already done.
	    			downloadDataFiles(pendingRequests).continueWithTask(new Continuation<Void, Task<Boolean>>() 
	    			{
	    			    @Override
	    			    public Task<Boolean> then(Task<Void> task) throws Exception 
	    			    {
	    			        // The run counts as a success only when no download failed.
	    			        Boolean result = !task.isFaulted();
	    			        List<DownloadError> downloadErrors = new ArrayList<>();
	    			        if (task.isFaulted()) 
	    			        {
	    			            Exception exception = task.getError();
	    			            if(exception instanceof DownloadError)
	    			            {
	    			            	downloadErrors.add((DownloadError) exception);
	    			            }
	    			            else
	    			            {
									// The failure is read as an AggregateException when it is not
									// a single DownloadError, and each of its inner errors is
									// taken as a DownloadError.
									AggregateException aggregateException = (AggregateException) exception;
	    			            	downloadErrors.addAll((Collection<? extends DownloadError>) (Collection) aggregateException.getErrors());
	    			            }
	    			        }
	    			        
	    			        // Synchronize the downloaded files
	    			        for(int i=0;i<pendingRequests.size();i++)
	    			        {
	    			        	String entityToSynchronize = pendingRequests.get(i).entityToSynchronize;
	    			        	// A probe holding only the entity name is enough, because
	    			        	// DownloadError.equals compares entity names alone.
	    			        	ScheduledCall call = new ScheduledCall();
	    			        	call.entityToSynchronize = entityToSynchronize;
	    			        	if(downloadErrors.contains(new DownloadError(null, call)))
	    			        	{
	    			        		// Import stops at the first failed entity in list order, so
	    			        		// entities listed after it are not imported in this run even
	    			        		// if they downloaded.
	    			        		break;
	    			        	}
	    				        importEntityData(call);
	    			        }
	    			        
	    			        return Task.forResult(result);
	    			    }
	    			}).continueWith(new Continuation<Boolean, Void> ()
	    			{
	    			    @Override
	    			    public Void then(Task<Boolean> task) throws Exception 
	    			    {
	    			        // Carries the success flag from the previous step into the UI thread.
	    			        boolean success = (boolean) task.getResult();
	    			        // Update UI with the results of the synchronization
	    			        ASyncDatabaseActivity.this.runOnUiThread(new Runnable()
	    					{
	    						@Override
	    						public void run() 
	    						{
	    							// Set the windows to disable keep screen on
	    	    					getWindow().getDecorView().findViewById(android.R.id.content).setKeepScreenOn(false);
	    	    			        Intent returnIntent = new Intent();
	    	    			        // RESULT_OK is set even after a failed download; the success
	    	    			        // flag only controls the preference flags set on the next
	    	    			        // line.
	    	    			        setResult(Activity.RESULT_OK, returnIntent);    
	    	    			        AppSession.getInstance().databaseUpdateInProgress = false;
	    	    			        // The offline log-in reads these flags: a good full sync allows it, any good sync marks the reference data present.
	    	    			        if (success) getSharedPreferences(Information.USER_FILENAME, Context.MODE_PRIVATE).edit().putBoolean(Information.STATIC_DATA_UPDATED, true).putBoolean(Information.DB_UPDATE_SUCCESS, !staticEntities).apply();
	    		    		        boolean resetPassword=PreferenceManager.LoadBooleanPreferences(ASyncDatabaseActivity.this, "RESETPASSWORD_KEY");
	    		    		        List<BabyDetail> babyDetails = AppDBManager.getApplicationDBManager(ASyncDatabaseActivity.this).getAllBabyDetail();
	    		    		        // This branch runs only for a full sync that produced at least
	    		    		        // one baby and is not part of an upgrade; it restores the
	    		    		        // session from the synced data.
	    		    		        if(!staticEntities && babyDetails.size() > 0 &&
	    		    		        		!PreferenceManager.LoadBooleanPreferences(ASyncDatabaseActivity.this, "UPGRADE_IN_PROGRESS_KEY"))
	    		    		        {
	    		    		        	ParentDetails parentDetails = AppDBManager.getInstance().getParentDetails();
	    		    		        	PreferenceManager.SaveLongPreferences(ASyncDatabaseActivity.this, "PARENT_LOCAL_ID_KEY", parentDetails.PARENT_LOCAL_ID);
	    		    		    		PreferenceManager.SaveStringPreferences(ASyncDatabaseActivity.this, "NAME_KEY", parentDetails.getPARENT_NAME());
	    		    		    		AppSession.getInstance().localParentId = parentDetails.PARENT_LOCAL_ID;
	    		    		        	
	    		    		    		// Use the most recently added baby
	    		    		    		BabyDetail babyDetail = babyDetails.get(babyDetails.size() -1 );
	    		    		    		
	    		    		    		// With a gender, the theme and baby id are stored and the
	    		    		    		// birth date decides the next screen. With no gender, the
	    		    		    		// user is sent to pick one, or to reset the password if
	    		    		    		// that flag is set.
	    		    		    		if (babyDetail.gender.length() > 0) {
	    		        						String BabyGender = babyDetail.gender.trim();
	    		        						if(BabyGender.equalsIgnoreCase("Male"))
	    		        						{
	    		        							// Male maps to theme 101, Female to 102 and any
	    		        							// other value to 103; the match ignores case and
	    		        							// surrounding spaces.
	    		        							PreferenceManager.SaveIntPreferences(ASyncDatabaseActivity.this, "THEME", 101);
	    		        						}
	    		        						else if(BabyGender.equalsIgnoreCase("Female"))
	    		        						{
	    		        							PreferenceManager.SaveIntPreferences(ASyncDatabaseActivity.this, "THEME", 102);
	    		        						}
	    		        						else
	    		        						{
	    		        							PreferenceManager.SaveIntPreferences(ASyncDatabaseActivity.this, "THEME", 103);
	    		        						}
	    		        						
	    		        						PreferenceManager.SaveLongPreferences(ASyncDatabaseActivity.this, "BABY_LOCAL_ID_KEY", babyDetail.Id);
	    		        						//If baby was born then store the baby name
	    		        						if(babyDetail.isBabyBorn)
	    		        						{
	    		        							PreferenceManager.SaveStringPreferences(ASyncDatabaseActivity.this,"BABY_NAME_KEY", babyDetail.babyName);
	    		        							PreferenceManager.SaveBooleanPreferences(ASyncDatabaseActivity.this,"GIVEN_BIRTH_KEY", true);
	    		        						}
	    		        						if (babyDetail.birthDate.length() > 0) {
	    		        							long displayedDateLong = Commons.getDateInMilli(babyDetail.birthDate, true);
	    		        							PreferenceManager.SaveLongPreferences(ASyncDatabaseActivity.this,"BABY_DOB_LONG", displayedDateLong);
	    		            						// calculateWeeks stores the pregnancy dates and
	    		            						// opens the next screen itself, so this branch opens
	    		            						// no activity.
	    		            						calculateWeeks(babyDetail.birthDate);
	    		        							
	    		        						}
	    		        						else if(resetPassword){
	    		        							startPasswordReset();
	    		        						}
	    		    		    	    		else {
	    		        						    Intent intent = new Intent(ASyncDatabaseActivity.this, CongratsActivity.class);
	    		        							startActivity(intent);
	    		        				    	}
	    		        					} 
	    		    		    	    		else if(resetPassword){
	    		    		    	    			startPasswordReset();
	    		    	    			        }
	    		    		    	    		else {
	    		    				    		    Intent intent11 = new Intent(ASyncDatabaseActivity.this, BabyGenderActivity.class);
	    		    				    		    startActivity(intent11);
	    		    				    		}
	    		    		    		// Closes this screen after the next activity has been
	    		    		    		// started in any of the branches above.
	    		    		    		finish();
	    		    		        }
	    		    		        else if(staticEntities)
	    		    		        {
	    		    		        	ArrayList<CountryBean> countryList = AppDBManager.getApplicationDBManager(ASyncDatabaseActivity.this).getAllCountries();
	    		    		        	// A static sync counts as usable only if countries are now
	    		    		        	// stored; with none, the user is told and sent back to log
	    		    		        	// in.
	    		    		        	if(countryList.size()>0)
	    		    		        	{
	    		    		        		Intent backIntent = new Intent(ASyncDatabaseActivity.this, SelectCountryActivity.class);
	    		    		        		startActivity(backIntent);
	    		    		        		finish();
	    		    		        	}
	    		    		        	else
	    		    		        	{
	    		    		        		final MediclinicCustomDialog dialog = new MediclinicCustomDialog(ASyncDatabaseActivity.this);
	    		    		                dialog.setMessage("Failed to retrieve required data, please check device internet access and retry later.");
	    		    		                // Going back to login happens on dismiss, so it runs
	    		    		                // whether the user taps OK or closes the dialog
	    		    		                // another way.
	    		    		                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
	    		    		                    @Override
	    		    		                    public void onDismiss(DialogInterface dialog) {
	    		    		                    	Intent backIntent = new Intent(ASyncDatabaseActivity.this, LoginParentActivity.class);
	    		        		        			startActivity(backIntent);
	    		        		        			finish();
	    		    		                    }
	    		    		                });
	    		    		                dialog.setMiddleButton("OK",new View.OnClickListener() {       
	    		    		                    @Override
	    		    		                    public void onClick(View v) 
	    		    		                    {
	    		    		                        dialog.dismiss();
	    		    		                    }
	    		    		                });
	    		    		                dialog.show();
	    		    		        	}
	    		    		        }
	    		    		        else
	    					        {
	    					        	// A full sync with no babies, or one run during an
	    					        	// upgrade, goes to the password reset if that flag is set,
	    					        	// otherwise to gender selection.
	    					        	Intent backIntent = new Intent(ASyncDatabaseActivity.this, resetPassword ? ResetPasswordActivity.class : BabyGenderActivity.class);
	    					        	startActivity(backIntent);
	    					        	finish();
	    					        }
	    						}
	    					});
	    			        
	    			        return null;
	    			    }
	    			});
    			}
    		});
    		eThread.start();
    	}
    }

    private void importEntityData(ScheduledCall scheduledCall) 
    {
    	// Reads the file named after the entity under AssetDestinationPath, the name downloadAsync
    	// writes for the same entity.
    	File file = new File(AppConfiguration.getInstance().AssetDestinationPath + "/" + scheduledCall.entityToSynchronize + ".json");
    	// All records for the entity are written in one transaction; read and JSON errors are
    	// caught inside the loop, so it is always marked successful and ended.
    	AppDBManager.getApplicationDBManager(currentContext).startTransaction();
    	// Loops while the file is present. Each pass deletes it after reading, whether parsing
    	// works or fails, so a normal run makes a single pass.
    	while(file.exists())
    	{
    		StringBuilder fileContents = new StringBuilder();
			try 
			{
				if(file.exists() == true)
	    		{
					BufferedReader br = new BufferedReader(new FileReader(file));
					String line = null;
					while ((line = br.readLine()) != null) 
					{
						fileContents.append(line);
					}
					// Content of three characters or fewer, such as an empty array "[]", is not
					// parsed, but the file is still deleted.
					if(fileContents.length()>3)
					{
						JSONArray jArray = new JSONArray(fileContents.toString());
						processJsonRecords(scheduledCall, jArray);
					}
					file.delete();
	    		}
			} 
			catch (IOException e) 
			{
				e.printStackTrace();
				// An unreadable file is dropped too, or the loop would find it again.
				file.delete();
			} 
			catch (JSONException e) 
			{
				e.printStackTrace();
				file.delete();
			}
			// A fresh File object is made so the next exists check looks at the disk again.
			file = new File(AppConfiguration.getInstance().AssetDestinationPath + "/" + scheduledCall.entityToSynchronize + ".json");
    	}
		AppDBManager.getApplicationDBManager(currentContext).setTransactionSuccessful();
    	AppDBManager.getApplicationDBManager(currentContext).endTransaction();
	}

	public Task<Void> downloadDataFiles(List<ScheduledCall> pendingRequests) 
    {
		// One task per call; the list order is the same as pendingRequests.
		ArrayList<Task<DownloadResult>> tasks = new ArrayList<Task<DownloadResult>>();
		for (ScheduledCall call : pendingRequests)
		{
			tasks.add(downloadAsync(call));
		}
		// The joined task faults if any download faulted, and the result values themselves are
		// discarded.
		return Task.whenAll(tasks);
    }
    
	public Task<DownloadResult> downloadAsync(ScheduledCall call)
	{
        // The completion source is settled exactly once: with a result after a full read, or with
        // a DownloadError on any failure.
        Task<DownloadResult>.TaskCompletionSource task = Task.create();
        DownloadResult downloadResult = new DownloadResult();
        try 
        {
	        URL url = new URL(call.requestUrl);
	        HttpURLConnection request = (HttpURLConnection)url.openConnection(); 
	        request.setDefaultUseCaches(false);
	        request.setDoInput(true);
	        request.setDoOutput(false);
	        // The device and session keys from AppSession are sent as headers whose names come
	        // from Information.
	        request.setRequestProperty(Information.XClientId, AppSession.getInstance().deviceKey);
	        request.setRequestProperty(Information.XSessionId, AppSession.getInstance().sessionKey);
	        request.setRequestProperty("Content-Type", "application/json");
	        request.setConnectTimeout(AppConfiguration.DefaultConnectionTimeout);
	        request.setReadTimeout(AppConfiguration.DefaultSocketTimeout);
	        
		    try 
		    {
		    	// The body is read only when a content object comes back; otherwise the call fails
		    	// with an IOException wrapped in a DownloadError.
		    	Object entity = request.getContent();
		        if (entity != null) 
		        {
		        	InputStream inStream = request.getInputStream();
		        	BufferedReader bufferedInputStream = new BufferedReader(new InputStreamReader(inStream));
		        	File destinationFile = new File(AppConfiguration.getInstance().AssetDestinationPath + "/" + call.destinationFileName + ".json");
		        	// openFileOutput takes only the bare file name, so the response goes into the
		        	// app's private files area and overwrites any earlier copy.
		        	FileOutputStream fileOutputStream = openFileOutput(destinationFile.getName(), Context.MODE_PRIVATE);
		    		// readLine drops line breaks, so lines are joined without separators; a JSON
		    		// array still parses, because line breaks between its tokens are only
		    		// whitespace.
		    		String bufferLine = bufferedInputStream.readLine();
		    		while (bufferLine != null)
		    		{
		        	    // Assume default encoding.
		    			fileOutputStream.write(bufferLine.getBytes());
		    			bufferLine = bufferedInputStream.readLine();
		    		}
		    		// The content stays empty because the data is kept in the file rather than in
		    		// memory.
		    		downloadResult.valid = true;
		    		downloadResult.content="";
		    		downloadResult.callInfo=call;
		    		
		    		fileOutputStream.close();
		    		bufferedInputStream.close();
		    		request.disconnect();
		    		task.setResult(downloadResult);
		    		
		        } 
		        else 
		        {
		            Log.e("Request content", "No request contents were found.");
		            downloadResult.valid = false;
		            task.setError(new DownloadError(new IOException("No request contents were found."), call));
		        }
		        
		    } catch (final Exception e) {
		    	downloadResult.valid = false;
		    	// Any failure while requesting or reading is tied to its call, so the import loop
		    	// can match it by entity name.
		    	task.setError(new DownloadError(e, call));
		    }
	        
        }
        catch(Exception e)
        {
        	downloadResult.valid = false;
        	task.setError(new DownloadError(e, call));
        }
        // A faulted task skips this continuation, which lets the DownloadError pass on to
        // Task.whenAll; the continuation runs only for successful downloads.
        return task.getTask().onSuccessTask(new Continuation<DownloadResult, Task<DownloadResult>>() 
        {
			@Override
			public Task<DownloadResult> then(Task<DownloadResult> task) throws Exception
			{
	            if (!task.isFaulted()) 
	            {
	            	return null;
	            }
	            else
	            {
	            	return null;
	            }
			}
        });
	}
	
	private String constructCallUrl(ScheduledCall callInfo)
	{
		String url;
		// For parentId 42 and entity "Vaccination", this gives ApiEndpointUrl +
		// "Vaccination?parentId=42&modifiedAfter=" followed by the stamp. With parentId -1, it
		// gives ApiEndpointUrl + "Vaccination?modifiedAfter=" followed by the stamp.
		url = AppConfiguration.ApiEndpointUrl + callInfo.entityToSynchronize;
		url = url + "?parentId=" + parentId + "&modifiedAfter=" + callInfo.lastModified;
		if(parentId==-1)
		{
			url = AppConfiguration.ApiEndpointUrl + callInfo.entityToSynchronize + "?modifiedAfter=" + callInfo.lastModified;
		}
		return url;
	}

	private void processJsonRecords(ScheduledCall callInfo, JSONArray jArray) 
	{
		// Each record is mapped by itself, so a JSON error in one record is logged and the loop
		// goes on to the next.
		for (int i=0; i< jArray.length();i++)
		{
			try
			{
				JSONObject dbEntry = jArray.getJSONObject(i);
				Boolean synchronizationResult = false;
				
				// Map JSON entity to DB Object based on entity type
				if(callInfo.entityToSynchronize.equalsIgnoreCase("PARENT"))
				{
					synchronizationResult = Parent.syncFromJson(dbEntry);
				}
				else if(callInfo.entityToSynchronize.equalsIgnoreCase("COUNTRY"))
				{
					synchronizationResult = Country.syncFromJson(dbEntry, currentContext);
				}
				else if(callInfo.entityToSynchronize.equalsIgnoreCase("REGION"))
				{
					synchronizationResult = Region.syncFromJson(dbEntry, currentContext);
				}
				else if(callInfo.entityToSynchronize.equalsIgnoreCase("BMIDATA"))
				{
					synchronizationResult = BmiData.syncFromJson(dbEntry, currentContext);
				}
				else if(callInfo.entityToSynchronize.equalsIgnoreCase("HOSPITAL"))
				{
					synchronizationResult = Hospital.syncFromJson(dbEntry);
				}
				else if(callInfo.entityToSynchronize.equalsIgnoreCase("CALENDAR_EVENT") || callInfo.entityToSynchronize.equalsIgnoreCase("CalendarEvent"))
				{
					synchronizationResult = CalendarEvent.syncFromJson(dbEntry);
				}
				else if(callInfo.entityToSynchronize.equalsIgnoreCase("VACCINATION"))
				{
					synchronizationResult = Vaccination.syncFromJson(dbEntry);
				}
				else if(callInfo.entityToSynchronize.equalsIgnoreCase("BABYDETAIL"))
				{
					synchronizationResult = BabyDetail.syncFromJson(dbEntry, currentContext);
				}
				else if(callInfo.entityToSynchronize.equalsIgnoreCase("PHOTO"))
				{
					synchronizationResult = Photo.syncFromJson(dbEntry);
				}
				else if(callInfo.entityToSynchronize.equalsIgnoreCase("MILESTONE"))
				{
					synchronizationResult = Milestone.syncFromJson(dbEntry);
				}
				
				Log.i("Synchronization", String.format("Synchronize of entity %s complete with status %s", callInfo.entityToSynchronize, synchronizationResult.toString()));
				
			}
			catch (JSONException e)
			{
				Log.e("Synchronization", e.toString());
			}
		}
	}
    
    /**
     * One entity's request: the name, the URL built from it, the stamp used as the filter, and the
     * name of the file its response goes into.
     */
    class ScheduledCall
    {
    	String destinationFileName;
    	String requestUrl;
    	String entityToSynchronize;
    	String lastModified;
    }
    
    /**
     * Filled by the worker thread before the downloads and read by the continuation afterwards to
     * drive the import order.
     */
    List<ScheduledCall> pendingRequests = new ArrayList<ASyncDatabaseActivity.ScheduledCall>();
    /**
     * Download outcome; content is left empty because the response goes to a file.
     */
    class DownloadResult
    {
    	String content;
    	Boolean valid;
    	ScheduledCall callInfo;
    }
    
    /**
     * Links a download failure to its call so that failed entities can be looked up by name.
     */
    class DownloadError extends Exception
    {
        private static final long serialVersionUID = 4545717553150851197L;
        
        public Exception inner;
        public ScheduledCall callInfo;
    	public DownloadError(Exception exception, ScheduledCall callInfo)
    	{
    		this.inner = exception;
    		this.callInfo = callInfo;
    	}

		// Errors are matched by the entity they were raised for
		@Override
		public boolean equals(Object o) 
		{
			// Two errors are equal when their entity names match without regard to case; the
			// wrapped exceptions are not compared.
			boolean result = false;
			if(o instanceof DownloadError)
			{
				DownloadError x = (DownloadError) o;
				if(this.callInfo.entityToSynchronize.equalsIgnoreCase((x).callInfo.entityToSynchronize))
				{
					result = true;
				}
			}
			return result;
		}
    }
    
    
    /**
     * Finds the conception date as the birth date minus 38 weeks and stores it with the weeks and
     * days counted from it. It then opens the password reset or the congratulations screen.
     */
    void calculateWeeks(String dateDob )
    {
    	 Calendar conceptionDate = Calendar.getInstance();
    	 
    	 // With a null date, or one that fails to convert, the conception date stays at the
    	 // current time.
    	 if(dateDob!=null)
    	 {
    		 try
    		 {
    			 long dueDateMilliSec = Commons.getDateInMilli(dateDob, true);
    			 
    			 conceptionDate.setTimeInMillis(dueDateMilliSec - THIRTY_EIGHT_WEEKS);
    		 }
	    	 catch(Exception e)
	    	 {
	    		 Log.e("DateFormatter", "Error converting date to standard format");
	    	 }
    	 }
         
    	 Calendar cal1 = Calendar.getInstance();
         // Both calendars are normalized before the counts, so the weeks and days come from the
         // MediclinicUtils helpers applied to the normalized values.
         MediclinicUtils.normalizeCalandar(cal1);
         MediclinicUtils.normalizeCalandar(conceptionDate);
         
         int year = conceptionDate.get(Calendar.YEAR);
         // Calendar.MONTH is zero-based and is used as a zero-based index into months_array below.
         int month = conceptionDate.get(Calendar.MONTH);
         int day = conceptionDate.get(Calendar.DAY_OF_MONTH);
         Constants constants = new Constants();
         PreferenceManager.SaveLongPreferences(ASyncDatabaseActivity.this,"CALCULATE_DATE_ACTIVITY_TIMESTAMP_KEY", conceptionDate.getTimeInMillis());
         int weeks=MediclinicUtils.calCulateWeeks(cal1, conceptionDate);
         int days=MediclinicUtils.calCulateDays(cal1, conceptionDate);
         
         PreferenceManager.SaveIntPreferences(ASyncDatabaseActivity.this,"CALCULATEDATEACTIVITY_DAY_KEY", day);
         PreferenceManager.SaveIntPreferences(ASyncDatabaseActivity.this,"CALCULATEDATEACTIVITY_MONTH_KEY", month);
         PreferenceManager.SaveIntPreferences(ASyncDatabaseActivity.this,"CALCULATEDATEACTIVITY_YEAR_KEY", year);
         PreferenceManager.SaveIntPreferences(ASyncDatabaseActivity.this,"CALCULATEWEEK_PREF",weeks);
         PreferenceManager.SaveIntPreferences(ASyncDatabaseActivity.this, "CALCULATE_DAYS_PREF", days);
         PreferenceManager.SaveBooleanPreferences(ASyncDatabaseActivity.this,"ONETIME_UPDATE_VERSION_KEY",true);
         months_array = mResources.getStringArray(R.array.months);
         
         // Day 5 with month index 2 builds "5 " + months_array[2] + " " + year.
         StringBuffer stringDate = new StringBuffer();
         	stringDate.append(day);
	        stringDate.append(" ");
	        stringDate.append(months_array[month]);
	        stringDate.append(" ");
	        stringDate.append(year);
         PreferenceManager.SaveStringPreferences(ASyncDatabaseActivity.this,"CONCEPTIONDATE_PREF",stringDate.toString());
         boolean resetPassword=PreferenceManager.LoadBooleanPreferences(ASyncDatabaseActivity.this, "RESETPASSWORD_KEY");
         if(resetPassword){
        	 startPasswordReset();
         }
         else{
             Intent intent = new Intent(this, CongratsActivity.class);
    		 // The computed weeks and days are also passed to the congratulations screen as
    		 // extras.
    		 intent.putExtra("CALCULATEDATEACTIVITY_WEEK_KEY", weeks);
    		 intent.putExtra("CALCULATEDATEACTIVITY_DAYS_KEY", days);
    		 startActivity(intent);
         }
     
    }
    /**
     * Opens the password reset without finishing this activity; the caller handles finish.
     */
    public void startPasswordReset(){
    	 Intent intent = new Intent(this, ResetPasswordActivity.class);
    	 startActivity(intent);
    }
}
