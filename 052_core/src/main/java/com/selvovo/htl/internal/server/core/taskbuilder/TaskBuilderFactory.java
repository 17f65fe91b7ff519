/*
 * Chooses which task builder to use for a task from its connector kind string. A local task that
 * has not yet been submitted is first redirected to the connector kind it will be created in. The
 * kind is then matched case-insensitively against fixed strings, then against a prefix, and
 * anything unmatched gets the default builder. A new builder is created on every call, with the
 * given service provider passed through unchanged.
 */
package com.selvovo.htl.internal.server.core.taskbuilder;

import com.selvovo.htl.internal.server.core.service.TaskServiceContextProvider;

import org.eclipse.mylyn.tasks.core.ITask;

public class TaskBuilderFactory {

	/**
	 * connectorKind must not be null, and task must not be null when the kind is "local". Example:
	 * kind "local" with outgoingNewConnectorKind "Com.Selvovo.Connector.X" is lowercased to
	 * "com.selvovo.connector.x" and returns the builder for the matching prefix.
	 */
	public static TaskBuilder createTaskBuilder(TaskServiceContextProvider taskServiceContextProvider,
			String connectorKind, ITask task) {
		// local tasks not yet submitted use the connector kind they will be created in
		if (connectorKind.equals("local")) {
			// If the attribute is absent the kind stays "local", which no branch below matches, so
			// the default builder is used.
			String newTaskConnectorKind = task.getAttribute("outgoingNewConnectorKind");
			if (newTaskConnectorKind != null) {
				connectorKind = newTaskConnectorKind;
			}
		}

		// Only this chain lowercases the kind. The earlier "local" test is case-sensitive, so
		// "LOCAL" is not redirected.
		if (connectorKind.toLowerCase().equals("com.selvovo.versionone")) {
			return new VersionOneTaskBuilder(taskServiceContextProvider);
		} else if (connectorKind.toLowerCase().equals("clearquest")) {
			return new ClearQuestTaskBuilder(taskServiceContextProvider);
		} else if (connectorKind.toLowerCase().equals("com.selvovo.polarion")) {
			return new PolarionTaskBuilder(taskServiceContextProvider);
		} else if (connectorKind.toLowerCase().equals("com.selvovo.microsoft.tfs")) {
			return new TFSTaskBuilder(taskServiceContextProvider);
		} else if (connectorKind.toLowerCase().equals("jira")) {
			return new JIRATaskBuilder(taskServiceContextProvider);
		} else if (connectorKind.toLowerCase().equals("rally")) {
			return new RallyTaskBuilder(taskServiceContextProvider);
		} else if (connectorKind.toLowerCase().equals("com.selvovo.danube.scrumworks")) {
			return new ScrumworksTaskBuilder(taskServiceContextProvider);
		} else if (connectorKind.toLowerCase().equals("gmail_imap")) {
			return new GmailTaskBuilder(taskServiceContextProvider);
		} else if (connectorKind.toLowerCase().equals("outlook_task")) {
			return new OutlookTaskTaskBuilder(taskServiceContextProvider);
		} else if (connectorKind.toLowerCase().equals("outlook_email")) {
			return new OutlookEmailTaskBuilder(taskServiceContextProvider);
		} else if (connectorKind.toLowerCase().equals("collabnet.tracker")) {
			return new TeamForgeTaskBuilder(taskServiceContextProvider);
		} else if (connectorKind.toLowerCase().equals("instanttasking")) {
			return new TasktopLiveTaskBuilder(taskServiceContextProvider);
		} else if (connectorKind.toLowerCase().equals("com.selvovo.hp.qc")) {
			return new QualityCenterTaskBuilder(taskServiceContextProvider);
		} else if (connectorKind.toLowerCase().equals("borland-tasks")) {
			return new BorlandTaskBuilder(taskServiceContextProvider);
        } else if (connectorKind.toLowerCase().equals("com.selvovo.ca.vision")) {
            return new VisionTaskBuilder(taskServiceContextProvider);
		} else if (connectorKind.toLowerCase().startsWith("com.selvovo.connector.")) {
			return new BridgeTaskBuilder(taskServiceContextProvider);
		} else {
			// Bugzilla is also the default
			return new BugzillaTaskBuilder(taskServiceContextProvider);
		}
	}

}
