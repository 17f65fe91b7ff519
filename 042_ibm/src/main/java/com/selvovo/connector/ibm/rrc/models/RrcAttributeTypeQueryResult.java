package com.selvovo.connector.ibm.rrc.models;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.Nullable;

/**
 * An RRC attribute type query result.
 * <p>
 * Used to model an RDF rdf:RDF for unmarshalling RRC attribute types with JAXB.
 */
@SuppressWarnings("unused")
@XmlRootElement(name = "RDF", namespace = "http://www.w3.org/1999/02/22-rdf-syntax-ns#")
public class RrcAttributeTypeQueryResult {

    @XmlElement(name = "AttributeType", namespace = "http://www.ibm.com/xmlns/rdm/rdf/")
    @Nullable
    private List<RrcAttributeType> attributeTypes;

    /**
     * Returns the items of the first attribute type whose UID equals the id, or an empty list if
     * none match. Throws NullPointerException when no AttributeType elements were unmarshalled.
     */
    @SuppressWarnings("unused")
    public List<RrcRdfListItem> getItemsById(String id) {
        for (RrcAttributeType attributeType : Preconditions.checkNotNull(attributeTypes)) {
            if (id.equals(attributeType.getUid())) {
                return attributeType.getListItems();
            }
        }
        return ImmutableList.of();
    }
}
