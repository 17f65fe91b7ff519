/*
 * Maps connector kinds to the login type they expect, read lazily from "loginType" elements of the
 * extras extension point. The first lookup fills a static map from the registry, and later lookups
 * reuse it. Each element's type attribute is upper-cased and parsed into a LoginType. Connector
 * kinds without an entry default to EMAIL.
 */
package com.selvovo.internal.commons.ui;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.mylyn.commons.core.ExtensionPointReader;

public class LoginKindExtensionPointReader {

	private static final String EXTENSION_POINT_EXTRAS = "extras"; //$NON-NLS-1$
	private static final String ELEMENT_LOGINTYPE = "loginType"; //$NON-NLS-1$
	private static final String ATTR_LOGIN_TYPE = "type"; //$NON-NLS-1$
	private static final String ATTR_CONNECTORKIND = "connectorKind"; //$NON-NLS-1$

	private static Map<String, LoginType> loginTypeMap = new HashMap<String, LoginType>();

	public static enum LoginType {
		EMAIL,
		SIMPLENAME,
		BOTH
	}

	/**
	 * Set only after read() returns, so if reading throws, the next lookup tries again.
	 */
	private static boolean read;

	private static Map<String, LoginType> getLoginType() {
		if (!read) {
			readLoginTypeExtensions();
		}
		return loginTypeMap;
	}

	/**
	 * An unknown or null connector kind yields EMAIL, for example a kind that no extension
	 * contributes.
	 */
	public static LoginType getLoginType(String connectorKind) {
		LoginType loginType = getLoginType().get(connectorKind);
		if (loginType == null) {
			return LoginType.EMAIL;
		} else {
			return loginType;
		}

	}

	private static void readLoginTypeExtensions() {
		ExtensionPointReader<Object> extensionPointReader = new ExtensionPointReader<Object>(
				"com.selvovo.commons.ui", EXTENSION_POINT_EXTRAS, ELEMENT_LOGINTYPE, Object.class) { //$NON-NLS-1$

			@Override
			protected Object readElement(IConfigurationElement element, MultiStatus result) {
				String type = element.getAttribute(ATTR_LOGIN_TYPE);
				String connectorKind = element.getAttribute(ATTR_CONNECTORKIND);
				try {
					// Parsing is case-insensitive through upper-casing, so "both" becomes BOTH. A
					// name matching no constant throws IllegalArgumentException and is recorded as
					// a warning, and the element is skipped. A repeated connector kind overwrites
					// the earlier entry. The map is filled here as a side effect, which is why the
					// element reader returns null.
					loginTypeMap.put(connectorKind, LoginType.valueOf(type.toUpperCase()));
				} catch (IllegalArgumentException e) {
					result.add(new Status(IStatus.WARNING, "com.selvovo.commons.ui", //$NON-NLS-1$
							"Could not load login kind extension", e));
				}
				return null;
			}
		};
		extensionPointReader.read();
		read = true;
	}
}
