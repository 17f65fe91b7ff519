package com.ibm.oslc.cm.adaptor.jira.oauth;

import net.oauth.OAuthAccessor;

/**
 * Thrown when the remote server needs the user to authorize a request token first: carries the
 * authorization URL and the accessor holding that token.
 */
public class OAuthRedirectException extends Exception
{
	private static final long serialVersionUID = 1L;

	private final String authorizationURL;
	private final OAuthAccessor accessor;

	public OAuthRedirectException(String authorizationURL, OAuthAccessor accessor)
	{
		super(authorizationURL);
		this.authorizationURL = authorizationURL;
		this.accessor = accessor;
	}

	public String getAuthorizationURL()
	{
		return authorizationURL;
	}

	public OAuthAccessor getAccessor()
	{
		return accessor;
	}
}
