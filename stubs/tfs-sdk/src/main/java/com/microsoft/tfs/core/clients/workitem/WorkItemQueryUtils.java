/*
 * Stand-in for the TFS SDK's WorkItemQueryUtils (not served).
 */
package com.microsoft.tfs.core.clients.workitem;

import java.util.HashMap;
import java.util.Map;

public final class WorkItemQueryUtils {

	private WorkItemQueryUtils() {
	}

	/** The macro values of a query: the project (@project) and the user (@me). */
	public static Map<String, Object> makeContext(String projectName, String userName) {
		Map<String, Object> context = new HashMap<String, Object>();
		context.put("project", projectName);
		context.put("me", userName);
		return context;
	}
}
