/*
 * Turns each OSLC service provider into a project option whose id is the provider's local id and
 * whose label is its title.
 */
package com.selvovo.connector.ibm.rtc.options;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ibm.jazz.oslc.model.OslcServiceProvider;
import com.selvovo.connector.ibm.jazz.oslc.operation.OslcListProjectOptionsOperation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.eclipse.jdt.annotation.Nullable;

public class RtcListProjectOptions extends OslcListProjectOptionsOperation {

    @Nullable
    @Override
    protected List<ValueWithLabel> listOptions(Field<?> field) {
        List<ValueWithLabel> projects = new ArrayList<>();
        for (OslcServiceProvider project : getOslcServiceProviders()) {
            // Each option carries the project's resource URI and service URI as properties under
            // fixed keys. checkNotNull throws a NullPointerException if a provider lacks either
            // one, so a single incomplete provider fails the whole listing.
            HashMap<String, String> properties = new HashMap<>();
            properties.put("com.selvovo.connector.ibm.oslc.resourceUri",
                    Preconditions.checkNotNull(project.getProjectUri()));
            properties.put("com.selvovo.connector.ibm.oslc.serviceUri", Preconditions.checkNotNull(project.getUri()));
            ValueWithLabel projectWithTimeTacking = ValueWithLabel.create(project.getLocalId(), project.getTitle(),
                    properties);
           
            projects.add(projectWithTimeTacking);
        }
        return projects;
    }

}
