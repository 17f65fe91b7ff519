/*
 * Registers a fixed set of link types in a static map keyed by full URI, which is the namespace
 * followed by the id. Lookups work from an id or from a resource property URI. Each instance comes
 * from one of three factories, and its constructor adds it to the map. Chained private setters
 * then flag work item linking, URL linking, single value and read-only. No shown code changes
 * these flags after class initialization.
 */
package com.selvovo.connector.ibm.rtc.schema;

import com.google.common.base.Preconditions;
import com.selvovo.connector.ibm.jazz.oslc.model.OslcResourceProperty;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Utility to describe the various model semantics captured by link types. This capture the distinction between 1:N and
 * M:N fields. It also captures the distinction between builtin and oslc link types, as well as which link types allow
 * only URLs. It also captures whether links are readOnly.
 * 
 */
class RtcLinkType {
    /**
     * Must be declared above the static block, because the constructor writes here during that
     * block. A second type with the same URI replaces the first.
     */
    private static final Map<String, RtcLinkType> LINK_TYPES = new HashMap<String, RtcLinkType>();

    static final String RTC_NATIVE_LINK_PREFIX = "com.ibm.team.workitem.linktype.";
    static final RtcLinkType CHILDREN;
    static final RtcLinkType PARENT;
    static final RtcLinkType RELATED_ARTIFACTS;

    static {
        // Native types get only the flags chained on. For example, parentworkitem.parent links
        // work items but is single valued, while textualReference links only URLs and is
        // read-only.
        nativeLinkType("blocksworkitem.blocks").linksWorkItems();
        nativeLinkType("parentworkitem.children").linksWorkItems();
        nativeLinkType("blocksworkitem.dependsOn").linksWorkItems();
        nativeLinkType("duplicateworkitem.duplicateOf").linksWorkItems().singleValueOnly();
        nativeLinkType("duplicateworkitem.duplicates").linksWorkItems();
        nativeLinkType("parentworkitem.parent").linksWorkItems().singleValueOnly();
        nativeLinkType("relatedworkitem.related").linksWorkItems();
        nativeLinkType("relatedartifact.relatedArtifact").linksWorkItems().linksUrls();
        nativeLinkType("resolvesworkitem.resolvedBy").linksWorkItems();
        nativeLinkType("resolvesworkitem.resolves").linksWorkItems();
        nativeLinkType("textualReference.textuallyReferenced").linksUrls().readOnly();

        // oslcLinkType already turns on URL linking, so each of these links both URLs and work
        // items.
        oslcLinkType("affectedByDefect").linksWorkItems();
        oslcLinkType("affectsPlanItem").linksWorkItems();
        oslcLinkType("affectsRequirement").linksWorkItems();
        oslcLinkType("affectsTestResult").linksWorkItems();
        oslcLinkType("blocksTestExecutionRecord").linksWorkItems();
        oslcLinkType("trackedWorkItem").linksWorkItems();

        oslcLinkType("implementsRequirement").linksWorkItems();
        oslcLinkType("relatedChangeRequest").linksWorkItems();
        oslcLinkType("relatedTestCase").linksWorkItems();
        oslcLinkType("relatedTestExecutionRecord").linksWorkItems();
        oslcLinkType("relatedTestPlan").linksWorkItems();

        oslcLinkType("testedByTestCase").linksWorkItems();
        oslcLinkType("tracksWorkItem").linksWorkItems();
        oslcLinkType("tracksRequirement").linksWorkItems();
        // Registered under the native namespace but with the change set id. isRtcNativeLinkType is
        // false for it, while isChangeSetLinkType is true.
        changeSetLinkType().linksUrls();
        // With no setter chained, this type links only URLs, set by its factory, and not work
        // items.
        oslcLinkType("tracksChangeSet");

        // These lookups must follow the registrations; if moved above them, checkNotNull would
        // throw NullPointerException.
        CHILDREN = getNativeLinkById("parentworkitem.children");
        PARENT = getNativeLinkById("parentworkitem.parent");
        RELATED_ARTIFACTS = getNativeLinkById("relatedartifact.relatedArtifact");
    }

