/*
 * Maps script type names to listener factories and builds a workflow listener for a script
 * according to its type. Factories come from a built-in entry for "Java" and from those declared
 * through the plug-in's extension point, which the constructor reads once. Local factories are
 * kept in a separate map and are consulted before ordinary ones for the same type. In both maps
 * the first factory registered for a type is kept.
 */
package com.selvovo.internal.tasks.workflow.core;

import com.selvovo.tasks.workflow.core.IWorkflowListener;
import com.selvovo.tasks.workflow.core.IWorkflowListenerFactory;
import com.selvovo.tasks.workflow.core.Script;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.mylyn.commons.core.ExtensionPointReader;
import org.eclipse.osgi.util.NLS;

public class WorkflowManager implements IWorkflowManager {
	private static final String EXT_FACTORY = "WorkflowListenerFactory"; //$NON-NLS-1$
	private static final String ELEMENT_ID = "Factory"; //$NON-NLS-1$
	private static final String ATTR_TYPE = "type"; //$NON-NLS-1$
	private final Map<String, IWorkflowListenerFactory> factories;
	private final Map<String, LocalWorkflowListenerFactory> localFactories;

	WorkflowManager() {
		factories = new HashMap<String, IWorkflowListenerFactory>();
		localFactories = new HashMap<String, LocalWorkflowListenerFactory>();
		// Registered before the extensions are read, so an extension declaring a non-local "Java"
		// factory is rejected as a duplicate. For this type the script content must itself be a
		// factory, and creation is delegated to it with the same script.
		factories.put("Java", new IWorkflowListenerFactory() { //$NON-NLS-1$
					@Override
					public IWorkflowListener createListener(Script script) {
						IWorkflowListenerFactory delegateFactory = (IWorkflowListenerFactory) script.getScriptContent();
						return delegateFactory.createListener(script);
					}
				});
		ExtensionPointReader<IWorkflowListenerFactory> reader = new ExtensionPointReader<IWorkflowListenerFactory>(
				WorkflowCorePlugin.ID_PLUGIN, EXT_FACTORY, ELEMENT_ID, IWorkflowListenerFactory.class) {
			@Override
			protected IWorkflowListenerFactory readElement(IConfigurationElement element, MultiStatus result) {
				// The superclass creates the factory from the element; the type attribute then
				// decides which map the factory goes into.
				IWorkflowListenerFactory factory = super.readElement(element, result);
				String type = element.getAttribute(ATTR_TYPE);
				readFactory(factory, type, result);
				return factory;
			}

		};
		reader.read();
	}

	/**
	 * A duplicate never replaces the existing entry; instead a warning, with an exception that
	 * captures the stack, is added to the reader's result status.
	 */
	private void readFactory(IWorkflowListenerFactory factory, String type, MultiStatus result) {
		if (factory instanceof LocalWorkflowListenerFactory) {
			if (localFactories.containsKey(type)) {
				result.add(new Status(IStatus.WARNING, WorkflowCorePlugin.ID_PLUGIN,
						"Multiple local workflow listener factories registered for script type " + type, //$NON-NLS-1$
						new Exception()));
			} else {
				localFactories.put(type, (LocalWorkflowListenerFactory) factory);
			}
		} else {
			if (factories.containsKey(type)) {
				result.add(new Status(IStatus.WARNING, WorkflowCorePlugin.ID_PLUGIN,
						"Multiple workflow listener factories registered for script type " + type, new Exception())); //$NON-NLS-1$
			} else {
				factories.put(type, factory);
			}
		}
	}

	@Override
	public IWorkflowListener createWorkflowListener(Script script) {
		// A local factory registered for the type wins: with a local "JavaScript" factory present,
		// every "JavaScript" script goes to it even if a non-local one also exists.
		LocalWorkflowListenerFactory localFactory = localFactories.get(script.getType());
		if (localFactory != null) {
			return localFactory.createListener(script);
		}
		return createNonLocalWorkflowListener(script);
	}

	/**
	 * creates a non-local workflow listener
	 * 
	 * @throws IllegalArgumentException
	 *             if the script type is not known
	 */
	public IWorkflowListener createNonLocalWorkflowListener(Script script) {
		IWorkflowListenerFactory f = factories.get(script.getType());
		// An unknown type fails with the localized message instead of returning null.
		if (f == null) {
			throw new IllegalArgumentException(NLS.bind(
					Messages.WorkflowManager_No_registered_handler_for_scripts_of_type_X, script.getType()));
		}
		return f.createListener(script);
	}

	public IWorkflowListener createDefaultLocalWorkflowListener() {
		// Only a local factory registered for "JavaScript" can supply the default; without one
		// this returns null.
		LocalWorkflowListenerFactory localFactory = localFactories.get("JavaScript"); //$NON-NLS-1$
		if (localFactory != null) {
			return localFactory.createDefaultListener();
		}
		return null;
	}

}
