/*
 * Wraps one registry configuration element together with the reader that found it, exposing its
 * attributes directly and creating the contributed object only when asked. createItem builds the
 * object through the reader and returns the collected problems. getItem calls it while no object
 * exists, so a failed creation is retried on each call and its status is dropped.
 */
package com.selvovo.client.core;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.osgi.util.NLS;

public class ExtensionElement<T> {
    private final IConfigurationElement element;
    private final ExtensionPointReader2<T> reader;
    private T item;

    ExtensionElement(ExtensionPointReader2<T> reader, IConfigurationElement element) {
        this.reader = reader;
        this.element = element;
    }

    public IStatus createItem() {
        MultiStatus result = new MultiStatus(reader.getPluginId(), 0, NLS.bind("Failed to create item for {0}/{1}",
                reader.getPluginId(), reader.getElementId()), null);
        item = reader.readElement(element, result);
        return result;
    }

    public T getItem() {
        if (item == null) {
            createItem();
        }
        return item;
    }

    public String getAttribute(String name) {
        return element.getAttribute(name);
    }

    public String[] getAttributeNames() {
        return element.getAttributeNames();
    }
}
