/*
 * Models one cloud test step: a required id plus optional action, data and expected result text.
 */
package com.selvovo.connector.atlassian.jira.model.xray.cloud;

import com.google.common.base.Preconditions;

import org.eclipse.jdt.annotation.Nullable;

public class XRayCloudTestStep {

	@Nullable
	private String id;

	@Nullable
	private String action;

	@Nullable
	private String data;

	@Nullable
	private String result;

	@Nullable
	private String callTestIssueId;

	public XRayCloudTestStep() {
	}

	public String getId() {
		return Preconditions.checkNotNull(id);
	}

	@Nullable
	public String getAction() {
		return action;
	}

	@Nullable
	public String getData() {
		return data;
	}

	@Nullable
	public String getResult() {
		return result;
	}

	/**
	 * True exactly when callTestIssueId was present; the called issue id itself is not exposed by
	 * any getter.
	 */
	public boolean isCallTestStep() {
		return callTestIssueId != null;
	}
}
