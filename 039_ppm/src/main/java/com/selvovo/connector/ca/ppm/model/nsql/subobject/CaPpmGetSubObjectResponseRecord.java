/*
 * Query-result row for a sub-object, exposing its external id and its parent's numeric internal
 * id.
 */
package com.selvovo.connector.ca.ppm.model.nsql.subobject;

import com.google.common.base.Preconditions;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmGenericObjectRecord;
import com.selvovo.connector.ca.ppm.schema.CaPpmSubObject;

public class CaPpmGetSubObjectResponseRecord extends CaPpmGenericObjectRecord {

    public String getExternalId() {
        return getFieldValueChecked(CaPpmSubObject.externalId());
    }

    public Long getParentObjectId() {
        // The parent field's identity is the key for the value. A null identity fails
        // checkNotNull, and a non-numeric value fails Long.valueOf.
        return Long.valueOf(getFieldValueChecked(Preconditions.checkNotNull(CaPpmSubObject.parent().getIdentity())));
    }

}
