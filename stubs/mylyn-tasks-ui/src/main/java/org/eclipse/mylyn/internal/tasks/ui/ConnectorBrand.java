/*
 * Stand-in for Mylyn's org.eclipse.mylyn.internal.tasks.ui.ConnectorBrand (not served): a connector with one of its
 * brands (null for the connector's own).
 */
package org.eclipse.mylyn.internal.tasks.ui;

import org.eclipse.mylyn.tasks.core.AbstractRepositoryConnector;

public class ConnectorBrand {

	private final AbstractRepositoryConnector connector;

	private final String brandId;

	public ConnectorBrand(AbstractRepositoryConnector connector, String brandId) {
		this.connector = connector;
		this.brandId = brandId;
	}

	public AbstractRepositoryConnector getConnector() {
		return connector;
	}

	public String getBrandId() {
		return brandId;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof ConnectorBrand && ((ConnectorBrand) obj).connector == connector
				&& java.util.Objects.equals(((ConnectorBrand) obj).brandId, brandId);
	}

	@Override
	public int hashCode() {
		return java.util.Objects.hash(connector, brandId);
	}
}
