/*
 * JAXB model of a RelatedAsset element that keeps only its nameref attribute.
 */
package com.selvovo.connector.versionone.model;

import com.google.common.base.Preconditions;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.Nullable;

// <RelatedAsset nameref="Portfolio" />
@XmlRootElement(name = "RelatedAsset")
public class VersionOneRelatedAsset {

    @XmlAttribute(name = "nameref")
    @Nullable
    private String refName;

    public String getRefName() {
        // Throws NullPointerException when the element had no nameref attribute.
        return Preconditions.checkNotNull(refName);
    }

    @Override
    public String toString() {
        // Shows null here rather than throwing when nameref is unset.
        return "VersionOneRelatedAsset [refName=" + refName + "]";
    }

}
