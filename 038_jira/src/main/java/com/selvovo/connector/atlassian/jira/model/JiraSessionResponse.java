/*
 * Holds the reply to a session request, whose nested login info exposes a login count. The
 * package-private constructor builds the same shape directly from a given count.
 */
package com.selvovo.connector.atlassian.jira.model;

public class JiraSessionResponse {
	JiraLoginInfo loginInfo;

	public JiraSessionResponse() {
		// JSON
	}

	JiraSessionResponse(int loginCount) {
		loginInfo = new JiraLoginInfo();
		loginInfo.loginCount = loginCount;
	}

	public static class JiraLoginInfo {
		int loginCount;

		public int getLoginCount() {
			return loginCount;
		}

	}

	public JiraLoginInfo getLoginInfo() {
		return loginInfo;
	}
}
