/*
 * Treats RRC user attributes and foaf Person ranges as single-person fields, and also marks the
 * contributor property as system-defined and read-only.
 */
package com.selvovo.connector.ibm.rrc.artifact.schema;

import com.selvovo.connector.ibm.jazz.oslc.model.OslcResourceProperty;
import com.selvovo.connector.ibm.jazz.oslc.schema.OslcSinglePersonSchemaMatcher;

public class RrcSinglePersonSchemaMatcher extends OslcSinglePersonSchemaMatcher {

    private static final String CONTRIBUTOR_FIELD_URI = "http://purl.org/dc/terms/contributor";

    /**
     * Matches either the RRC user attribute value type or a Person range URI; either one is
     * enough.
     */
    @Override
    protected boolean matchesTypeAndRange(OslcResourceProperty resourceProperty) {
        return "http://www.ibm.com/xmlns/rdm/types/UserAttributeType".equals(resourceProperty.getValueType())
                || "http://xmlns.com/foaf/0.1/Person".equals(resourceProperty.getRangeUri());
    }

    /**
     * Adds the contributor property to whatever the base class already treats as system-defined
     * read-only.
     */
    @Override
    protected boolean isSystemDefinedReadOnlyField(OslcResourceProperty resourceProperty) {
        return super.isSystemDefinedReadOnlyField(resourceProperty)
                || CONTRIBUTOR_FIELD_URI.equals(resourceProperty.getPropertyUri());
    }
}
