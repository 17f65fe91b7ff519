/*
 * Extends the Mylyn extension point reader so attributes can be read without instantiating
 * contributed classes. readAttributes scans every extension of the point and wraps each matching
 * configuration element in an ExtensionElement that points back to this reader. The objects are
 * created later, one at a time, through readElement, and getItems turns a selection of wrapped
 * elements into their created objects.
 */
package com.selvovo.client.core;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.mylyn.commons.core.ExtensionPointReader;
import org.eclipse.osgi.util.NLS;

final class ExtensionPointReader2<T> extends ExtensionPointReader<T> {
    private final List<ExtensionElement<T>> extensionElements = new ArrayList<ExtensionElement<T>>();
    private final String extensionId;

    public ExtensionPointReader2(String pluginId, String extensionId, String elementId, Class<T> clazz) {
        super(pluginId, extensionId, elementId, clazz);
        this.extensionId = extensionId;
    }

    public IStatus readAttributes() {
        // Clearing first makes repeated calls rebuild the list rather than append duplicates;
        // getExtensionElements hands out this same list, so callers holding it see the change.
        extensionElements.clear();
        IExtensionRegistry registry = Platform.getExtensionRegistry();
        if (registry == null) {
            // Without a registry the list stays empty and a cancel status, which is not OK, is
            // returned.
            return Status.CANCEL_STATUS;
        }

        MultiStatus result = new MultiStatus(getPluginId(), 0, NLS.bind("Extensions for {0}/{1} failed to load",
                getPluginId(), getElementId()), null);

        // For example, "com.selvovo.client.core" and "errorReports" give
        // "com.selvovo.client.core.errorReports".
        IExtensionPoint extensionPoint = registry.getExtensionPoint(getPluginId() + "." + extensionId);
        if (extensionPoint != null) {
            for (IExtension extension : extensionPoint.getExtensions()) {
                for (IConfigurationElement element : extension.getConfigurationElements()) {
                    if (element.getName().equals(getElementId()) && shouldRead(element)) {
                        extensionElements.add(new ExtensionElement<T>(this, element));
                    }
                }
            }
        }
        handleResult(result);
        return result;
    }

    public List<ExtensionElement<T>> getExtensionElements() {
        return extensionElements;
    }

    @Override
    protected T readElement(IConfigurationElement element, MultiStatus result) {
        // Problems found while creating the object go through handleResult, just as readAttributes
        // does with its result.
        T item = super.readElement(element, result);
        handleResult(result);
        return item;
    }

    public static <T> Set<T> getItems(Set<ExtensionElement<T>> elements) {
        // A hash set drops items equal to one already added, and elements whose object could not
        // be created are left out.
        Set<T> items = new HashSet<T>();
        for (ExtensionElement<T> element : elements) {
            T item = element.getItem();
            if (item != null) {
                items.add(item);
            }
        }
        return items;
    }
}
