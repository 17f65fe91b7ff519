/*
 * Maps one AttributeDefinition XML element onto nullable string fields through JAXB. The getters
 * then apply fixed fallbacks. A missing version becomes an empty string. A missing name, display
 * name, attribute type, token or related asset throws NullPointerException from
 * Preconditions.checkNotNull. The four flags are parsed into booleans. The nested RelatedAsset
 * element is bound to a VersionOneRelatedAsset, which applies the same not-null rule to its own
 * nameref.
 */
package com.selvovo.connector.versionone.model;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.Nullable;

@XmlRootElement(name = "AttributeDefinition")
public class VersionOneAttributeDefinition {

    /**
     * JAXB leaves this null when the element has no version attribute, and getVersion turns that
     * into an empty string.
     */
    @XmlAttribute(name = "version")
    @Nullable
    private String version;

    @XmlAttribute(name = "name")
    @Nullable
    private String name;

    @XmlAttribute(name = "displayname")
    @Nullable
    private String displayNameLocalizationField;

    @XmlAttribute(name = "attributetype")
    @Nullable
    private String attributeType;

    @XmlAttribute(name = "token")
    @Nullable
    private String token;

    /**
     * The is* flags keep the raw attribute text and are converted only in their getters, so no
     * parsing happens while the XML is being read.
     */
    @XmlAttribute(name = "isreadonly")
    @Nullable
    private String isReadOnly;

    @XmlAttribute(name = "isrequired")
    @Nullable
    private String isRequired;

    @XmlAttribute(name = "ismultivalue")
    @Nullable
    private String isMultiValue;

    @XmlAttribute(name = "iscustom")
    @Nullable
    private String isCustom;

    // <AttributeDefinition displayname="Milestone.Theme"
    // isreadonly="False" name="Theme" version="61">
    // <RelatedAsset nameref="Portfolio" />
    // </AttributeDefinition>
    @XmlElement(name = "RelatedAsset")
    @Nullable
    private VersionOneRelatedAsset relatedAsset;

    /**
     * @return the version
     */
    public String getVersion() {
        return Strings.nullToEmpty(version);
    }

    /**
     * @return the name
     */
    public String getName() {
        return Preconditions.checkNotNull(name);
    }

    /**
     * @return the displayNameLocalizationField
     */
    public String getDisplayNameLocalizationField() {
        return Preconditions.checkNotNull(displayNameLocalizationField);
    }

    /**
     * @return the attributeType
     */
    public String getAttributeType() {
        return Preconditions.checkNotNull(attributeType);
    }

    /**
     * @return the token
     */
    public String getToken() {
        return Preconditions.checkNotNull(token);
    }

    /**
     * @return the isReadOnly
     */
    public boolean isReadOnly() {
        // Boolean.parseBoolean ignores case, so isreadonly="False" gives false and "True" gives
        // true. A missing attribute (null) or any other text also gives false and never throws.
        return Boolean.parseBoolean(isReadOnly);
    }

    /**
     * @return the isRequired
     */
    public boolean isRequired() {
        return Boolean.parseBoolean(isRequired);
    }

    /**
     * @return the isMultiValue
     */
    public boolean isMultiValue() {
        return Boolean.parseBoolean(isMultiValue);
    }

    /**
     * @return the isCustom
     */
    public boolean isCustom() {
        return Boolean.parseBoolean(isCustom);
    }

    /**
     * @return the relatedAsset
     */
    public VersionOneRelatedAsset getRelatedAsset() {
        // Throws NullPointerException for a definition without a RelatedAsset child; no accessor
        // here returns null instead.
        return Preconditions.checkNotNull(relatedAsset);
    }

    @Override
    public String toString() {
        // Prints the raw fields, so unset values show as null rather than the getters' fallbacks.
        // The version field is not included.
        return "VersionOneAttributeDefinition [name=" + name + ", displayNameLocalizationField="
                + displayNameLocalizationField + ", attributeType=" + attributeType + ", token=" + token
                + ", isReadOnly=" + isReadOnly + ", isRequired=" + isRequired + ", isMultiValue=" + isMultiValue
                + ", isCustom=" + isCustom + ", relatedAsset=" + relatedAsset + "]";
    }
}
