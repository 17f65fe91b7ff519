package com.selvovo.commons.core;

/**
 * Implementations receive both the login and the tentative name, and return the one canonical
 * name.
 */
public interface IPersonNameProvider {

	/**
	 * Return the canonical name for a given user.
	 * 
	 * @param loginName the loginName for the specified user.
	 * @param tentativeName the name supplied by Mylyn.
	 */
	public String getName(String loginName, String tentativeName);
}
