package com.ibm.rational.oslc.adapter.hpqm.appserver.tomcat.validator;

import com.ibm.cic.common.core.model.UserDataValidator;
import com.ibm.rational.oslc.adapter.hpqm.appserver.tomcat.panel.internal.Messages;

import java.util.Map;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class ValidateAltInstallLocation extends UserDataValidator {

	private final static String USER_LOCATION_PROPERTY = "user.JazzFoundationServer.NoAppServer.WebApps.InstallLocation"; //$NON-NLS-1$

	/**
	 * Check whether the validation should be skipped.
	 * @param userDataMap the data from which the decision is made
	 * @return true to skip the validation, false to continue the validation. The default is false.
	 */
	public boolean shouldSkipValidation(Map userDataMap) {
		// Validation is never skipped.
		return false;
	}

	/**
	 * Validate the data.
	 * @param userDataMap the data to be validated
	 * @return the result of the validation as an OK status or an error status, never returns a null status.
	 */
	public IStatus validateUserData(Map userDataMap) {
		Object optionObject = userDataMap.get(USER_LOCATION_PROPERTY);
		// A missing key yields null, which fails instanceof, so absent and non-string values both
		// get the data-type error rather than the no-location message.
		if (!(optionObject instanceof String)) {
			// The property key also serves as the status plug-in id.
			return new Status(IStatus.ERROR, USER_LOCATION_PROPERTY, Messages.getString("WarInstallLocationPage.InvalidDataType")); //$NON-NLS-1$
		}
		
		try {
			
			String userLocation = (String) optionObject;
			
			// Blank or whitespace-only text is rejected; any other string passes without checking
			// that the path exists.
			if (userLocation == null || userLocation.trim().equals("")) //$NON-NLS-1$
			{
				return new Status(IStatus.ERROR, USER_LOCATION_PROPERTY, Messages.getString("WarInstallLocationPage.NoLocationSpecifiedErrorMessage")); //$NON-NLS-1$
			}
			
			
		} 
		catch (Exception e) {
			return new Status(IStatus.ERROR, USER_LOCATION_PROPERTY, Messages.getString("WarInstallLocationPage.NoLocationSpecifiedErrorMessage")); //$NON-NLS-1$
		}		
		
		return Status.OK_STATUS;
	}
}
