package com.telbero.android.lib.controller;

import android.util.Log;

import com.telbero.android.lib.model.commands.SGCommand;
import com.telbero.android.lib.model.commands.client.v_1_0._SGsetLocalization_1_0;
import com.telbero.android.lib.presentation.HtmlPatterns;
import com.telbero.android.lib.view.SGActivityAbstract;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is a singleton and needs a context because of the attribute "activity". Localization files sent by the
 * backend are stored in the internal files of the application. This class resolves localized strings for the
 * language of the system, falling back to the string resources of the app.
 *
 */
public class LocalizationManager implements HtmlPatterns {

	private static LocalizationManager instance;
	private static String logTag = LocalizationManager.class.getSimpleName();

	/**
	 * Static state shared by all callers. Every getInstance call replaces the activity and
	 * re-reads the system language.
	 */
	private static SGActivityAbstract activity;
	private static String languageCode;
	/**
	 * Raw text of the stored file for languageCode. Null means it has not been read yet or has
	 * been invalidated.
	 */
	private static String localizedCache;

	/**
	 * Return the instance of this class, creating the singleton when needed.
	 *
	 * @param activityAbstact
	 * @return
	 */
	public static synchronized LocalizationManager getInstance(SGActivityAbstract activityAbstact) {
		// Replaced on every call, even when the instance already exists, so file access uses the
		// most recent caller's activity.
		activity = activityAbstact;
		if (instance == null) {
			instance = new LocalizationManager();
		}

		// load current iso code at first
		String actualIsoCode = Locale.getDefault().getLanguage();
		// An empty system language falls back to "en".
		if (actualIsoCode == null || actualIsoCode.trim().length() <= 0) {
			actualIsoCode = "en";
		}

		// clear the localized cache when the language has changed
		if (languageCode != null && !languageCode.equalsIgnoreCase(actualIsoCode)) {
			localizedCache = null;
		}
		languageCode = actualIsoCode;

		return instance;
	}

	private LocalizationManager() {
	}

	/**
	 *  Find a stored translation for the current language in the stored localization file.
	 */
	private String findLocalized(String key) {
		String returnValue = null;
	    if (key != null) {
		    // check if there are core localization files
	    	String actualIsoCode = languageCode;
			boolean targetExist = false;
			if (activity != null && actualIsoCode != null) {
				String filename = localizedFileName(actualIsoCode);
				if (filename != null) {
					targetExist = activity.fileExists(filename);
				}
			}
			// With no file for the current language, null is returned and getLocalizedString falls
			// back to the app's string resources.
			if (targetExist) {
				// The file is read once per language and kept as raw text. The JSON is still
				// parsed again on every lookup.
				if (localizedCache == null) {
					String actualIsoCodeCache = languageCode;
					String fileContent = null;
					if (activity != null && actualIsoCodeCache != null) {
						String filename = localizedFileName(actualIsoCodeCache);
						if (filename != null) {
							fileContent = activity.readFile(filename);
						}
					}
					// A failed read stores null, so the next lookup tries to read the file again.
					localizedCache = fileContent;
				}
				if (localizedCache != null) {
					try {
						JSONObject jsonObject = new JSONObject(localizedCache);
						_SGsetLocalization_1_0 loc = new _SGsetLocalization_1_0(jsonObject);
						if (loc.hasLocalizedString(key)) {
							returnValue = loc.getLocalizedString(key);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
	    return returnValue;
	}

	private static String localizedFileName(String langIsoCode){
		String filename = null;
		if (langIsoCode != null) {
			// Example: "de" gives "sg_localization_de_strings.xml". The file holds JSON despite
			// the extension.
			filename = "sg_localization_" + langIsoCode + "_strings.xml";
		}
		return filename;
	}

	/**
	 * Delete all localization files from storage.
	 */
	public static void clearLocalizationFiles(){
		if (activity != null) {
			// Only the files named by localizedFileName; other stored files stay.
			for (String filename : activity.getFilesDirEntries()) {
				if (filename.contains("sg_localization_") && filename.contains("_strings.xml")) {
					activity.deleteFile(filename);
				}
			}
		}
	}

	/**
	 * Method to get localized string
	 * @param key for string in the localization file
	 * @return the localized string
	 */
	public final String getLocalizedString(String key) {
		// Lookup order is the stored localization file, then an app string resource named by the
		// key, then the key itself. A null key returns "".
		String str = "";
		if (key != null) {
			// check if there are core localization files
			str = findLocalized(key);
	    	if (str == null) {
	        	if (activity == null || key == null) {
	        		str = "";
	        	} else {
	        		int id = activity.getResources().getIdentifier(key, "string", activity.getApplicationInfo().packageName);
	        		// getIdentifier returns 0 when no resource has that name.
	        		if (id != 0) {
	    	    		str = activity.getString(id);
	        		} else {
	        			str = key;
	        		}
	        	}
	    	}
		}
		return str;
	}

	/**
	 * This function sets a new language file for the given language of the SGCommand
	 *
	 * @param setLocalizationCmd
	 */
	public final void setLocalization(_SGsetLocalization_1_0 setLocalizationCmd) {
		if (activity != null && setLocalizationCmd != null) {
			String langIsoCode = setLocalizationCmd.getLocale();
			if (SGCommand.areValidAttributeValues(langIsoCode, setLocalizationCmd.getDictionaryJsonString())) {
				String filename = LocalizationManager.localizedFileName(langIsoCode);
				if (filename != null) {
					// The whole command JSON is stored, not just the dictionary, so findLocalized
					// and getLocalizationHashes can rebuild an _SGsetLocalization_1_0 from it.
					activity.writeFile(setLocalizationCmd.getSgCommandAsJsonString(), filename);
					// Only a file for the active language invalidates the cache. Files for other
					// languages are read when the system language switches to them.
					if (languageCode.equalsIgnoreCase(langIsoCode)) {
						localizedCache = null;
					}
				}
			} else {
				Log.e(logTag, "can not set localization file: "+langIsoCode);
			}
		}
	}

	/**
	 * Maps each stored file's locale to its file hash. Files with a non-matching name, no locale,
	 * or unparsable content are skipped with a warning.
	 */
	public static HashMap<String, String> getLocalizationHashes(){
		HashMap<String, String> map = new HashMap<String, String>();
		if (activity != null) {
			for (String filename : activity.getFilesDirEntries()) {
				if (filename.contains("sg_localization_") && filename.contains("_strings.xml")) {
					String fileContent = activity.readFile(filename);
					if(fileContent!=null){
						try {
							JSONObject jsonObject;
							jsonObject = new JSONObject(fileContent);
							_SGsetLocalization_1_0 sgSetLocalization = new _SGsetLocalization_1_0(jsonObject);
							if (sgSetLocalization.getLocale() != null) {
								map.put(sgSetLocalization.getLocale(), sgSetLocalization.getFileHash());
							} else {
								String message = "no valid localization file content: '" + filename + "'";
								Log.w(logTag, message);
							}
						} catch (JSONException e) {
							String message = "no valid localization file content: '" + filename + "'";
							Log.w(logTag, message);
							e.printStackTrace();
						}
					}
				} else {
					String message = "no valid localization filename: '" + filename + "'";
					Log.w(logTag, message);
				}
			}
		}
		return map;
	}
}
