/*
 * Describes one relation type read from JSON and, when its "usage" attribute is "workItemLink",
 * converts it into link metadata. The attributes map is untyped, so the private helpers read
 * booleans from either Boolean or String values and strings only from String values. Otherwise
 * they fall back to false or an empty string. Call toWorkItemLinkMetadata only on link types,
 * because its precondition check rejects other types.
 */
package com.selvovo.connector.microsoft.tfs.rest.model;

import com.google.gson.annotations.SerializedName;
import com.selvovo.connector.microsoft.tfs.TfsPreconditions;
import com.selvovo.connector.microsoft.tfs.repository.TfsWorkItemLinkMetadata;

import java.util.Map;
import java.util.Optional;

public class TfsWorkItemRelationType {

    @SerializedName(value = "attributes")
    private Map<String, Object> attributes;

    @SerializedName(value = "referenceName")
    private String referenceName;

    @SerializedName(value = "name")
    private String name;

    public TfsWorkItemRelationType() {
    }

    public boolean isWorkItemLink() {
        final String usage = getStringAttribute("usage");
        // Case-sensitive match, unlike the topology check; a missing usage reads as an empty
        // string and yields false.
        return "workItemLink".equals(usage);
    }

    public TfsWorkItemLinkMetadata toWorkItemLinkMetadata() {
        TfsPreconditions.checkState(isWorkItemLink(), "Work item relation type is not a work item link.");
        return new TfsWorkItemLinkMetadata(getReferenceName(), getName(), isEnabled(), isTreeTopology(),
                isForwardLink());
    }

    private String getReferenceName() {
        return Optional.ofNullable(referenceName).orElse("");
    }

    private String getName() {
        return Optional.ofNullable(name).orElse("");
    }

    private boolean isEnabled() {
        return getBooleanAttribute("enabled");
    }

    private boolean isTreeTopology() {
        // Case-insensitive, so "Tree" also counts; any other or missing topology gives false.
        return "tree".equalsIgnoreCase(getStringAttribute("topology"));
    }

    private boolean isForwardLink() {
        return getBooleanAttribute("isForward");
    }

    private boolean getBooleanAttribute(String attributeName) {
        if (attributes != null) {
            Object attributeValue = attributes.get(attributeName);
            if (attributeValue instanceof Boolean) {
                return (Boolean) attributeValue;
            }
            if (attributeValue instanceof String) {
                // Boolean.valueOf accepts "true" in any letter case and maps every other string,
                // including an empty one, to false.
                return Boolean.valueOf((String) attributeValue);
            }
        }
        return false;
    }

    private String getStringAttribute(String attributeName) {
        if (attributes != null) {
            Object attributeValue = attributes.get(attributeName);
            if (attributeValue instanceof String) {
                return (String) attributeValue;
            }
        }
        return "";
    }

}
