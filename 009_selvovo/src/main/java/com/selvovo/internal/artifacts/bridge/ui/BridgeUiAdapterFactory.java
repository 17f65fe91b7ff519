/*
 * Adapts a bridge core connector to its Mylyn UI counterpart: when asked for an
 * AbstractRepositoryConnectorUi, getAdapter wraps the connector in a new
 * BridgeRepositoryConnectorUi, and getAdapterList advertises that single type.
 */
package com.selvovo.internal.artifacts.bridge.ui;

import com.selvovo.internal.artifacts.bridge.connector.BridgeRepositoryConnector;
import com.selvovo.internal.artifacts.bridge.ui.connector.BridgeRepositoryConnectorUi;

import org.eclipse.core.runtime.IAdapterFactory;
import org.eclipse.jdt.annotation.Nullable;
import org.eclipse.mylyn.tasks.ui.AbstractRepositoryConnectorUi;

public class BridgeUiAdapterFactory implements IAdapterFactory {

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.core.runtime.IAdapterFactory#getAdapter(java.lang.Object, java.lang.Class)
	 */
	@SuppressWarnings("rawtypes")
	@Override
	public @Nullable
	Object getAdapter(Object adaptableObject, Class adapterType) {
		// Both the requested type and the object must match; any other pair yields null, so no
		// adapter is supplied.
		if (adapterType == AbstractRepositoryConnectorUi.class && adaptableObject instanceof BridgeRepositoryConnector) {
			BridgeRepositoryConnector connector = (BridgeRepositoryConnector) adaptableObject;
			// A fresh UI object is built on every call, and its constructor registers another
			// repository listener.
			return new BridgeRepositoryConnectorUi(connector);
		}
		return null;
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.core.runtime.IAdapterFactory#getAdapterList()
	 */
	@SuppressWarnings("rawtypes")
	@Override
	public Class[] getAdapterList() {
		return new Class[] { AbstractRepositoryConnectorUi.class };
	}

}
