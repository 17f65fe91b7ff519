/*
 * Collects the web properties actions contributed to an extension point into one flat list,
 * creating each action once. The first call to getActionsForOpenDashboardMenu reads the registry
 * and caches the list, so later calls return that same list and the same instances. It walks every
 * extension's configuration elements, keeps only those named "action", and adds each created
 * object that is a WebPropertiesAction. Objects of other types and classes that fail to load are
 * logged as warnings and skipped.
 */
package com.selvovo.internal.sync.studio.ui;

import com.selvovo.commons.core.util.TasktopStatusHandler;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;

public final class ServerWebPropertiesActionExtensionReader {

    /**
     * id for extension point
     */
    public static final String WEB_PROPERTIES_ACTION_EXTENSION_POINT = "com.selvovo.server.ui.web.properties.actions"; //$NON-NLS-1$

    public static final String EDITOR_ACTION = "action"; //$NON-NLS-1$

    public static final String CLASS_ATTRIBUTE = "class"; //$NON-NLS-1$

    /**
     * Null until the first read; callers get this list itself, so any change one caller makes is
     * seen by every later caller.
     */
    private static List<WebPropertiesAction> actions;

    /**
     * Synchronized so that concurrent first calls build the list only once.
     */
    public static synchronized List<WebPropertiesAction> getActionsForOpenDashboardMenu() {
        if (actions == null) {
            actions = readCoolbarActions();
        }
        return actions;
    }

    /**
     * Reads the web properties actions contributed by the various extensions.
     */
    private static List<WebPropertiesAction> readCoolbarActions() {
        IExtensionRegistry registry = Platform.getExtensionRegistry();
        IExtensionPoint repositoriesExtensionPoint = registry
                .getExtensionPoint(WEB_PROPERTIES_ACTION_EXTENSION_POINT);
        IExtension[] repositoryExtensions = repositoriesExtensionPoint.getExtensions();
        List<WebPropertiesAction> coolbarActions = new ArrayList<WebPropertiesAction>();

        for (IExtension repositoryExtension : repositoryExtensions) {
            IConfigurationElement[] elements = repositoryExtension
                    .getConfigurationElements();
            for (IConfigurationElement element : elements) {
                // Elements with other names are ignored.
                if (element.getName().equals(EDITOR_ACTION)) {
                    readCoolbarAction(element, coolbarActions);
                }
            }
        }
        return coolbarActions;
    }

    private static void readCoolbarAction(IConfigurationElement element,
            List<WebPropertiesAction> actions) {
        try {
            // Throws CoreException when the named class can't be loaded or instantiated.
            Object actionObject = element.createExecutableExtension(CLASS_ATTRIBUTE);
            if (actionObject instanceof WebPropertiesAction) {
                WebPropertiesAction action = ((WebPropertiesAction) actionObject);
                // The list keeps the order in which the registry returns the extensions and their
                // elements.
                actions.add(action);
            } else {
                // The logged text is the message with the class name appended to it.
                TasktopStatusHandler.log(new Status(IStatus.WARNING,
                        "com.selvovo.client", Messages.ServerWebUIActionExtensionReader_Could_not_load_X
                                + actionObject.getClass()));
            }
        } catch (CoreException e) {
            // A failure to load one contribution is logged, and the loop carries on with the
            // others.
            TasktopStatusHandler.log(new Status(IStatus.WARNING,
                    "com.selvovo.client", Messages.ServerWebUIActionExtensionReader_Could_not_load, e)); //$NON-NLS-1$
        }
    }

    private ServerWebPropertiesActionExtensionReader() {
    }
}
