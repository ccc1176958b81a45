/*
 * Static logging front end over android.util.Log. Every v/d/i/w/e call checks the shared debug
 * flag and, only when it is true, hands the message to show. show splits the message into chunks
 * of at most 4000 characters and passes each chunk to println, which makes the level-specific Log
 * call. The one-argument forms use the shared default tag.
 */
package com.torrelia.core.utils;

import android.util.Log;

public class L {

    /**
     * Set to false here, so as long as it stays false every level method returns without logging
     * anything.
     */
    private static boolean debug = false;

    private static String tag = "TLOG";

    public static void v(String message) {
        if (debug) {
            L.show(tag, message, Log.VERBOSE);

        }
    }
    
    public static void d(String message) {
        if (debug) {
            L.show(tag, message, Log.DEBUG);
        }
    }
    
    public static void i(String message) {
        if (debug) {
            L.show(tag, message, Log.INFO);
        }
    }
    
    public static void w(String message) {
    	
    	
        if (debug) {
        	
            L.show(tag, message, Log.DEBUG);
        }
    }
    
    public static void e(String message) {
        if (debug) {
            L.show(tag, message, Log.ERROR);
        }
    }

    
    public static void v(String tags, String message) {
        if (debug) {
            L.show(tags, message, Log.VERBOSE);
        }
    }
    
    public static void d(String tags, String message) {
        if (debug) {
            L.show(tags, message, Log.DEBUG);
        }
    }
    
    public static void i(String tags, String message) {
        if (debug) {
            L.show(tags, message, Log.INFO);
        }
    }
    
    public static void w(String tags, String message) {
        if (debug) {
            L.show(tags, message, Log.DEBUG);
        }
    }
    
    public static void e(String tags, String message) {
        if (debug) {
            L.show(tags, message, Log.ERROR);
        }
    }

    /**
     * The message must not be null, since trim is called on it, and a message that is empty after
     * trimming logs nothing. Example: 9000 characters give chunks of 4000, 4000 and 1000, with
     * index advancing by each chunk's length.
     */
    public static void show(String tags, String s, int type) {

        s = s.trim();
        int index = 0;
        int maxLength = 4000;
        // 分段输出，每段最多4000个字符
        while (index < s.length()) {
            String sub;
            if (s.length() <= index + maxLength) {
                sub = s.substring(index);
            } else {
                sub = s.substring(index, index + maxLength);
            }
            index += sub.length();
            println(tags,sub,type);
        }
    }
    
    private static void println(String tags,String s,int type){
        // Levels other than the five handled fall to default and are dropped silently.
        switch (type) {
		case Log.DEBUG:
			 Log.d(tags, s.trim());
			break;
		case Log.ERROR:
			 Log.e(tags, s.trim());
			break;
		case Log.INFO:
			 Log.i(tags, s.trim());
			break;
		case Log.VERBOSE:
			 Log.v(tags, s.trim());
			break;
		case Log.WARN:
			 Log.w(tags, s.trim());
			break;
		default:
			break;
		}
    }
	
}
