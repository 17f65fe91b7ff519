/*
 * JAXB binding for a Where element whose Field children fill the list; getFields returns an empty
 * immutable list instead of null when none was bound.
 */
package com.selvovo.connector.hp.alm.model;

import com.google.common.base.MoreObjects;
import com.google.common.collect.ImmutableList;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.Nullable;

@XmlRootElement(name = "Where")
public class Where {
    @XmlElement(name = "Field")
    @Nullable
    private List<Field> fields;

    public Where() {
    }

    public List<Field> getFields() {
        return MoreObjects.firstNonNull(fields, ImmutableList.<Field> of());
    }
}
