package com.selvovo.sync.core.strategy.model;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.Lists;
import com.selvovo.internal.sync.core.SyncException;

import java.util.List;

/**
 * Wrapper for a {@link com.selvovo.sync.core.caster.Caster} object.
 * 
 */
public class Caster {

    private final com.selvovo.sync.core.caster.Caster caster;

    public Caster(com.selvovo.sync.core.caster.Caster caster) {
        this.caster = caster;
    }

    /**
     * Overload that casts the sourceValue without any attribute type information.
     */
    public String cast(String sourceValue) throws SyncException {
        return cast(null, sourceValue, null);
    }

    /**
     * Cast the sourceValue provided (whose values' type is inferred from sourceAttribute if present)
     */
    public String cast(Attribute sourceAttribute, String sourceValue, Attribute targetAttribute) throws SyncException {
        // Unwrapping goes through getTaskAttribute, which drops the cached child wrappers of both
        // the source and the target.
        try {
            return caster.cast(sourceAttribute != null ? sourceAttribute.getTaskAttribute() : null, sourceValue,
                    targetAttribute != null ? targetAttribute.getTaskAttribute() : null);
        } catch (UnsupportedOperationException e) {
            // Casters that throw UnsupportedOperationException for single values fall back to
            // casting a one-element list. The first result is used, or null if the result is null
            // or empty.
            List<String> targetValues = castAll(sourceAttribute, Lists.newArrayList(sourceValue), targetAttribute);
            return targetValues != null && targetValues.size() > 0 ? targetValues.get(0) : null;
        }
    }

    /**
     * Overload that casts the sourceValues without any attribute type information.
     */
    public List<String> castAll(List<String> sourceValues) throws SyncException {
        return castAll(null, sourceValues, null);
    }

    /**
     * Cast the sourceValues provided (whose values' type is inferred from sourceAttribute if present)
     */
    public List<String> castAll(Attribute sourceAttribute, List<String> sourceValues, Attribute targetAttribute)
            throws SyncException {
        // Missing attributes are passed on as null, so the wrapped caster must accept calls that
        // carry no type information.
        return caster.castAll(sourceAttribute != null ? sourceAttribute.getTaskAttribute() : null, sourceValues,
                targetAttribute != null ? targetAttribute.getTaskAttribute() : null);
    }

    @VisibleForTesting
    public com.selvovo.sync.core.caster.Caster getCaster() {
        return caster;
    }
}
