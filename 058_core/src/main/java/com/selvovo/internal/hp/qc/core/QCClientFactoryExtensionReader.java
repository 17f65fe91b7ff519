/*
 * Loads the QC client factories contributed to the qcClientFactory extension point and caches them
 * for the life of the class. The first call walks every extension's qcClientFactory elements and
 * instantiates each class attribute. It gives each instance the element's id and adds it to a
 * shared set; later calls just return that set. Elements without an id, with a class that is not
 * an AbstractQCClientFactory, or that fail to instantiate are logged and skipped.
 */
package com.selvovo.internal.hp.qc.core;

import com.selvovo.commons.core.util.TasktopStatusHandler;
import com.selvovo.internal.hp.qc.core.client.AbstractQCClientFactory;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.osgi.util.NLS;

/**
 * reader for extension points of type
 * {@link QCClientFactoryExtensionReader#ID_EXTENSION_CLIENT_FACTORY}.
 * 
 */
public class QCClientFactoryExtensionReader {

	/** Extension point IDs */
	private static final String ELEMENT_CLIENT_FACTORY = "qcClientFactory"; //$NON-NLS-1$
	private static final String ID_EXTENSION_CLIENT_FACTORY = "com.selvovo.hp.qc.core.qcClientFactory"; //$NON-NLS-1$
	private static final String ATTRIBUTE_CLASS = "class"; //$NON-NLS-1$
	private static final String ATTRIBUTE_ID = "id"; //$NON-NLS-1$

	/** has the factory extension point been read */
	private static AtomicBoolean hasReadExtensions = new AtomicBoolean(false);

	/**
	 * Stays null, not empty, when no factory loads, so callers of getQcClientFactories must check
	 * for null.
	 */
	private static Set<AbstractQCClientFactory> factories;

	/**
	 * get the AbstractQCClientFactories from the extension point. This will only load the extension the
	 * first time this is called.
	 */
	public static synchronized Set<AbstractQCClientFactory> getQcClientFactories() {
		// The flag is set before reading, so a read that fails partway is never repeated; the
		// method lock makes other callers wait until the first read is done.
		if (!hasReadExtensions.getAndSet(true)) {
			IExtensionRegistry registry = Platform.getExtensionRegistry();
			IExtensionPoint repositoriesExtensionPoint = registry.getExtensionPoint(ID_EXTENSION_CLIENT_FACTORY);
			for (IExtension repositoryExtension : repositoriesExtensionPoint.getExtensions()) {
				for (IConfigurationElement element : repositoryExtension.getConfigurationElements()) {
					// Other element names under the same extension are ignored.
					if (element.getName().equals(ELEMENT_CLIENT_FACTORY)) {
						String factoryId = element.getAttribute(ATTRIBUTE_ID);
						if (factoryId == null) {
							TasktopStatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.hp.qc.core", //$NON-NLS-1$
									NLS.bind(Messages.QCClientFactoryExtensionReader_Unable_to_create_X_no_id, element
											.getAttribute(ATTRIBUTE_CLASS))));
							continue;
						}
						Object qcClientFactory;
						try {
							qcClientFactory = element.createExecutableExtension(ATTRIBUTE_CLASS);
							if (qcClientFactory instanceof AbstractQCClientFactory) {
								if (factories == null) {
									factories = new HashSet<AbstractQCClientFactory>();
								}
								AbstractQCClientFactory qcClientFactory2 = (AbstractQCClientFactory) qcClientFactory;
								// The id comes from the contribution rather than the class, so one
								// class contributed twice is registered under two ids.
								qcClientFactory2.setId(factoryId);
								// Duplicates are dropped according to the factory's equals.
								factories.add(qcClientFactory2);
							} else {
								TasktopStatusHandler
										.log(new Status(IStatus.ERROR, "com.selvovo.hp.qc.core", NLS //$NON-NLS-1$
												.bind(Messages.QCClientFactoryExtensionReader_Unable_to_create_X_wrong_type,
														factoryId)));
							}
						} catch (CoreException e) {
							TasktopStatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.hp.qc.core", NLS.bind( //$NON-NLS-1$
									Messages.QCClientFactoryExtensionReader_Unable_to_create_X_unknown, factoryId), e));
						}
					}
				}
			}
		}
		return factories;
	}
}
