/*
 * Stand-in for Padlock's net.padlocksoftware.padlock.license.License (not served): a licence's named properties and
 * its creation date.
 */
package net.padlocksoftware.padlock.license;

import java.util.Date;
import java.util.Properties;

public class License {

	static final String CREATION_DATE = "padlock.creationDate"; //$NON-NLS-1$

	private final Properties properties = new Properties();

	public String getProperty(String name) {
		return properties.getProperty(name);
	}

	public void addProperty(String name, String value) {
		properties.setProperty(name, value);
	}

	public Properties getProperties() {
		return properties;
	}

	/** The creation date written in the licence, or null. */
	public Date getCreationDate() {
		String value = properties.getProperty(CREATION_DATE);
		try {
			return value != null ? new Date(Long.parseLong(value.trim())) : null;
		} catch (NumberFormatException e) {
			return null;
		}
	}

	static final String START_DATE = "padlock.startDate"; //$NON-NLS-1$

	static final String HARDWARE_ADDRESSES = "padlock.hardwareAddresses"; //$NON-NLS-1$

	/** The start date written in the licence, else its creation date, else null. */
	public Date getStartDate() {
		String value = properties.getProperty(START_DATE);
		try {
			return value != null ? new Date(Long.parseLong(value.trim())) : getCreationDate();
		} catch (NumberFormatException e) {
			return getCreationDate();
		}
	}

	/** The MAC addresses the licence is bound to (comma-separated in the licence); empty when unbound. */
	public java.util.Set<String> getHardwareAddresses() {
		java.util.Set<String> result = new java.util.LinkedHashSet<>();
		String value = properties.getProperty(HARDWARE_ADDRESSES);
		if (value != null) {
			for (String mac : value.split(",")) { //$NON-NLS-1$
				if (!mac.trim().isEmpty()) {
					result.add(mac.trim());
				}
			}
		}
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof License && ((License) obj).properties.equals(properties);
	}

	@Override
	public int hashCode() {
		return properties.hashCode();
	}
}
