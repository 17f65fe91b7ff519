/*
 * JAXB binding for the value element of a SOAP return, with one class covering many reply kinds:
 * work item types, built-in and custom attributes, people, link types, error severity and message,
 * infos, retrieved items, and item, state and user ids. A given reply fills only the elements it
 * contains. List getters fall back to empty immutable lists. The Checked getters and getUserId
 * throw NullPointerException when their element was absent, so hasRetrievedItems or isError can be
 * tested first where a field may be missing.
 */
package com.selvovo.connector.ibm.rtc.model;

import static com.google.common.base.MoreObjects.firstNonNull;
import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.exceptions.ConnectorException;

import java.text.MessageFormat;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;

import org.eclipse.jdt.annotation.Nullable;

public class RtcSoapValue {

    @XmlElement(name = "types")
    @Nullable
    private List<RtcWorkItemType> types;

    @XmlElement(name = "builtInAttributes")
    @Nullable
    private List<RtcAttribute> builtInAttributes;

    @XmlElement(name = "customAttributes")
    @Nullable
    private List<RtcCustomAttributeList> customAttributes;

    @XmlElement(name = "elements")
    @Nullable
    private List<RtcPerson> persons;

    @XmlElement(name = "linkTypes")
    @Nullable
    private List<RtcLink> links;

    @XmlElement(name = "severity")
    @Nullable
    private String severity;

    @XmlElement(name = "message")
    @Nullable
    private String message;

    @XmlElement(name = "infos")
    @Nullable
    private List<RtcInfos> infos;

    @XmlElement
    @Nullable
    private RtcRetrievedItem retrievedItems;

    @XmlElement
    @Nullable
    private String stateId;

    @XmlElement
    @Nullable
    private String itemId;

    @XmlElement
    @Nullable
    private String userId;

    public List<RtcAttribute> getBuiltInAttributes() {
        return firstNonNull(builtInAttributes, ImmutableList.<RtcAttribute> of());
    }

    /**
     * Returns the attributes of the first custom attribute group whose category equals categoryId.
     * An unknown category or a missing group list yields an empty list rather than an error.
     */
    public List<RtcAttribute> getCustomAttributesForCategory(String categoryId) {
        if (customAttributes != null) {
            for (RtcCustomAttributeList customAttributeList : customAttributes) {
                if (categoryId.equals(customAttributeList.getCategory())) {
                    return customAttributeList.getAttributes();
                }
            }
        }
        return ImmutableList.of();
    }

    public List<RtcLink> getLinks() {
        return firstNonNull(links, ImmutableList.<RtcLink> of());
    }

    /**
     * A missing types list and an unmatched id report the same message, the first as a
     * NullPointerException from checkNotNull and the second as a ConnectorException. For typeId
     * task, the message reads No category found for type 'task', because MessageFormat turns the
     * doubled quotes into one. A matched type without a category throws NullPointerException.
     */
    public String getCategoryForType(String typeId) {
        String noTypeMessage = MessageFormat.format("No category found for type ''{0}''", typeId);
        checkNotNull(types, noTypeMessage);

        for (RtcWorkItemType workItemType : types) {
            if (typeId.equals(workItemType.getId())) {
                return checkNotNull(workItemType.getCategory());
            }
        }

        throw new ConnectorException(noTypeMessage);
    }

    /**
     * Counts as an error only when severity and message are both present; a message alone does not
     * count.
     */
    public boolean isError() {
        return (severity != null) && (message != null);
    }

    @Nullable
    public String getMessage() {
        return message;
    }

    public String getMessageChecked() {
        return checkNotNull(message);
    }

    public String getStateIdChecked() {
        return checkNotNull(stateId, "Cannot retrieve work item state ID");
    }

    public String getItemIdChecked() {
        return checkNotNull(itemId, "Cannot retrieve work item ID");
    }

    public List<RtcPerson> getElements() {
        return firstNonNull(persons, ImmutableList.<RtcPerson> of());
    }

    public boolean hasRetrievedItems() {
        return retrievedItems != null;
    }

    public RtcRetrievedItem getRetrievedItemsChecked() {
        return checkNotNull(retrievedItems);
    }

    public String getUserId() {
        return checkNotNull(userId);
    }

    public List<RtcInfos> getInfos() {
        return firstNonNull(infos, ImmutableList.<RtcInfos> of());
    }

}
