/*
 * Maps a diagram model object to a number that the layouts use as a position. The two shared
 * implementations rank a repository node by substrings of its connector kind and give a
 * task-mapping node the midpoint of its two repositories' values. Any other object gets 0. The
 * implementations differ in how kinds are grouped and in CONNECTOR_BASED accepting a node without
 * a repository.
 */
package com.selvovo.internal.sync.architect.layouts;

import com.selvovo.internal.sync.architect.model.RepositoryNode;
import com.selvovo.internal.sync.architect.model.TaskMappingsNode;

import org.eclipse.mylyn.tasks.core.TaskRepository;

public interface IPriorityProvider {
	/**
	 * Layouts group equal results, sort them ascending or scale them by a row count, so both the
	 * order and the size of the values matter.
	 */
	double getLocation(Object model);

	IPriorityProvider CONNECTOR_BASED = new IPriorityProvider() {

		public double getLocation(Object model) {
			if (model instanceof RepositoryNode) {
				RepositoryNode node = (RepositoryNode) model;
				TaskRepository tr = node.getTaskRepository();
				// A node with no repository keeps this empty kind, which matches none of the tests
				// below.
				String connectorKind = "";
				if (tr != null){
					connectorKind = tr.getConnectorKind();
				}
				// Tests run in order and the first contained substring wins. A kind containing an
				// earlier name and also the final two-letter test takes the earlier value. Several
				// kinds share 0.6.
				if (connectorKind.contains("jira")) {
					return 0.9;
				}
				if (connectorKind.contains("bugzilla")) {
					return 0.8;
				}
				if (connectorKind.contains("borland")) {
					return 0.7;
				}
				if (connectorKind.contains("clearquest")) {
					return 0.6;
				}
				if (connectorKind.contains("clearcase")) {
					return 0.6;
				}
				if (connectorKind.contains("requisitepro")) {
					return 0.6;
				}
				if (connectorKind.contains("rtc")) {
					return 0.6;
				}
				if (connectorKind.contains("rrc")) {
					return 0.6;
				}
				if (connectorKind.contains("hp.qc")) {
					return 0.5;
				}
				if (connectorKind.contains("tfs")) {
					return 0.4;
				}
				if (connectorKind.contains("serena")) {
					return 0.35;
				}
				if (connectorKind.contains("rally")) {
					return 0.3;
				}
				if (connectorKind.contains("servicenow")) {
					return 0.25;
				}
				if (connectorKind.contains("mingle")) {
					return 0.2;
				}
				if (connectorKind.contains("accept360")) {
					return 0.15;
				}
				if (connectorKind.contains("ca")) {
					return 0.1;
				}
				// An unlisted kind gets its hash as a fraction of Integer.MAX_VALUE. Equal kinds
				// always land together, but where they land is arbitrary.
				return Math.abs(connectorKind.hashCode()) / (double) Integer.MAX_VALUE;
			}

			if (model instanceof TaskMappingsNode) {
				TaskMappingsNode node = (TaskMappingsNode) model;
				// Each end is ranked by recursing on its repository node.
				double l1 = getLocation(node.getConnection1().getRepository());
				double l2 = getLocation(node.getConnection2().getRepository());
				// The result is the midpoint whichever end is larger; for example, 0.9 and 0.4
				// give 0.4 + 0.25 = 0.65.
				if (l1 == l2) {
					return l1;
				} else if (l1 < l2) {
					return l1 + ((l2 - l1) / 2);
				} else {
					return l2 + ((l1 - l2) / 2);
				}
			}
			// Any other model, including null, falls through to 0.
			return 0;
		}
	};

	// a different ordering, grouped by vendor
	IPriorityProvider VENDOR_BASED = new IPriorityProvider() {

		public double getLocation(Object model) {
			if (model instanceof RepositoryNode) {
				RepositoryNode node = (RepositoryNode) model;
				TaskRepository tr = node.getTaskRepository();
				// Precondition: the node's repository is non-null here.
				String connectorKind = tr.getConnectorKind();

				if (connectorKind.contains("jira")) {
					return 0.9;
				}
				if (connectorKind.contains("bugzilla")) {
					return 0.8;
				}
				if (connectorKind.contains("borland")) {
					return 0.7;
				}
				// This single substring test stands in for the separate tests that share 0.6 in
				// CONNECTOR_BASED.
				if (connectorKind.contains("ibm")) {
					return 0.6;
				}
				if (connectorKind.contains("hp.qc")) {
					return 0.5;
				}
				if (connectorKind.contains("tfs")) {
					return 0.4;
				}
				if (connectorKind.contains("serena")) {
					return 0.35;
				}
				if (connectorKind.contains("rally")) {
					return 0.3;
				}
				if (connectorKind.contains("servicenow")) {
					return 0.25;
				}
				if (connectorKind.contains("mingle")) {
					return 0.2;
				}
				if (connectorKind.contains("accept360")) {
					return 0.15;
				}
				if (connectorKind.contains("ca")) {
					return 0.1;
				}
				return Math.abs(connectorKind.hashCode()) / (double) Integer.MAX_VALUE;
			}

			// Same midpoint rule as above, computed from this provider's values.
			if (model instanceof TaskMappingsNode) {
				TaskMappingsNode node = (TaskMappingsNode) model;
				double l1 = getLocation(node.getConnection1().getRepository());
				double l2 = getLocation(node.getConnection2().getRepository());
				if (l1 == l2) {
					return l1;
				} else if (l1 < l2) {
					return l1 + ((l2 - l1) / 2);
				} else {
					return l2 + ((l1 - l2) / 2);
				}
			}
			return 0;
		}
	};
}