    /**
     * For id "parentworkitem.parent" the key is the native namespace, then the prefix, then that
     * id. getNativeLinkById rebuilds the same string for lookup.
     */
    private static final RtcLinkType nativeLinkType(String id) {
        return new RtcLinkType(RTC_NATIVE_LINK_PREFIX + id, "http://jazz.net/xmlns/prod/jazz/rtc/cm/1.0/");
    }

    private static final RtcLinkType oslcLinkType(String id) {
        return new RtcLinkType(id, "http://open-services.net/ns/cm#").linksUrls();
    }

    private static final RtcLinkType changeSetLinkType() {
        return new RtcLinkType("com.ibm.team.filesystem.workitems.change_set.com.ibm.team.scm.ChangeSet",
                "http://jazz.net/xmlns/prod/jazz/rtc/cm/1.0/");
    }

    private RtcLinkType(String id, String namespace) {
        this.id = id;
        this.namespace = namespace;
        LINK_TYPES.put(getUri(), this);
    }

    private RtcLinkType linksWorkItems() {
        canLinkToRtcWorkItem = true;
        return this;
    }

    private RtcLinkType linksUrls() {
        canLinkOutsideRtc = true;
        return this;
    }

    private RtcLinkType singleValueOnly() {
        oneToMany = false;
        return this;
    }

    private RtcLinkType readOnly() {
        readOnly = true;
        return this;
    }

    boolean isOneToMany() {
        return oneToMany;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    boolean canLinkToRtcWorkItem() {
        return canLinkToRtcWorkItem;
    }

    boolean canLinkOutsideRtc() {
        return canLinkOutsideRtc;
    }

    /**
     * True only when both the native namespace and the prefix match. The oslc types and the change
     * set type give false.
     */
    boolean isRtcNativeLinkType() {
        return namespace.equals("http://jazz.net/xmlns/prod/jazz/rtc/cm/1.0/")
                && id.startsWith("com.ibm.team.workitem.linktype.");
    }

    boolean isChangeSetLinkType() {
        return namespace.equals("http://jazz.net/xmlns/prod/jazz/rtc/cm/1.0/")
                && id.startsWith("com.ibm.team.filesystem.workitems.change_set.");
    }

    static RtcLinkType getNativeLinkById(String id) {
        return Preconditions.checkNotNull(LINK_TYPES.get("http://jazz.net/xmlns/prod/jazz/rtc/cm/1.0/"
                + RtcLinkType.RTC_NATIVE_LINK_PREFIX + id));
    }

    static RtcLinkType getOslcLinkById(String id) {
        return Preconditions.checkNotNull(LINK_TYPES.get("http://open-services.net/ns/cm#" + id));
    }

    /**
     * @return the uri
     */
    private String getUri() {
        return namespace + id;
    }

    /**
     * Throws NullPointerException naming the property URI when no type is registered for it, where
     * forResourceProperty returns null instead.
     */
    static RtcLinkType forResourcePropertyChecked(OslcResourceProperty resourceProperty) {
        return Preconditions.checkNotNull(forResourceProperty(resourceProperty), MessageFormat.format(
                "Supported RtcLinkType for \"{0}\" not found.", resourceProperty.getPropertyUri()));

    }

    @Nullable
    static RtcLinkType forResourceProperty(OslcResourceProperty resourceProperty) {
        return LINK_TYPES.get(resourceProperty.getPropertyUri());
    }

    /**
     * Defaults are one-to-many, linking neither work items nor URLs, and writable. Only the static
     * block's setters change them.
     */
    private boolean oneToMany = true;
    private final String id;
    private final String namespace;
    private boolean canLinkToRtcWorkItem;
    private boolean canLinkOutsideRtc;
    private boolean readOnly;
}
