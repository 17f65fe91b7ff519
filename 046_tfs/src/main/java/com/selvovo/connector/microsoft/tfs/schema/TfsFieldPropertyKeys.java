package com.selvovo.connector.microsoft.tfs.schema;

import com.selvovo.artifacts.schema.FieldPropertyKey;

/**
 * Some {@link FieldPropertyKey} keys used by the Microsoft TFS connector
 */
public final class TfsFieldPropertyKeys {

    /**
     * the value type for <code>LINK_TYPE_ID</code> is <code>Long</code>.
     * <p/>
     * The value of this property is the id of the corresponding link type.
     */
    public static final FieldPropertyKey<Long> LINK_TYPE_ID = FieldPropertyKey.longProperty("linkTypeId");

    /**
     * the value type for <code>HAS_STABLE_ID</code> is <code>Boolean</code>.
     * <p/>
     * The value of this property is whether the corresponding field has an stable ID, e.g. one whose ID will not change
     * across TFS installations.
     */
    public static final FieldPropertyKey<Boolean> HAS_STABLE_ID = FieldPropertyKey.booleanProperty("hasStableId");

    /**
     * the value type for <code>REST_ID</code> is <code>String</code>.
     * <p/>
     * The value of this property is the id that the REST API expects for the field.
     */
    public static final FieldPropertyKey<String> REST_ID = FieldPropertyKey.stringProperty("prop.restFieldId");

    /**
     * the value type for <code>REST_UPDATE_ID</code> is <code>String</code>.
     * <p/>
     * The value of this property is the id used by the REST API during update, if different than the id used on read.
     */
    public static final FieldPropertyKey<String> REST_UPDATE_ID = FieldPropertyKey
            .stringProperty("prop.restFieldUpdateId");

    /**
     * the value type for <code>RELATIONSHIP_CATEGORY</code> is <code>String</code>.
     * <p/>
     * The value of this property is a work item link category. E.g. "Tested By".
     */
    public static final FieldPropertyKey<String> RELATIONSHIP_CATEGORY = FieldPropertyKey
            .stringProperty("prop.relationshipCategory");

    /**
     * the value type for <code>RELATIONSHIP_SUB_CATEGORY</code> is <code>String</code>.
     * <p/>
     * The value of this property is a work item link REST reference name. E.g.,
     * "Microsoft.VSTS.Common.TestedBy-Forward".
     */
    public static final FieldPropertyKey<String> RELATIONSHIP_SUB_CATEGORY = FieldPropertyKey
            .stringProperty("prop.relationshipSubCategory");

    /**
     * the value type for <code>IS_TEST_ITEM_API_FIELD</code> is <code>Boolean</code>.
     * <p/>
     * The value of this property is whether the corresponding field is only available via the test item API and not via
     * the standard workitem API.
     */
    public static final FieldPropertyKey<Boolean> IS_TEST_ITEM_API_FIELD = FieldPropertyKey
            .booleanProperty("prop.isRestFieldOnly");

    /**
     * The value of this property is the work item field ID for the attribute of the field.
     */
    public static final FieldPropertyKey<String> SUPPLEMENTARY_ATTRIBUTE_ID = FieldPropertyKey
            .stringProperty("supplemental.attribute.id");

    /**
     * Holds constants only. Key strings do not match the constant names, and not every key has the
     * "prop." prefix. For example, IS_TEST_ITEM_API_FIELD is keyed "prop.isRestFieldOnly".
     */
    private TfsFieldPropertyKeys() {
    }
}
