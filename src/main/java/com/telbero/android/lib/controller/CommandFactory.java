package com.telbero.android.lib.controller;

import android.util.Log;

import com.telbero.android.lib.controller.util.VersionParser;
import com.telbero.android.lib.model.commands.SGCommand;
import com.telbero.android.lib.presentation.HtmlPatterns;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import org.json.JSONObject;

/**
 * The Class CommandFactory is used to generate Commands with Version-Numbers.
 * 
 * So if multiple Server-API versions are available, the commands, sent from the
 * server are handled in the matching way.
 * 
 * It will always instantiate the newest available version of the command class that is not
 * newer than the given version.
 * 
 * versioning mechanism:
 * The code searches for and instantiates the command-version that matches the given version-number.
 * If that exact version (1_2) is not available, it will go down to one sub-version (1_1) and so on.
 * 
 * This is how it works:
 * + Receive $actionName (and $commandVersion)
 * + Instantiate Class with name SG$actionName_[@commandVersion Major]_[@commandVersion Minor] : e.g. SGappStart_1_2  if the version was 1.2
 * + If class not found, decrement @commandVersion and try again: e.g. look for: SGappStart_1_1
 * + Repeat while Major is above 0 and Minor is not negative
 * 
 */
public final class CommandFactory implements HtmlPatterns {
	
	/*
	 * Methods
	 */
	public static synchronized CommandFactory getInstance() {
		// create singleton instance, if needed
		if (instance == null) {
			// Created lazily; getInstance is synchronized, so only one instance is ever built.
			instance = new CommandFactory();
		}
		
		return instance;
	}
	
	/**
	 * Creates the command matching the given name and version.
	 * 
	 * @param actionName The name of the command, must be submitted by calling
	 *            services
	 * @param commandData It will usually be the docdata field, containing the
	 *            arguments for the command
	 * @param libVersion The version to start the search with
	 * @return The generated {@link SGCommand}, or null if none could be created
	 */
	public final SGCommand createCommand(String actionName, JSONObject commandData, String libVersion) {
		
		// create the major and minor ints by string
		int[] versionNums = VersionParser.parseVersion(libVersion);
		int major = versionNums[0];
		int minor = versionNums[1];
		
		Class<?> mClass = null;
		
		if (actionName != null) {
			
			// The search stops once major reaches 0 or minor goes negative. A version parsed with
			// major 0 tries no class and returns null.
			while (major > 0 && minor >= 0) {
				// Build name string
				String classString = 
						"com.telbero.android.lib.model.commands.client.v" 
								+ "_" + major + "_" 
								+ minor + ".SG" 
								+ actionName + "_" 
								+ major + "_" 
								+ minor;
				
				try {
					mClass = Class.forName(classString);
				} catch (ClassNotFoundException e1) {
					Log.v(logTag, "ClassNotFoundException... " + actionName + " Version : " + major + "_" + minor);
				}
				
				if (mClass != null) {
					try {
						// The class needs a public constructor taking one JSONObject. Any
						// reflection failure below falls through to an older version.
						Constructor<?> mConst = mClass.getConstructor(JSONObject.class);
						// A loaded class that is not an SGCommand throws ClassCastException, which
						// is not caught here.
						return (SGCommand) mConst.newInstance(commandData);
					} catch (InstantiationException ex) {
						// try an older version
					} catch (IllegalAccessException ex) {
						// try an older version
					} catch (IllegalArgumentException ex) {
						// try an older version
					} catch (InvocationTargetException ex) {
						// try an older version
					} catch (NoSuchMethodException ex) {
						// try an older version
					}
				}
				
				// decrement
				Log.d(logTag, "Decrementing Version... Major: " + major + " minor : " + minor + " for command : "
						+ actionName);
				// The loop ends only if decrementVersion eventually yields major 0 or a negative
				// minor.
				versionNums = VersionParser.decrementVersion(major, minor);
				
				major = versionNums[0];
				minor = versionNums[1];
			}
		}
		
		// Reached for a null actionName or when no version could be instantiated.
		return null;
	}
	
	/**
	 * @param commandVersion the version of the command batch being read
	 */
	public final void setCommandVersion(String commandVersion) {
		this.commandVersion = commandVersion;
	}
	
	public final String getCommandVersion() {
		return commandVersion;
	}
		
	/*
	 * Attributes
	 */
	private static CommandFactory instance;
	
	private String logTag;
	
	private String commandVersion;
	
	/*
	 * Constructors
	 */
	private CommandFactory() {
		
		logTag = getClass().getSimpleName();
	}
	
} // end CommandFactory
