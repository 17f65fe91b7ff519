/*
 * Project record, filled through the package-private no-argument constructor or the key-and-name
 * constructor, that converts to a ValueWithLabel keyed by the project key. The id, style and
 * project type travel with that value as named properties. isNextGen later reads the style back
 * from such a value.
 */
package com.selvovo.connector.atlassian.jira.model;

import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.artifacts.types.ValueWithLabels;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

public class JiraProject implements ValueWithLabels.ToValueWithLabel {

    @Nullable
    private String id;
    @Nullable
    private String key;
    @Nullable
    private String name;

    private boolean archived;
    @Nullable
    private String style;
    @Nullable
    private String projectTypeKey;

    public static final String STYLE_PROPERTY_KEY = "style";
    public static final String PROJECT_ID_PROPERTY_KEY = "project-id";
    public static final String PROJECT_TYPE_PROPERTY_KEY = "project-type";

    public static final String STYLE_PROPERTY_NEXTGEN = "next-gen";

    JiraProject() {
        //empty
    }

    /**
     * Only key and name are set, so id and style stay null and toValueWithLabel adds no properties
     * for them.
     */
    public JiraProject(String key, String name) {
        this.id = null;
        this.key = key;
        this.name = name;
    }

    public boolean isArchived() {
        return archived;
    }

    @Nullable
    public String getId() {
        return id;
    }

    @Nullable
    public String getKey() {
        return key;
    }

    @Override
    @NonNull
    public ValueWithLabel toValueWithLabel() {
        // Only non-null values are put into the map, so absent ones are left out instead of being
        // stored as null.
        Map<String, String> additionalProperties = new HashMap<String, String>();
        if (id != null) {
            additionalProperties.put(PROJECT_ID_PROPERTY_KEY, id);
        }
        if (style != null) {
            additionalProperties.put(STYLE_PROPERTY_KEY, style);
        }
        if (projectTypeKey != null) {
    		additionalProperties.put(PROJECT_TYPE_PROPERTY_KEY, projectTypeKey);
    	}
        ValueWithLabel returnValue;
        String localKey = key;
        // A project without a key throws ConnectorException; without a name the key doubles as the
        // label, so key "ABC" with no name gives value "ABC" labelled "ABC".
        if (localKey != null) {
            if (name != null) {
                returnValue = ValueWithLabel.create(localKey, name, additionalProperties);
            } else {
                returnValue = ValueWithLabel.create(localKey, localKey, additionalProperties);
            }
        } else {
            throw new ConnectorException("Unable to create object without a key.");
        }
        return returnValue;
    }

    /**
     * Returns false for null and is true only when the "style" property equals "next-gen" exactly,
     * as set by toValueWithLabel.
     */
    public static boolean isNextGen(ValueWithLabel project) {
        return project != null && project.hasProperty(STYLE_PROPERTY_KEY)
                && STYLE_PROPERTY_NEXTGEN.equals(project.getProperty(STYLE_PROPERTY_KEY));
    }

}
