/*
 * Maps a service provider to a selectable option. The local id becomes the value and the title the
 * label, and the project and service URIs go into the option properties.
 */
package com.selvovo.connector.ibm.jazz.oslc.operation;

import com.google.common.base.Function;
import com.google.common.base.Preconditions;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ibm.jazz.oslc.model.OslcServiceProvider;

import java.util.HashMap;

import org.eclipse.jdt.annotation.Nullable;

public class OslcServiceProviderToValueWithLabel implements Function<OslcServiceProvider, ValueWithLabel> {
    @Override
    public ValueWithLabel apply(@Nullable OslcServiceProvider input) {
        // A null input fails here with NullPointerException.
        OslcServiceProvider provider = Preconditions.checkNotNull(input);
        HashMap<String, String> props = new HashMap<>();
        // A provider missing its project URI or service URI also fails, so every option carries
        // both properties.
        props.put("com.selvovo.connector.ibm.oslc.resourceUri", Preconditions.checkNotNull(provider.getProjectUri()));
        props.put("com.selvovo.connector.ibm.oslc.serviceUri", Preconditions.checkNotNull(provider.getUri()));
        return ValueWithLabel.create(provider.getLocalId(), provider.getTitle(), props);
    }
}
