/*
 * An HpAlmEntity that copies its type from another entity when constructed and answers
 * getFieldValue by asking that entity, so field lookups reflect the wrapped instance.
 */
package com.selvovo.connector.hp.alm.model.wrapper;

import com.selvovo.connector.hp.alm.model.HpAlmEntity;

import org.eclipse.jdt.annotation.Nullable;

public class HpAlmWrapperEntity extends HpAlmEntity {
    private final HpAlmEntity delegate;

    public HpAlmWrapperEntity(HpAlmEntity wrapped) {
        super(wrapped.getType());
        this.delegate = wrapped;
    }

    @Override
    @Nullable
    public String getFieldValue(String name) {
        return delegate.getFieldValue(name);
    }
}
