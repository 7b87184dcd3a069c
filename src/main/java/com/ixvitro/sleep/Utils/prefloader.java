/*
 * Stores every value as a string in the private SharedPreferences file "magic_wallpaper", and
 * integers are parsed back on load.
 */
package com.ixvitro.sleep.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class prefloader {

	public static SharedPreferences preferences;
	
	public static String DataFileName="magic_wallpaper";

	public static int LoadPref(String key,Context context) {
		int RetData=0;

		preferences=context.getSharedPreferences(DataFileName, Context.MODE_PRIVATE);

		try {
			// A missing key reads as "0", and a value that is not an integer throws and is
			// swallowed, so both cases return 0.
			RetData=Integer.parseInt(preferences.getString(key, "0"));
			Log.e("prefloader Load",key+ " : "+RetData);
		} catch (Exception e) {
		}


		return RetData;
	}
	public static String LoadPrefString(String key,Context context) {
		String RetData="";

		preferences=context.getSharedPreferences(DataFileName, Context.MODE_PRIVATE);

		try {
			RetData=preferences.getString(key, "");
			
		} catch (Exception e) {
		}


		return RetData;
	}

	public static void SavePref(String key,String value,Context context) {
		Log.e("prefloader Save",key+ " : "+value);
		// Reuses the handle set by any earlier load; commit writes synchronously before it
		// returns.
		if(preferences==null)
		preferences=context.getSharedPreferences(DataFileName, Context.MODE_PRIVATE);
		SharedPreferences.Editor dataeditor=preferences.edit();

		dataeditor.putString(key,value);
		dataeditor.commit();

	}


}
