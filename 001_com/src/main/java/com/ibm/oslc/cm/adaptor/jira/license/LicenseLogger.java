/*
 * Loads the license settings from conf/oslc.properties under the directory named by the
 * catalina.home system property.
 */
package com.ibm.oslc.cm.adaptor.jira.license;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

import org.apache.log4j.Logger;

public class LicenseLogger {

	private static Logger LOGGER = Logger.getLogger(LicenseLogger.class);
	
	
	//OpenProperty Path
	public static Properties getPropertiesFile() throws IOException{
		
		Properties licProperties = new Properties();
		String oslcPropertiesPath = getPropertiesFilePath();
		LOGGER.debug("properties file:" + oslcPropertiesPath); //$NON-NLS-1$
		
	    // A missing or unreadable file throws IOException, which
	    // LicenseManager.checkExpiredSessions catches and logs. If catalina.home is unset, the
	    // path begins with 'null'.
	    licProperties.load(new FileInputStream(oslcPropertiesPath));

		return licProperties;
	}
	
	//getPropertyPath
	public static String getPropertiesFilePath(){
		
		return System.getProperty("catalina.home") + LicenseConstants.LICENSE_PROPERTIES_NAME;
		
	}
	
}
