package com.selvovo.artifacts.rest;

import java.net.URI;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Implementors of {@link RedirectParticipant} can interrogate a response to determine if or where a redirect should
 * occur.
 */
public interface RedirectParticipant {

	/**
	 * If the response is to redirect, provide the location.
	 * 
	 * @param response
	 *            the response received from the previous request.
	 * @return the URI of a redirect, else can be null if no redirect is desired.
	 */
	@Nullable
	public URI getLocation(RestResponse<?> response);
}
