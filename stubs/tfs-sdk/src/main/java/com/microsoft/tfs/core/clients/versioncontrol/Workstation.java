/*
 * Stand-in for the TFS SDK's Workstation (not served): the workstation cache that the connector clears by reflection.
 */
package com.microsoft.tfs.core.clients.versioncontrol;

import java.util.HashMap;
import java.util.Map;

public class Workstation {

	/** The workstation cached per persistence store provider. */
	private static final Map<Object, Workstation> currentWorkstation = new HashMap<Object, Workstation>();

	public static Workstation getCurrent(Object persistenceStoreProvider) {
		synchronized (currentWorkstation) {
			Workstation workstation = currentWorkstation.get(persistenceStoreProvider);
			if (workstation == null) {
				workstation = new Workstation();
				currentWorkstation.put(persistenceStoreProvider, workstation);
			}
			return workstation;
		}
	}
}
