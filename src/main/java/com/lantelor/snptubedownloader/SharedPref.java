/*
 * Wraps one private preferences file so callers can store and read ints and booleans by key. Every
 * instance opens the same file name, so values written through one instance are seen by all.
 */
package com.lantelor.snptubedownloader;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPref {
    SharedPreferences mySharedPref;




    public SharedPref(Context context) {
        mySharedPref = context
                .getSharedPreferences("filename", Context.MODE_PRIVATE);

    }

    //save
    public void SaveInt(String key, int val) {
        SharedPreferences.Editor editor = mySharedPref.edit();
        editor.putInt(key, val);
        editor.commit();
    }

    //load
    public int LoadInt(String key) {
        // A missing key reads as 0, and as false in LoadBoolean, so a stored zero can't be told
        // apart from no value.
        return mySharedPref.getInt(key, 0);
    }

    //save
    public void SaveBoolean(String key, Boolean val) {
        SharedPreferences.Editor editor = mySharedPref.edit();
        editor.putBoolean(key, val);
        editor.commit();
    }

    //load
    public Boolean LoadBoolean(String key) {
        return mySharedPref.getBoolean(key, false);
    }

    public void clear() {
        mySharedPref.edit().clear().apply();
    }


}
