/*
 * Stand-in for the TFS SDK's RuleCache (not served).
 */
package com.microsoft.tfs.core.clients.workitem.internal.rules.cache;

import com.microsoft.tfs.core.clients.workitem.internal.rules.Rule;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RuleCache {

	/** The rules of one field: those not set by default, and the fields they affect. */
	public static class RuleCacheResults {

		public final List<Rule> nonDefaultRules = new ArrayList<Rule>();

		public final Set<Integer> affectedFieldIds = new HashSet<Integer>();
	}

	private final Map<String, RuleCacheResults> rules = new HashMap<String, RuleCacheResults>();

	public synchronized RuleCacheResults getRules(int projectId, int fieldId) {
		RuleCacheResults results = rules.get(projectId + "/" + fieldId);
		if (results == null) {
			results = new RuleCacheResults();
			rules.put(projectId + "/" + fieldId, results);
		}
		return results;
	}
}
