/*
 * Declares writing a value into secure storage and removing stored properties or whole paths.
 */
package com.selvovo.client.core;

public interface ISecurityHandler {
	void putSecure(String nodePath, String key, String value);

	void removeSecureProperty(String key, String value);

	void removeSecurePath(String nodePath);
}
