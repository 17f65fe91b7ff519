/*
 * Interface for standard option tags that exposes an identity, a label, a log identity and the
 * standard fields the tag applies to.
 */
package com.selvovo.artifacts.types;

import com.selvovo.artifacts.annotations.NoExtend;
import com.selvovo.artifacts.schema.StandardField;

import java.util.Set;

/**
 * A marker type for Standard Option Tags.
 */
@NoExtend
public interface StandardOptionTag {
    public String getIdentity();

    public String getLabel();

    Set<StandardField> getApplicableFields();

    String logIdentity();
}
