/*
 * Static logging helpers that forward messages to Android's Log.i. Each call checks
 * logLevelProduction when it runs: while it is false every message is written, and setting it to
 * true silences all eight helpers. The two-argument forms log under the caller's tag, and the
 * one-argument forms use the class's own tag.
 */
package com.quadalia.mediclinic.Utils;

import android.util.Log;

public class LogMediclinic {
	static String logTag = "MEDICLINIC_LOG";
    static boolean logLevelProduction = false;

	String LogMsg = "";
	
	/**
	 * Only the message is stored in LogMsg; the tag argument is not kept.
	 */
	public LogMediclinic(String logTag, String LogMsg) {
		this.LogMsg = LogMsg;
	}
	
	public static void i (String logTag, String logMsg) {
		if(!logLevelProduction) {
			Log.i(logTag, logMsg);
		}
	}
	
	/**
	 * Despite their separate names, d, iP and dP all call Log.i, so their output appears at info
	 * level, the same as i.
	 */
	public static void d (String logTag, String logMsg) {
		if(!logLevelProduction) {
			Log.i(logTag, logMsg);
		}
	}

    public static void iP(String logTag, String logMsg) {
        if(!logLevelProduction) {
            Log.i(logTag, logMsg);
        }
    }

    public static void dP(String logTag, String logMsg) {
        if(!logLevelProduction) {
            Log.i(logTag, logMsg);
        }
    }
	
	/**
	 * Logs under the static logTag, so output from every one-argument call shares a single tag.
	 */
	public static void i (String logMsg) {
		if(!logLevelProduction) {
			Log.i(logTag, logMsg);
		}
	}

	
	public static void d (String logMsg) {
		if(!logLevelProduction) {
			Log.i(logTag, logMsg);
		}
	}

    public static void iP(String logMsg) {
        if(!logLevelProduction) {
            Log.i(logTag, logMsg);
        }
    }

    public static void dP(String logMsg) {
        if(!logLevelProduction) {
            Log.i(logTag, logMsg);
        }
    }
    
    public static void printlogDebug(String tag, String msg) {
    	
    }
}
