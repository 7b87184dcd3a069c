package com.ixvitro.sleep.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class prefloader {

	/**
	 * Every load reassigns this handle, and saving reuses it.
	 */
	public static SharedPreferences Tpdata;
	
	public static String DataFileName="magic_wallpaper";

	public static int LoadPref(String Data,Context mcon) {
		int RetData=0;

		Tpdata=mcon.getSharedPreferences(DataFileName, 0);

		try {
			// Integers are stored as strings. A missing key or an unparsable value gives 0.
			RetData=Integer.parseInt(Tpdata.getString(Data, "0"));
			Log.e("prefloader Load",Data+ " : "+RetData);
		} catch (Exception e) {
		}


		return RetData;
	}
	public static String LoadPrefString(String Data,Context mcon) {
		String RetData="";

		Tpdata=mcon.getSharedPreferences(DataFileName, 0);

		try {
			RetData=Tpdata.getString(Data, "");
			
		} catch (Exception e) {
		}


		return RetData;
	}

	public static void SavePref(String Name,String Data,Context mcon) {
		Log.e("prefloader Save",Name+ " : "+Data);
		if(Tpdata==null)
		Tpdata=mcon.getSharedPreferences(DataFileName, 0);
		SharedPreferences.Editor dataeditor=Tpdata.edit();

		dataeditor.putString(Name,Data);
		// commit writes synchronously and blocks the caller until the value is stored.
		dataeditor.commit();

	}


}
