/*
 * Keeps login-related values in one private SharedPreferences file, writing through a single
 * shared editor and reading fixed keys back with empty or false defaults.
 */
package com.lorravel.jago;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefManager {

    SharedPreferences sp;
    /**
     * Reused by every save method, and each save flushes right after its put, so no edits stay
     * pending between calls.
     */
    SharedPreferences.Editor spEditor;

    public static final String SP_JAGO = "spJago";
    public static final String SP_EMAIL = "spEmail";
    public static final String SP_USER = "spUser";
    public static final String SP_UID = "spUID";
    public static final String SP_PHONE = "spPhone";
    public static final String SP_SUDAH_LOGIN = "spSudahLogin";

    public SharedPrefManager(Context context) {
        sp = context.getSharedPreferences(SP_JAGO, Context.MODE_PRIVATE);
        spEditor = sp.edit();
    }

    public void saveSPString(String keySP, String value){
        spEditor.putString(keySP, value);
        // apply writes in the background, while the int and boolean saves commit synchronously.
        spEditor.apply();
    }

    public void saveSPInt(String keySP, int value){
        spEditor.putInt(keySP, value);
        spEditor.commit();
    }

    public void saveSPBoolean(String keySP, boolean value){
        spEditor.putBoolean(keySP, value);
        spEditor.commit();
    }

    // ambil value
    public String getSpUid(){
        // An unset UID and a saved empty string both return "".
        return sp.getString(SP_UID, "");
    }

    public String getSPEmail(){
        return sp.getString(SP_EMAIL, "");
    }

    public String getSpUser(){
        return sp.getString(SP_USER, "");
    }
    public String getSpPhone(){
        return sp.getString(SP_PHONE, "");
    }

    public Boolean getSPSudahLogin(){
        // An unset flag reads as false.
        return sp.getBoolean(SP_SUDAH_LOGIN, false);
    }
}
