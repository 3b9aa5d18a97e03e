/*
 * Builds the app-start server command. On construction it gathers display, OS, carrier, language
 * and per-camera details, nests them into AppStart objects and serializes them with Gson into
 * mCompleteString. That JSON is stored as the command's parameter under sgcommand_json_string, the
 * key that SGCommandsJson.addSGCommand parses into the "p" object. The DeviceInfo and AppCache
 * handles and the key fields must be set before createJSONString runs, since it reads them.
 */
package com.telbero.android.lib.model.commands.server;

import android.hardware.Camera;
import android.os.Build;

import com.google.gson.Gson;
import com.telbero.android.lib.controller.DeviceInfo;
import com.telbero.android.lib.controller.storage.AppCache;
import com.telbero.android.lib.presentation.HtmlPatterns;
import com.telbero.android.lib.view.SGActivityAbstract;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class SGappStart extends SGServerCommand implements HtmlPatterns {

	private SGActivityAbstract			sLastActivity;
	private String						TAG	= getClass().getSimpleName();
	private DeviceInfo					sgDeviceInfosHandler;
	private AppCache					sgDatabaseInterface;
	private LinkedList<AppStartCamera>	mCameraList;
	private String						mApiKey;
	private String						mAppIdentifier;
	private String						mAppVersion;


	public SGappStart(SGActivityAbstract activity, String apiKey,
			String appIdentifier, String appVersion) {
		super();
		sLastActivity = activity;
		sgDeviceInfosHandler = DeviceInfo.getInstance(sLastActivity);
		sgDatabaseInterface = AppCache.getInstance(sLastActivity);
		mCameraList = new LinkedList<AppStartCamera>();
		mApiKey = apiKey;
		mAppIdentifier = appIdentifier;
		mAppVersion = appVersion;
		// Must follow the field assignments above, because createJSONString reads the device
		// handler, the activity and the three key fields.
		createJSONString();
		addParameter("sgcommand_json_string", getJsonParamsString());
	}


	/**
	 * Opens every camera by index in turn to read its facing, default picture size and flash
	 * support, and skips a camera that throws on open. Results are appended to mCameraList, which
	 * this method does not clear.
	 */
	public void getCameraInformation() {
		int i, Number;
		Number = Camera.getNumberOfCameras();
		for (i = 0; i < Number; i++) {
			Camera kamera;
			try {
				kamera = Camera.open(i);
			} catch (RuntimeException e) {
				// Held by another client, or no camera permission: this camera is left out.
				e.printStackTrace();
				continue;
			}
			Camera.CameraInfo xInfo = new Camera.CameraInfo();
			Camera.getCameraInfo(i, xInfo);
			Camera.Parameters kameraP = kamera.getParameters();
			Camera.Size kameraG = kameraP.getPictureSize();
			boolean FlashTest = hasFlash(kamera);
			int ImageWidth = kameraG.width;
			int ImageHeight = kameraG.height;
			String scanCamera = null;
			if (xInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
				scanCamera = "front";
			} else {
				scanCamera = "back";
			}
			// Each camera is released before the next one is opened.
			kamera.release();
			mCameraList.add(new AppStartCamera(this, FlashTest, ImageWidth,
					ImageHeight, scanCamera, true));
		}
	}


	/**
	 * True only when the supported flash modes include "on". A null list, which Android returns
	 * when a camera has no flash modes, gives false.
	 */
	private boolean hasFlash(Camera mCamera) {
		String flashModes = null;
		List<String> fl = mCamera.getParameters().getSupportedFlashModes();
		if (fl != null) {
			Iterator<String> itr = fl.iterator();
			while (itr.hasNext()) {
				Object element = itr.next();
				flashModes = (String) element;
				if ("on".equals(flashModes)) {
					return true;
				}

			}
			return false;
		}
		return false;
	}


	/**
	 * creates the string for this request using the DeviceInfo.class
	 */
	@Override
	public void createJSONString() {
		int displayDPI = sgDeviceInfosHandler.getDisplayDensity();
		// Scales the density from the 160 dpi baseline as a float, so 480 dpi gives 3.0 and 240
		// dpi gives 1.5.
		float density = displayDPI / 160.0F;
		int screenWidth = sgDeviceInfosHandler.getDisplayWidth();
		int screenHeight = sgDeviceInfosHandler.getDisplayHeight();
		String osPlatform = sgDeviceInfosHandler.getOsPlatform();
		String osVersion = Build.VERSION.RELEASE;
		String osVersionCode = sgDeviceInfosHandler.getApiLevel();
		String operatingSystemModel = Build.MODEL;

		String carrier = sgDeviceInfosHandler.getNetworkOperator();
		String deviceType = SGActivityAbstract.getDeviceType();
		String languageAsISOCode = Locale.getDefault().getLanguage();

		// first we need to collect the devices photoCams in a list
		getCameraInformation();

		AppStartScreen mAppStartScreen = new AppStartScreen(this, screenWidth,
				screenHeight, density);
		AppStartOs mAppStartOs = new AppStartOs(this, osPlatform, osVersion,
				osVersionCode);
		AppStartDevice mAppStartDevice = new AppStartDevice(this,
				operatingSystemModel, mAppStartScreen, mAppStartOs, deviceType,
				carrier, languageAsISOCode, mCameraList);

		AppStart mAppStart = new AppStart(this, mApiKey, mAppIdentifier,
				mAppVersion, mAppStartDevice, sLastActivity.getAutoLoginKey());
		// Gson skips AppStart's transient outer field, so only the request values and the nested
		// device data end up in the string.
		mCompleteString = new Gson().toJson(mAppStart);
		
	}
}
