package com.selvovo.connector.hp.alm.model.wrapper;

import com.selvovo.connector.hp.alm.model.HpAlmEntity;

/**
 * A representation of an Artifact Link bound to an {@link HpAlmEntity}
 */
public class HpAlmArtifactLinkEntity extends HpAlmWrapperEntity {

    /**
     * Field values are read from the wrapped entity; see HpAlmWrapperEntity.
     */
    public HpAlmArtifactLinkEntity(HpAlmEntity wrapped) {
        super(wrapped);
    }

}
