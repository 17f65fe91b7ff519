/*
 * Stand-in for IBM Installation Manager's com.ibm.cic.agent.core.api.IProfile (not served): an installation
 * (package group) with its location, its data (user data are the keys starting with "user.") and the offerings
 * already installed in it.
 */
package com.ibm.cic.agent.core.api;

import com.ibm.cic.common.core.model.IOffering;

public interface IProfile {

	String getProfileId();

	String getInstallLocation();

	String getData(String key);

	String getUserData(String key);

	void setUserData(String key, String value);

	IOffering[] getInstalledOfferings();
}
