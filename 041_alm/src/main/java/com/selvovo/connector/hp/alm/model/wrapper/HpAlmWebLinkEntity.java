package com.selvovo.connector.hp.alm.model.wrapper;

import com.selvovo.connector.hp.alm.model.HpAlmEntity;

/**
 * A representation of a Web Link bound to an {@link HpAlmEntity}
 */
public class HpAlmWebLinkEntity extends HpAlmWrapperEntity {

    /**
     * Field values are read from the wrapped entity; see HpAlmWrapperEntity.
     */
    public HpAlmWebLinkEntity(HpAlmEntity wrapped) {
        super(wrapped);
    }

}
