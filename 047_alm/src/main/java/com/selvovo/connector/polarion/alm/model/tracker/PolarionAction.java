/*
 * Read-only JAXB model of an action returned by the tracker service, with every field in the
 * TrackerWebService-types namespace. No constructor or setter assigns the fields, so they hold
 * only what unmarshalling filled in. The string getters may return null for missing elements. The
 * feature and target-status getters substitute empty values, so callers can iterate over them
 * without null checks.
 */
package com.selvovo.connector.polarion.alm.model.tracker;

import com.google.common.base.MoreObjects;

import java.util.Collections;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

public class PolarionAction {
    @XmlElement(namespace = "http://ws.polarion.com/TrackerWebService-types")
    private String actionId;

    @XmlElement(namespace = "http://ws.polarion.com/TrackerWebService-types")
    private String actionName;

    @XmlElement(namespace = "http://ws.polarion.com/TrackerWebService-types")
    private PolarionItems cleanedFeatures;

    @XmlElement(namespace = "http://ws.polarion.com/TrackerWebService-types")
    private PolarionItems requiredFeatures;

    @XmlElement(namespace = "http://ws.polarion.com/TrackerWebService-types")
    private String nativeActionId;

    @XmlElement(namespace = "http://ws.polarion.com/TrackerWebService-types")
    private List<PolarionTrackerObject> targetStatus;

    public @Nullable
    String getActionId() {
        return actionId;
    }

    public @Nullable
    String getActionName() {
        return actionName;
    }

    public @NonNull
    PolarionItems getCleanedFeatures() {
        // When the element was absent, this builds a new PolarionItems around an immutable empty
        // list on each call, so getItems on the result yields an empty list.
        return MoreObjects.firstNonNull(cleanedFeatures, new PolarionItems(Collections.<String> emptyList()));
    }

    public @NonNull
    PolarionItems getRequiredFeatures() {
        return MoreObjects.firstNonNull(requiredFeatures, new PolarionItems(Collections.<String> emptyList()));
    }

    public @Nullable
    String getNativeActionId() {
        return nativeActionId;
    }

    /**
     * An absent element yields an immutable empty list; a list that is present is returned as it
     * is, not copied.
     */
    public @NonNull
    List<PolarionTrackerObject> getTargetStatus() {
        return MoreObjects.firstNonNull(targetStatus, Collections.<PolarionTrackerObject> emptyList());
    }

}
