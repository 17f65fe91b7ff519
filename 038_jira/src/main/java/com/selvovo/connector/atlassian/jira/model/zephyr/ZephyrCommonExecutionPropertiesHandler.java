/*
 * Normalizes execution property maps in place: renaming keys, flattening the status object to its
 * id and filling the assignee fields from a JiraUser.
 */
package com.selvovo.connector.atlassian.jira.model.zephyr;

import com.google.common.base.Strings;
import com.selvovo.connector.atlassian.jira.model.JiraUser;

import java.util.Map;

/**
 * Handles common execution property operations between the core and cloud implementations.
 */
public class ZephyrCommonExecutionPropertiesHandler {

    private static final String KEY_ASSIGNEE = "assignee";

    /**
     * The alias is removed even when its value is null; only a non-null value is written,
     * replacing any value already under the canonical key. For example, {assignedTo: "u1"} with
     * alias "assignedTo" and key "assignee" becomes {assignee: "u1"}.
     */
    public void convertKey(Map<String, Object> propertiesParameter, String alias, String canonicalKey) {

        Object value = propertiesParameter.remove(alias);
        if (value != null) {
            propertiesParameter.put(canonicalKey, value);
        }
    }

    /**
     * A status given as a map, such as {id: 1, name: "PASS"}, is replaced by its id, 1; any other
     * value is left as it is.
     */
    @SuppressWarnings("unchecked")
    public void convertStatusId(Map<String, Object> propertiesParameter) {

        Object status = propertiesParameter.get("status");
        if (status instanceof Map) {
            Map<String, Object> statusMap = (Map<String, Object>) status;
            propertiesParameter.put("status", statusMap.get("id"));
        }
    }

    /**
     * Sets the assignee on the execution properties.
     *
     * @param properties the execution properties
     * @param value      the assigned user
     */
    public void setAssignee(Map<String, Object> properties, Object value) {

        // Anything other than a JiraUser with a non-empty identity leaves the map unchanged;
        // otherwise all three keys are set together.
        if (value instanceof JiraUser) {
            JiraUser person = (JiraUser) value;
            if (hasIdentity(person)) {
                properties.put(KEY_ASSIGNEE, person.getIdentity());
                properties.put("assigneeType", "assignee");
                properties.put("changeAssignee", true);
            }
        }
    }

    private boolean hasIdentity(JiraUser value) {
        return !Strings.isNullOrEmpty(value.getIdentity());
    }

}
