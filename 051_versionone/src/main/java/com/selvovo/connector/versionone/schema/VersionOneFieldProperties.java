package com.selvovo.connector.versionone.schema;

import static com.selvovo.artifacts.schema.FieldPropertyKey.stringProperty;

import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldPropertyKey;
import com.selvovo.artifacts.types.ValueWithLabel;

import java.util.Arrays;
import java.util.List;

/** Additional properties of schema fields required by the connector. */
public class VersionOneFieldProperties {

    /**
     * True if this field is "derived," that is it cannot be edited and it is calculated from some other data.
     * <p>
     * Possible values:
     * <ul>
     *  <li>
     *      <i>all WORKITEMs</i>
     *      <ul>
     *          <li><code>RollupState</code> (derived from various tokens)
     *      </ul>
     *  </li>
     * </ul>
     */
    public static final FieldPropertyKey<String> PROPERTY_DERIVED_FIELD = stringProperty("com.selvovo.connector.versionone.derivedField");

    /**
     * Semi-colon-separated list of attributes on a WORKITEM from which this field is calculated.
     * <p>
     * Possible values:
     * <ul>
     *  <li>
     *      <i>all WORKITEMs</i>
     *      <ul>
     *          <li><code>Requests;Issues</code> (derived from Tasks, Test, Requests and Issues)
     *      </ul>
     *  </li>
     * </ul>
     */
    public static final FieldPropertyKey<String> PROPERTY_DERIVED_FROM_ATTRIBUTES = stringProperty("com.selvovo.connector.versionone.derivedFromAttributes");

    /**
     * True if this field is calculated from the relationship of this WORKITEM to other WORKITEMs.
     * <p>
     * Possible values:
     * <ul>
     *  <li>
     *      <i>all WORKITEMs</i>
     *      <ul>
     *          <li><code>Tasks</code> (derived from relation to all tasks)
     *      </ul>
     *  </li>
     * </ul>
     */
    public static final FieldPropertyKey<String> PROPERTY_RELATION_FIELD = stringProperty("com.selvovo.connector.versionone.relationField");

    /**
     * The assetType of relationed fields.
     * <p>
     * Possible values:
     * <ul>
     *  <li>
     *      <i>all WORKITEMs</i>
     *      <ul>
     *          <li><code>Task</code> (reference to other workitems)
     *      </ul>
     *  </li>
     * </ul>
     */
    public static final FieldPropertyKey<String> PROPERTY_RELATION_FIELD_TYPE = stringProperty("com.tasktoo.connector.versionone.relationFieldType");

    /**
     * The default value of a required field on an asset type.  This is the platform supplied default.
     * <p>
     * Possible values:
     * <ul>
     *  <li>
     *      <i>all WORKITEMs</i>
     *      <ul>
     *          <li><code>""</code>
     *      </ul>
     *  </li>
     *  <li>
     *      <i>Task</i>
     *      <ul>
     *          <li><code>0.0</code>
     *      </ul>
     *  </li>
     * </ul>
     */
    public static final FieldPropertyKey<String> PROPERTY_REQUIRED_DEFAULT_VALUE = stringProperty("com.selvovo.connector.versionone.requiredDefaultValue");

    /**
     * The code of the current state transition on an iteration (Timebox field of a WORKITEM)
     * <p>
     * Possible values:
     * <ul>
     *  <li>
     *      <i>Timebox</i>
     *      <ul>
     *          <li><code>A</code>
     *      </ul>
     *  </li>
     * </ul>
     */
    public static final String PROPERTY_STATE_CODE = "com.selvovo.connector.versionone.state.code";

    /**
     * If a workitem has the specified property and a process, it cannot be edited
     * <p>
     * Possible values:
     * <ul>
     *  <li>
     *      <i>Task without parent</i>
     *      <ul>
     *          <li><code>any value</code>
     *      </ul>
     *  </li>
     * </ul>
     */
    public static final String PROPERTY_HAS_PROCESS_VALUE = "HasProcess";

    /**
     * Property values describing derived Fields such as RollupState are separated by this string.
     */
    public static final String DERIVED_FROM_ATTRIBUTES_SEPARATOR = ";";

    /** {@link Field} is derived from other data. */
    public static boolean isDerivedField(Field<?> field) {
        // Boolean.parseBoolean returns false for a missing (null) value or anything other than
        // "true" in any case. Only a value like Boolean.TRUE.toString() marks a field derived.
        return Boolean.parseBoolean(field.getProperty(PROPERTY_DERIVED_FIELD));
    }

    /** {@link Field} has derived from attributes. */
    public static boolean hasDerivedFromAttributes(Field<?> field) {
        // This checks presence only; a property with an empty value still counts.
        return field.hasProperty(PROPERTY_DERIVED_FROM_ATTRIBUTES);
    }

    /** Attributes on the WORKITEM from which this field is calculated. */
    public static List<String> getDerivedFromAttributes(Field<?> field) {
        // Splits on ";", so "Children;Subs" gives [Children, Subs]. String.split drops trailing
        // empty strings, so a trailing ";" adds no element. Arrays.asList returns a fixed-size
        // list.
        return Arrays.asList(field.getPropertyChecked(PROPERTY_DERIVED_FROM_ATTRIBUTES).split(
                DERIVED_FROM_ATTRIBUTES_SEPARATOR));
    }

    /** {@link Field} is calculated based on another source field. */
    public static boolean isRelationField(Field<?> field) {
        // Same parsing rule as isDerivedField: false unless the property reads "true" in any case.
        return Boolean.parseBoolean(field.getProperty(PROPERTY_RELATION_FIELD));
    }

    public static String getRelationFieldType(Field<?> field) {
        return field.getPropertyChecked(PROPERTY_RELATION_FIELD_TYPE);
    }

    /**
     * Not instantiable; this class holds only constants and static helpers.
     */
    private VersionOneFieldProperties() {
    }

    /**
     * Searches by state code whenever the iteration has the property, whatever its value.
     */
    public static boolean shouldSearchByStateCode(ValueWithLabel iteration) {
        return iteration.hasProperty(PROPERTY_STATE_CODE);
    }

    public static String getStateCode(ValueWithLabel iteration) {
        // Callers should check shouldSearchByStateCode first, since this reads the property
        // without checking it is present.
        return iteration.getProperty(PROPERTY_STATE_CODE);
    }
}
