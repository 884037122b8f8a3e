/*
 * Gives read access to a prebuilt SQLite file bundled as an asset, holding country, region and
 * hospital lists. openDB builds a helper, copies the asset into the app's database folder when no
 * file is there yet, then opens that file read-write. Each query method opens its own readable
 * handle through SQLiteOpenHelper, reads columns by position, closes the handle and returns the
 * list collected so far when the query throws. DATABASE_PATH is a static set by the constructor,
 * so the file helpers depend on a LocalDBManager having been built.
 */
package com.quadalia.mediclinic.DataStore;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.quadalia.mediclinic.R;
import com.quadalia.mediclinic.beans.CountryBean;
import com.quadalia.mediclinic.beans.HospitalBean;
import com.quadalia.mediclinic.beans.RegionBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class LocalDBManager extends SQLiteOpenHelper{
	 
    //The Android's default system path of your application database.
    public static String DATABASE_PATH = "";
   
    private static final String DATABASE_NAME = "AssetDatabase.sqlite";
   
    /**
     * A stored version lower than this makes SQLiteOpenHelper call onUpgrade, which replaces the
     * file with the bundled asset.
     */
    public static final int DATABASE_VERSION = 2;
   
    public static String COUNTRY_TABLE_NAME = "Country";
    public static String REGION_TABLE_NAME = "Region";
    public static String HOSPITAL_TABLE_NAME = "Hospital";
   
    public static String REGIONID_COLUMN = "RegionID";
	public static String COUNTRYID_COLUMN = "CountryID";
	public static String HOSPITALNAME_COLUMN = "HospitalName";
	
	
    private SQLiteDatabase myDataBase; 
   
    private final Context myContext;   
   

    public LocalDBManager(Context context) { 	
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.myContext = context;
        DATABASE_PATH = "/data/data/" + context.getApplicationContext().getPackageName() + "/databases/";     
    }
    
     /**
      * Returns a new helper on every call; nothing is shared between callers.
      */
     public static synchronized LocalDBManager getDBAdapter(Context context) {
         return new LocalDBManager(context);
     }

     /**
      * Both steps swallow exceptions, so the returned helper may have no open database; the query
      * methods do not rely on it, using getReadableDatabase instead. An Error from a failed copy
      * is not an Exception and passes through.
      */
     public static LocalDBManager openDB(Context con) {
    	 LocalDBManager DBManager = getDBAdapter(con);
         try {
        	 DBManager.createDatabase();
         } catch (Exception e) {
         }
         try {
        	 DBManager.openDatabase();
         } catch (Exception e) {
         }
         
         return DBManager;
     }

     public static void closeDB(LocalDBManager DBManager) {
         try {
             
                 DBManager.closeDataBase();
             
         } catch (Exception e) {
             
         }
     }
    
   
    /**
     * Only when the file is missing: getReadableDatabase makes SQLite create the databases folder
     * and an empty file, close releases it, then copyDataBase overwrites it with the asset. A copy
     * failure becomes an Error.
     */
    public void createDatabase() throws IOException{
       
        boolean dbExist = checkDataBase();        
  
        if(dbExist){
            //do nothing - database already exist
        }
        else{
  
            //By calling this method an empty database will be created into the default system path           
        	
               this.getReadableDatabase();
        	
            try {  
                this.close();  
                copyDataBase(); 
               
            } catch (IOException e) {
                throw new Error("Error copying database");  
            }
        	
        }
  
    }
   
   
    /**
     * Existence of the file alone decides; its content and version are not checked.
     */
    private boolean checkDataBase(){
        boolean checkDB = false;

        try{
            String myPath = DATABASE_PATH + DATABASE_NAME;
            File dbfile = new File(myPath);
            checkDB = dbfile.exists()? true : false;              
  
        }catch(SQLiteException e){
  
            //database does't exist yet.
  
        }
		return checkDB;  
    }
   
   
    /**
     * Streams the asset into the database path in 1024-byte chunks; the loop ends when read
     * returns -1 at end of stream.
     */
    private void copyDataBase() throws IOException{  
       
    	String outFileName = DATABASE_PATH + DATABASE_NAME;
   
        //Open the target file and the bundled asset db
        
        OutputStream myOutput = new FileOutputStream(outFileName);     
        InputStream myInput = myContext.getAssets().open(DATABASE_NAME);       
   
        //Copy the database into the local directory
       
        byte[] buffer = new byte[1024];
        int length;
        while ((length = myInput.read(buffer))>0){
            myOutput.write(buffer, 0, length);
        }
   
        //Close the streams
       
        myInput.close();
        myOutput.flush();
        myOutput.close();
       
           
    }
   
    public void db_delete()
    {
        File file = new File(DATABASE_PATH + DATABASE_NAME);
        if(file.exists()){
        	file.delete();
        	System.out.println("delete database file.");
        }
    }
  
    /**
     * Opens a second handle on the same file, separate from the one SQLiteOpenHelper manages.
     */
    public void openDatabase() throws SQLException{
     
        //Open the database
        String myPath = DATABASE_PATH + DATABASE_NAME;
        myDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
   
    }
  

	/**
	 * Closes both the handle from openDatabase and any handle the helper holds.
	 */
	public synchronized void closeDataBase() throws SQLException {
   
            if(myDataBase != null)
                myDataBase.close();
  
            super.close();
  
    }
  

	/**
	 * Left empty because the schema comes from the copied asset, not from SQL run here.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		
	}
  

	/**
	 * Deletes the file and copies the asset over it, so every table is replaced by the bundled
	 * version; a copy error is only printed.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {					
			
       db_delete();
       try {
		copyDataBase();
	} catch (IOException e) {
		e.printStackTrace();
	}
			
	}
	
	
	public ArrayList<CountryBean> getAllCountries(){
    	ArrayList<CountryBean> countries = new ArrayList<CountryBean>();
	
	    Cursor cursor = null;
	    SQLiteDatabase db = null;
	   
	    try {
	        String selectQuery = "SELECT  * FROM " + COUNTRY_TABLE_NAME;
	        db = this.getReadableDatabase();
	        cursor = db.rawQuery(selectQuery, null);
	  
	        // Columns are read by index, 1 for the id and 2 for the name, so the asset table must
	        // keep that column order.
	        if (cursor != null && cursor.moveToFirst()) {
	            do {
	                int country_id = cursor.getInt(1);
	                String country_name = cursor.getString(2);
	                CountryBean country = new CountryBean(country_id, country_name);	  
	                countries.add(country);
	            } while (cursor.moveToNext());
	        }
	   
	    } catch (Exception e) {
	        e.printStackTrace();
	    } finally {
	        if(cursor != null)
	            cursor.close();
	  
	        db.close();
	    }
	    return countries;
	}
	
	public ArrayList<RegionBean> getRegionsByCountryId(int countryId){
    	ArrayList<RegionBean> regions = new ArrayList<RegionBean>();
	
	    Cursor cursor = null;
	    SQLiteDatabase db = null;
	   
	    try {
	        String selectQuery = "SELECT  * FROM " + REGION_TABLE_NAME + " WHERE CountryId" + " =?";
	        db = this.getReadableDatabase();
	        // The id is bound as a string argument; region rows give the id in column 1 and the
	        // name in column 3.
	        cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(countryId)});
	  
	        if (cursor != null && cursor.moveToFirst()) {
	            do {
	                int region_id = cursor.getInt(1);
	                String region_name = cursor.getString(3);
	                RegionBean region = new RegionBean(region_id, region_name);	  
	                regions.add(region);
	            } while (cursor.moveToNext());
	        }
	   
	    } catch (Exception e) {
	        e.printStackTrace();
	    } finally {
	        if(cursor != null)
	            cursor.close();
	  
	        db.close();
	    }
	    return regions;
	}
	
	public ArrayList<HospitalBean> getHospitalsByRegionId(int regionId){
    	ArrayList<HospitalBean> hospitals = new ArrayList<HospitalBean>();
	
	    Cursor cursor = null;
	    SQLiteDatabase db = null;
	   
	    try {
	        String selectQuery = "SELECT  * FROM " + HOSPITAL_TABLE_NAME + " WHERE RegionId" + " =?";
	        db = this.getReadableDatabase();
	        // Same layout as regions: id in column 1, name in column 3.
	        cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(regionId)});
	  
	        if (cursor != null && cursor.moveToFirst()) {
	            do {
	                int hospital_id = cursor.getInt(1);
	                String hospital_name = cursor.getString(3);
	                HospitalBean hospital = new HospitalBean(hospital_id, hospital_name);	  
	                hospitals.add(hospital);
	            } while (cursor.moveToNext());
	        }
	   
	    } catch (Exception e) {
	        e.printStackTrace();
	    } finally {
	        if(cursor != null)
	            cursor.close();
	  
	        db.close();
	    }
	    return hospitals;
	}
	
	/**
	 * Like getRegionsByCountryId, but keeps the id as text, takes the country id as a string and
	 * filters on the CountryID column name.
	 */
	public ArrayList<RegionData> getAllRegions(String COUNTRY_ID) {
		 ArrayList<RegionData> regiondataList = new ArrayList<RegionData>();			 
		    Cursor cursor = null;
		    SQLiteDatabase db = null;
		   
		    try {
		        String selectQuery = "SELECT  * FROM " + REGION_TABLE_NAME + " where " + LocalDBManager.COUNTRYID_COLUMN+" =?";
		        db = this.getReadableDatabase();
		        cursor = db.rawQuery(selectQuery, new String[] {COUNTRY_ID});
		  
		        if (cursor != null && cursor.moveToFirst()) {
		            do {			            	
		            	String region_id = cursor.getString(1);
		            	String region_name = cursor.getString(3);
		            	RegionData region = new RegionData(region_id, region_name);		                
		            	regiondataList.add(region);		                
		            } while (cursor.moveToNext());
		        }
		   
		    } catch (Exception e) {
		        e.printStackTrace();
		    } finally {
		        if(cursor != null)
		            cursor.close();
		  
		        db.close();
		    }
		    return regiondataList;
	}
	
	public ArrayList<String> getAllHospitals(String COUNTRY_ID, String REGION_ID, Context con) {
		 ArrayList<String> hospitaldataList = new ArrayList<String>();  		 
		 // The localised prompt is always the first entry, so an empty result still has one item
		 // and real names start at index 1.
		 hospitaldataList.add(con.getResources().getString(R.string.pleaseselectmediclinic));
		 Cursor cursor = null;
		 SQLiteDatabase db = null;		    
		    try {
		        // Selects only the name column, filtered on both country and region ids, so column
		        // 0 is the name.
		        String selectQuery = "SELECT  " + LocalDBManager.HOSPITALNAME_COLUMN + " FROM " + HOSPITAL_TABLE_NAME + " where " + LocalDBManager.COUNTRYID_COLUMN+"=? AND "+LocalDBManager.REGIONID_COLUMN+" =?";
		        db = this.getReadableDatabase();
		        cursor = db.rawQuery(selectQuery, new String[]{COUNTRY_ID, REGION_ID});
		  
		        if (cursor != null && cursor.moveToFirst()) {
		            do {			                
		            	hospitaldataList.add(cursor.getString(0));		          
		            } while (cursor.moveToNext());
		        }
		   
		    } catch (Exception e) {
		        e.printStackTrace();
		    } finally {
		        if(cursor != null)
		            cursor.close();
		  
		        db.close();
		    }
		    return hospitaldataList;
	}
	
}
