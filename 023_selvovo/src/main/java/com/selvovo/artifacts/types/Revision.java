/*
 * Abstract comparable revision value whose static factories choose an implementation by input
 * kind: a date, a long, a string, or a composite builder. Each subclass says whether its revisions
 * are ordered and exposes its raw value.
 */
package com.selvovo.artifacts.types;

import com.selvovo.internal.artifacts.types.NumericRevision;
import com.selvovo.internal.artifacts.types.StringRevision;
import com.selvovo.internal.artifacts.types.TimestampRevision;

import java.util.Date;

public abstract class Revision implements Comparable<Revision> {

    public static Revision timeBased(Date timestamp) {
        return new TimestampRevision(timestamp);
    }

    public static Revision numberBased(long version) {
        return new NumericRevision(version);
    }

    public static Revision stringBased(String stringRevision) {
        return new StringRevision(stringRevision);
    }

    public static CompositeRevisionBuilder composite() {
        return new CompositeRevisionBuilder();
    }

    /**
     * 
     * @return true if revisions of this type are ordered, false otherwise
     */
    public abstract boolean isOrdered();

    /**
     * The runtime type of the value depends on which factory created the revision.
     */
    public abstract Object getValue();
}
