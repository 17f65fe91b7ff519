/*
 * Stand-in for the Jazz installer's com.ibm.team.install.jfs.check.options.util.JfsAppDataManager (not served):
 * registers the applications already installed in a profile (one per installed offering) and hands them out.
 */
package com.ibm.team.install.jfs.check.options.util;

import com.ibm.cic.agent.core.api.IProfile;
import com.ibm.cic.common.core.model.IOffering;

import java.util.ArrayList;
import java.util.List;

public class JfsAppDataManager {

	private final List<JfsAppData> apps = new ArrayList<JfsAppData>();

	public void registerInstalledApps(IProfile profile) {
		if (profile == null) {
			return;
		}
		for (IOffering offering : profile.getInstalledOfferings()) {
			apps.add(new JfsAppData(offering.getIdentity().getId(), true));
		}
	}

	/**
	 * @param installed true for the applications installed in the registered profiles, false for the others
	 */
	public JfsAppData[] getAppData(boolean installed) {
		List<JfsAppData> result = new ArrayList<JfsAppData>();
		for (JfsAppData app : apps) {
			if (app.isInstalled() == installed) {
				result.add(app);
			}
		}
		return result.toArray(new JfsAppData[result.size()]);
	}
}
