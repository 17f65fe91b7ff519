/*
 * JAXB binding for a types document: each type element unmarshals into a Type, and getTypes
 * returns an empty immutable list whenever no list was bound.
 */
package com.selvovo.connector.hp.alm.model;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.Nullable;

@XmlRootElement(name = "types")
public class Types {
    @XmlElement(name = "type")
    @Nullable
    private List<Type> types;

    /**
     * Required by JAXB
     */
    public Types() {
    }

    public Types(List<Type> types) {
        // Fails fast on null, so an instance built with this constructor holds a real list.
        this.types = Preconditions.checkNotNull(types);
    }

    public List<Type> getTypes() {
        return MoreObjects.firstNonNull(types, ImmutableList.<Type> of());
    }

}
