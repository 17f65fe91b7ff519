/*
 * Enum option from the tracker service, with an id, a display name and a wrapped list of key/value
 * properties. It converts to a ValueWithLabel built from its id and name. It also looks up
 * properties by key, ignoring case.
 */
package com.selvovo.connector.polarion.alm.model.tracker;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.artifacts.types.ValueWithLabels;
import com.selvovo.connector.polarion.alm.model.PolarionProperty;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

public class PolarionEnumOption extends PolarionTrackerObject implements ValueWithLabels.ToValueWithLabel {
    /**
     * Property key meant for use with hasProperty and getPropertyChecked.
     */
    public static final String PROPERTY_OPPOSITE_NAME = "oppositeName";

    @XmlElement(namespace = "http://ws.polarion.com/TrackerWebService-types")
    private String name;

    @XmlElementWrapper(namespace = "http://ws.polarion.com/TrackerWebService-types", name = "properties")
    @XmlElement(namespace = "http://ws.polarion.com/types", name = "property")
    private List<PolarionProperty> properties;

    public @Nullable
    String getName() {
        return name;
    }

    @Override
    public @NonNull
    ValueWithLabel toValueWithLabel() {
        // checkNotNull throws NullPointerException when the option has no id, so only options
        // carrying an id can be converted.
        return ValueWithLabel.create(Preconditions.checkNotNull(getId()), name);
    }

    public boolean hasProperty(String key) {
        // A property whose value is null counts as absent, because presence is judged by the
        // looked-up value.
        return getPropertyChecked(key) != null;
    }

    public @Nullable
    String getPropertyChecked(String key) {
        if (properties == null) {
            return null;
        }
        for (PolarionProperty property : properties) {
            // Keys compare ignoring case, and the first match wins; for example, key oppositeName
            // matches a property named OPPOSITENAME. Properties with a null key never match.
            if (key.equalsIgnoreCase(property.getKey())) {
                return property.getValue();
            }
        }
        return null;
    }
}
