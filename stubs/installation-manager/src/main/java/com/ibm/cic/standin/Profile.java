/*
 * Stand-in for an IBM Installation Manager profile (not served): id, install location, one map of data (user data
 * are its "user." keys) and the offerings installed in it so far.
 */
package com.ibm.cic.standin;

import com.ibm.cic.agent.core.api.IProfile;
import com.ibm.cic.common.core.model.IOffering;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Profile implements IProfile {

	private final String profileId;
	private final String installLocation;
	private final Map<String, String> data = new HashMap<String, String>();
	private final List<IOffering> installedOfferings = new ArrayList<IOffering>();

	public Profile(String profileId, String installLocation) {
		this.profileId = profileId;
		this.installLocation = installLocation;
	}

	@Override
	public String getProfileId() {
		return profileId;
	}

	@Override
	public String getInstallLocation() {
		return installLocation;
	}

	@Override
	public String getData(String key) {
		return data.get(key);
	}

	@Override
	public String getUserData(String key) {
		return key.startsWith("user.") ? data.get(key) : null;
	}

	@Override
	public void setUserData(String key, String value) {
		data.put(key, value);
	}

	/** The agent records an offering here once it is installed into this profile. */
	public void addInstalledOffering(IOffering offering) {
		installedOfferings.add(offering);
	}

	@Override
	public IOffering[] getInstalledOfferings() {
		return installedOfferings.toArray(new IOffering[installedOfferings.size()]);
	}
}
