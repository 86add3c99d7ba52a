/*
 * Keeps a process-wide map of string keys to string values behind a lazily created single
 * instance. Every operation wraps its map call in try/catch, logs exceptions at error level, and
 * always logs the key (and value where given) at info level in finally.
 */
package com.app.util;

import android.util.Log;

import java.util.HashMap;

/**
 * [描     述]: A simple HashMap of TempCache. </br>
 * 
 */
public class TempCacheOperator {
    private static TempCacheOperator instance = null;
    private HashMap<String, String> hashMap = new HashMap<String, String>(0);

    private TempCacheOperator() {
    }

    /**
     * Lazily creates the one instance on first call; later calls return the same object and map.
     */
    public static TempCacheOperator getInstance() {
        if (instance == null) {
            instance = new TempCacheOperator();
        }

        return instance;
    }

    public void putData(String key, String value) {
        try {
            hashMap.put(key, value);
        } catch (Exception e) {
            Log.e(TempCacheOperator.class.getName() + " putData() exception", e.getMessage());
        } finally {
            Log.i(getClass().getName() + " putData()", "key=" + key + " value=" + value);
        }

    }

    public String getData(String key) {
        // Starts as "" so that a missing key or a stored null both yield "", and callers cannot
        // tell those apart from a stored empty string.
        String value = "";
        try {
            if (hashMap.get(key) == null) {
                value = "";
            } else {
                value = hashMap.get(key);
            }
        } catch (Exception e) {
            Log.e(TempCacheOperator.class.getName() + " getData() exception", e.getMessage());
        } finally {
            Log.i(getClass().getName() + " getData() execute", "key=" + key + " value=" + value);
        }

        return value;
    }

    
    public void addOnData(String key, String value) {
        try {
            // Only appends to an existing key; for a key not present the call changes nothing.
            if (hashMap.containsKey(key)) {
                StringBuffer sb = new StringBuffer(0);
                // Appends to the stored text: stored "ab" plus value "c" stores "abc"; a stored
                // null becomes the text "null" before the value.
                sb.append(hashMap.get(key) + value);
            	hashMap.put(key, sb.toString());
            }

        } catch (Exception e) {
            Log.e(TempCacheOperator.class.getName() + " addOnData() exception", e.getMessage());
        } finally {
            Log.i(getClass().getName() + " addOnData() execute", "key=" + key + " value=" + value);
        }
    }
    
    public void deleteData(String key)
    {
    	try{
    		hashMap.remove(key);
    	}catch(Exception e)
    	{
    		Log.e(TempCacheOperator.class.getName() + " deleteData() exception", e.getMessage());
    	}finally
    	{
    		Log.i(getClass().getName() + " deleteData() execute"," key="+key);
    	}
    }

    /**
     * clear All Data.
     */
    public void clearAllData() {
        try {
            if (hashMap != null)
                hashMap.clear();
        } catch (Exception e) {
            Log.e(TempCacheOperator.class.getName() + " clearAllData() exception", e.getMessage());
        } finally {
            Log.i(getClass().getName() + " clearAllData() execute", " hashMap size="
                    + hashMap.size());
        }
    }


}
