/*
 * Stand-in for IBM Installation Manager's com.ibm.cic.common.core.model.UserDataValidator (not served): checks the
 * user data of a silent install (response file) before the install runs.
 */
package com.ibm.cic.common.core.model;

import java.util.Map;

import org.eclipse.core.runtime.IStatus;

public abstract class UserDataValidator {

	@SuppressWarnings("rawtypes")
	public boolean shouldSkipValidation(Map userDataMap) {
		return false;
	}

	@SuppressWarnings("rawtypes")
	public abstract IStatus validateUserData(Map userDataMap);
}
