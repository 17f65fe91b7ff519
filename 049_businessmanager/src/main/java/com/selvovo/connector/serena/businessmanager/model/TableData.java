/*
 * Describes a table bound by JAXB: its identifier, the solution it belongs to, its fields and a
 * type string.
 */
package com.selvovo.connector.serena.businessmanager.model;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;

import org.eclipse.jdt.annotation.Nullable;

public class TableData {

    @XmlElement(name = "table", namespace = "urn:sbmappservices72")
    private @Nullable SbmTableIdentifier id;

    @XmlElement(name = "solution", namespace = "urn:sbmappservices72")
    private @Nullable SolutionIdentifier solutionIdentifier;

    @XmlElement(name = "field", namespace = "urn:sbmappservices72")
    private @Nullable List<SbmField> fields;

    @XmlElement(name = "type", namespace = "urn:sbmappservices72")
    private @Nullable String type;

    /**
     * Required value: this throws NullPointerException when the table element was absent, and
     * getType behaves the same way for type.
     */
    public SbmTableIdentifier getId() {
        return Preconditions.checkNotNull(id);
    }

    /**
     * Returns an empty immutable list when no field elements were present; otherwise it returns
     * the bound list itself.
     */
    public List<SbmField> getFields() {
        return MoreObjects.firstNonNull(fields, ImmutableList.<SbmField> of());
    }

    public String getType() {
        return Preconditions.checkNotNull(type);
    }

    public @Nullable SolutionIdentifier getSolutionIdentifer() {
        return solutionIdentifier;
    }

}
