/*
 * Label provider that shows the mapped display text for String elements. Any other element, and
 * any string with no entry in the map, falls back to the default LabelProvider text, which is the
 * element's toString or an empty string for null.
 */
package com.selvovo.internal.sync.studio.ui;

import java.util.Map;

import org.eclipse.core.runtime.Assert;
import org.eclipse.jface.viewers.LabelProvider;

public class MapLabelProvider extends LabelProvider {

    private final Map<String, String> map;

    public MapLabelProvider(Map<String, String> map) {
        // A null map is rejected here rather than on the first lookup.
        Assert.isNotNull(map);
        this.map = map;
    }

    @Override
    public String getText(Object element) {
        if (element instanceof String) {
            String string = map.get((String) element);
            if (string != null) {
                return string;
            }
        }
        return super.getText(element);
    }

}
