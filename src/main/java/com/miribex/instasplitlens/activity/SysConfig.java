/*
 * Holds app-wide constants, maps a quality name and the device memory flags to a square output
 * size, and stores camera rotations as strings through StoreUtil under the "Setting" group.
 */
package com.miribex.instasplitlens.activity;

import com.miribex.instasplitlens.application.InstaSplitlensApplication;
import com.miribex.lib.store.StoreUtil;

public class SysConfig {
	static final String admob_id = "ca-app-pub-0000000000000000/0000000000";
	static final String app_id = "com.miribex.instasplitlens.activity";
	static final String flurrySession_id = "FLURRY_API_KEY_PLACEHOLDER";
	static final int onLoad_Resolution = 960;
	public static final String saved_folder = "InstaSplit";
	
	public SysConfig()
	{
		
	}
	
	public static int getmaxImageQuality() {
		return getImageQuality("high");
	}
	
	/**
	 * For "high", a low-memory device gets 720, a device that is neither low- nor large-memory
	 * gets 800, and a large-memory device gets 960; "middle" gives 600/800/960 and "lower" gives
	 * 480/612/800. Any other name returns 960.
	 */
	public static int getImageQuality(String rate) {
		int squaresize = 960;
		if (rate == "high") {
			if (InstaSplitlensApplication.isLowMemoryDevice)
				squaresize = 720;
			else if (!InstaSplitlensApplication.islargeMemoryDevice)
				squaresize = 800;
			else
				squaresize = 960;
		} else if (rate == "middle") {
			if (InstaSplitlensApplication.isLowMemoryDevice)
				squaresize = 600;
			else if (!InstaSplitlensApplication.islargeMemoryDevice)
				squaresize = 800;
			else
				squaresize = 960;
		} else if (rate == "lower") {
			if (InstaSplitlensApplication.isLowMemoryDevice)
				squaresize = 480;
			else if (!InstaSplitlensApplication.islargeMemoryDevice)
				squaresize = 612;
			else
				squaresize = 800;
		}
		return squaresize;
	}
	
	public static int getBackCameraRotation(){
		
		// Returns -1 when no rotation was ever saved; otherwise it parses the stored string.
		String strRotation = StoreUtil.get(InstaSplitlensApplication.getContext(), "Setting", "BackCameraRotation");
		if(strRotation == null){
			return -1;
		}else{
			return Integer.valueOf(strRotation);
		}
	}
	
	public static void setBackCameraRotation(int rotation){
		// Stored as a string so the getter can parse it back.
		StoreUtil.save(InstaSplitlensApplication.getContext(), "Setting", "BackCameraRotation", String.valueOf(rotation));
	}
	
public static int getFrontCameraRotation(){
		
		String strRotation = StoreUtil.get(InstaSplitlensApplication.getContext(), "Setting", "FrontCameraRotation");
		if(strRotation == null){
			return -1;
		}else{
			return Integer.valueOf(strRotation);
		}
	}
	
	/**
	 * Same storage scheme as the back camera, under its own key.
	 */
	public static void setFrontCameraRotation(int rotation){
		StoreUtil.save(InstaSplitlensApplication.getContext(), "Setting", "FrontCameraRotation", String.valueOf(rotation));
	}
}
