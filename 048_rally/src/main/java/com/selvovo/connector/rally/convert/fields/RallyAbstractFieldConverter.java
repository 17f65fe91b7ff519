/*
 * Turns attribute metadata from an AttributeResult into field builders for the artifact schema, as
 * the shared base for per-kind converters. A subclass reports through canConvert whether it
 * handles an attribute and builds the field in createFieldBuilder, which createFieldBuilders wraps
 * in a one-element list unless overridden. The helpers here apply shared rules:
 * applyGeneralFieldConstraints sets read-only, required, default-value volatility and query
 * support in a fixed order, and setIdentityAndLabel copies the element name and display name onto
 * the builder. Type lookups go through the options provider for the schema scope each instance
 * holds, and that scope also switches rules for milestone, changeset and test-case types.
 */
package com.selvovo.connector.rally.convert.fields;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.Volatility;
import com.selvovo.artifacts.spi.ArtifactOptions;
import com.selvovo.artifacts.spi.ArtifactOptionsProvider;
import com.selvovo.artifacts.spi.schema.FieldBuilder;
import com.selvovo.artifacts.spi.schema.ManagedFields;
import com.selvovo.artifacts.spi.schema.ValueWithLabelCollectionFieldBuilder;
import com.selvovo.artifacts.spi.schema.ValueWithLabelFieldBuilder;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.rally.model.AttributeResult;
import com.selvovo.connector.rally.options.RallyListOptionsOperation;
import com.selvovo.connector.rally.options.RallyType;

import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.eclipse.jdt.annotation.Nullable;

@SuppressWarnings("deprecation")
public abstract class RallyAbstractFieldConverter {
    /**
     * Attribute type values compared against AttributeResult.getAttributeType() by the type checks
     * below.
     */
    public static final String ATTRIBUTE_TYPE_DATE = "DATE";
    public static final String ATTRIBUTE_TYPE_COLLECTION = "COLLECTION";
    public static final String ATTRIBUTE_TYPE_OBJECT = "OBJECT";

    /**
     * Fixed per instance; it decides the read-only rule for milestones, the test-case and
     * changeset label rules, and which TYPE options getType and getPortfolioItemType search.
     */
    private final ArtifactSchemaScope schemaScope;
    private final ArtifactOptionsProvider optionsProvider;

    /**
     * Element names of numeric fields that count as having a default value; membership here or in
     * LONG_FIELDS_MIN_ONE makes hasDefaultValue true, which marks the field VOLATILE_WHEN_EMPTY.
     */
    private final Set<String> LONG_FIELDS_MIN_ZERO = ImmutableSet.of("RiskScore", "ValueScore", "RefinedEstimate");
    private final Set<String> LONG_FIELDS_MIN_ONE = ImmutableSet.of("JobSize", "RROEValue", "TimeCriticality",
            "UserBusinessValue");

    /**
     * Also treated as having a default value by hasDefaultValue, alongside the two name sets.
     */
    public static final String ELEMENT_NAME_WSJF_SCORE = "WSJFScore";

    public RallyAbstractFieldConverter(ArtifactOptionsProvider optionsProvider, ArtifactSchemaScope schemaScope) {
        this.optionsProvider = optionsProvider;
        this.schemaScope = schemaScope;
    }

    protected ArtifactSchemaScope getSchemaScope() {
        return schemaScope;
    }

    protected abstract boolean canConvert(AttributeResult result);

    /**
     * Instantiate one or more {@link FieldBuilder}s for the given {@link AttributeResult}
     * 
     * @param result
     * @param managedFields
     * @param forQuerySearch
     * @return a list of instantiated field builders
     */
    protected List<FieldBuilder<?, ?>> createFieldBuilders(AttributeResult result, ManagedFields managedFields,
            boolean forQuerySearch) {
        // Default path yields exactly one builder; a subclass overrides this method when one
        // attribute must produce several fields.
        return Collections.singletonList(createFieldBuilder(result, managedFields, forQuerySearch));
    }

    /**
     * Instantiate {@link FieldBuilder} for the given {@link AttributeResult}.
     * 
     * @param result
     * @param managedFields
     * @param forQuerySearch
     * @return an instantiated field builder
     */
    protected abstract FieldBuilder<?, ?> createFieldBuilder(AttributeResult result, ManagedFields managedFields,
            boolean forQuerySearch);

    /**
     * Called by subclasses after creating their builder; the query-supported property is set only
     * when building for query search and the attribute reports at least one query operator.
     */
    protected void applyGeneralFieldConstraints(FieldBuilder<?, ?> builder, AttributeResult result,
            boolean forQuerySearch) {
        if (isReadonly(result, forQuerySearch)) {
            builder.readOnly();
        }

        // Must run after the read-only step, because isRequired reads builder.isReadOnly(); a
        // field made read-only above is never marked required.
        if (isRequired(builder, result, forQuerySearch)) {
            builder.required();
        }

        if (hasDefaultValue(result)) {
            setHasDefaultValue(builder);
        }

        if (isQueryLanguageSupported(result, forQuerySearch)) {
            builder.property(RallyFieldProperties.FIELD_PROPERTY_QUERY_SUPPORTED, true);
        }

    }

    private boolean isReadonly(AttributeResult result, boolean forQuerySearch) {
        // && binds tighter than ||, so a milestone scope makes every field read-only even for
        // query search, while a read-only attribute is read-only only outside query search.
        // Example: isReadOnly true, forQuerySearch true, not a milestone gives false.
        return result.isReadOnly() && !forQuerySearch || isReadonlyType();
    }

    /**
     * Overridable hook; the base rule ties read-only to the milestone type of the current scope.
     */
    protected boolean isReadonlyType() {
        return RallyType.isMilestone(schemaScope);
    }

    private boolean isRequired(FieldBuilder<?, ?> builder, AttributeResult result, boolean forQuerySearch) {
        // All four must hold. Example: a required, writable attribute built for query search is
        // not required; a required FlowState attribute never is.
        return !builder.isReadOnly() && result.isRequired() && !forQuerySearch && !isFlowStateField(result);
    }

    private boolean isFlowStateField(AttributeResult result) {
        // FlowState fields are never marked as required
        return Objects.equals(result.getSpecificType(), "FlowState");
    }

    /**
     * Reads the marker back from a finished Field, so code holding only the built schema can tell
     * which fields setHasDefaultValue touched.
     */
    public static boolean hasDefaultValue(Field<?> field) {
        return Volatility.VOLATILE_WHEN_EMPTY.equals(field.getVolatility());
    }

    /**
     * VOLATILE_WHEN_EMPTY is the exact value the static hasDefaultValue(Field) tests for.
     */
    private void setHasDefaultValue(FieldBuilder<?, ?> builder) {
        builder.volatility(Volatility.VOLATILE_WHEN_EMPTY);
    }

    private boolean isQueryLanguageSupported(AttributeResult result, boolean forQuerySearch) {
        return forQuerySearch && isQuerySupported(result);
    }

    protected boolean hasDefaultValue(AttributeResult result) {
        // Matches by element name only. Example: "JobSize" is in the min-one set, so true;
        // "Duration" is in no set and is not WSJFScore, so false.
        return hasMinValueOne(result) || hasMinValueZero(result) || isWSJFScore(result);
    }

    protected boolean hasMinValueZero(AttributeResult result) {
        return LONG_FIELDS_MIN_ZERO.contains(result.getElementName());
    }

    protected boolean hasMinValueOne(AttributeResult result) {
        return LONG_FIELDS_MIN_ONE.contains(result.getElementName());
    }

    protected boolean isWSJFScore(AttributeResult result) {
        return Objects.equals(result.getElementName(), ELEMENT_NAME_WSJF_SCORE);
    }

    protected boolean isDuration(AttributeResult result) {
        return Objects.equals(result.getElementName(), "Duration");
    }

    protected boolean isObjectType(AttributeResult result) {
        return Objects.equals(result.getAttributeType(), ATTRIBUTE_TYPE_OBJECT);
    }

    protected boolean isPortfolioItemType(AttributeResult result) {
        // A null specific type yields false instead of throwing.
        String specificType = result.getSpecificType();
        if (specificType != null) {
            return specificType.startsWith("PortfolioItem-");
        } else {
            return false;
        }
    }

    /**
     * Retrieve the name of the corresponding portfolio item type from the specific type. The specific type of a
     * PortfolioItem field always starts with 'PortfolioItem-' and ends with the Portfolio-item type name
     * 
     * @param result
     * 
     * @return the portfolio item type name retrieved from the attribute result
     */
    protected String getPortfolioItemTypeName(AttributeResult result) {
        // Callers should check isPortfolioItemType first. Example: "PortfolioItem-Epic";
        // "PortfolioItem".length() is 13, plus 1 for the hyphen gives 14, so substring(14) returns
        // "Epic".
        String specificType = result.getSpecificType();
        if (specificType != null) {
            return specificType.substring(("PortfolioItem".length() + 1));
        }
        throw new ConnectorException("Cannot retrieve portfolio item type name from result");
    }

    /**
     * Provides the type by its ElementName property.
     * 
     * @param typeElementName
     * @return the matching type option
     */
    protected ValueWithLabel getType(String typeElementName) {
        // Searches the options of the scope's TYPE field for the option whose element-name
        // property equals typeElementName.
        ArtifactOptions options = optionsProvider.getOptions(schemaScope,
                schemaScope.getSchema().getFieldChecked(ArtifactFields.TYPE));
        return options.getOrCreateByProperty("com.selvovo.connector.rally.elementName", typeElementName);
    }

    /**
     * This returns the PortfolioItem type given its position in the Portfolio item hierarchy. Note that a
     * PortfolioItem may not return a type.
     * 
     * @param ordinal
     * @return the matching type option, or null if there is none
     */
    protected @Nullable ValueWithLabel getPortfolioItemType(String ordinal) {
        ArtifactOptions options = optionsProvider.getOptions(schemaScope,
                schemaScope.getSchema().getFieldChecked(ArtifactFields.TYPE));
        // hasByProperty is checked first, so an ordinal with no matching option returns null and
        // getOrCreateByProperty is called only for ordinals that already exist.
        return options.hasByProperty("com.selvovo.connector.rally.portfolioItemOrdinal", ordinal) ? options
                .getOrCreateByProperty("com.selvovo.connector.rally.portfolioItemOrdinal", ordinal) : null;
    }

    protected boolean isDateOrDateTimeType(AttributeResult result) {
        // True only when both hold: attribute type DATE and specific type "dateTime".
        return Objects.equals(result.getAttributeType(), ATTRIBUTE_TYPE_DATE)
                && Objects.equals(result.getSpecificType(), "dateTime");
    }

    protected boolean isCollectionType(AttributeResult result) {
        return Objects.equals(result.getAttributeType(), ATTRIBUTE_TYPE_COLLECTION);
    }

    /**
     * Determine whether the given field can be searched for in the query language by looking at the number of
     * supported query operators.
     * 
     * @param result
     * @return true if the query language supports this field, false otherwise
     */
    protected boolean isQuerySupported(AttributeResult result) {
        // An attribute with zero query operators is treated as not searchable.
        return result.getQueryOperatorCount() > 0;
    }

    protected ValueWithLabelFieldBuilder createBasicValueWithLabelBuilder(AttributeResult result,
            ManagedFields managedFields, boolean forQuerySearch) {
        ValueWithLabelFieldBuilder builder = managedFields.newValueWithLabelField();
        // remember the associated object ID on the field
        RallyListOptionsOperation.setObjectId(builder, getObjectId(result));
        applyGeneralFieldConstraints(builder, result, forQuerySearch);
        return builder;
    }

    protected ValueWithLabelCollectionFieldBuilder createBasicValueWithLabelCollectionBuilder(AttributeResult result,
            ManagedFields managedFields, boolean forQuerySearch) {
        ValueWithLabelCollectionFieldBuilder builder = managedFields.newMultiValueWithLabelField();
        // remember the associated object ID on the field
        RallyListOptionsOperation.setObjectId(builder, getObjectId(result));
        applyGeneralFieldConstraints(builder, result, forQuerySearch);
        return builder;
    }

    @VisibleForTesting
    String getObjectId(AttributeResult result) {
        Long objectId = result.getObjectId();
        if (objectId == null) {
            throw new ConnectorException("Cannot create valueWithLabel builder: Missing ObjectId from result");
        }
        return Long.toString(objectId);
    }

    /**
     * Identity must be set before the label, because setLabel reads fieldBuilder.getIdentity() to
     * detect the changeset Revision case.
     */
    final void setIdentityAndLabel(AttributeResult result, FieldBuilder<?, ?> fieldBuilder) {
        setIdentity(result, fieldBuilder);
        setLabel(result, fieldBuilder);
    }

    private void setIdentity(AttributeResult result, FieldBuilder<?, ?> fieldBuilder) {
        String elementName = result.getElementName();

        // On a test-case scope, an element name equal, ignoring case, to the TYPE field's identity
        // gets identity "TestCaseType"; isTestCaseType returns false for null, so a null name
        // still reaches the check below.
        if (isTestCaseType(elementName)) {
            elementName = "TestCaseType";
        }

        if (elementName == null) {
            throw new ConnectorException(
                    "Cannot set identity to fieldBuilder: missing elementName from AttributeResult");
        }
        fieldBuilder.identity(elementName);
    }

    private void setLabel(AttributeResult result, FieldBuilder<?, ?> fieldBuilder) {
        // First matching rule wins: changeset Revision, then the test-case type attribute, then
        // the attribute's own name; with no name the builder's label is left untouched.
        if (Objects.equals(fieldBuilder.getIdentity(), "Revision") && RallyType.isChangeset(schemaScope)) {
            fieldBuilder.label("Changeset-Revision"); // overrides the default
                                                      // "Revision" label
        } else if (isTestCaseType(result.getElementName())) {
            fieldBuilder.label("Test Case Type");
        } else if (result.getName() != null) {
            fieldBuilder.label(Preconditions.checkNotNull(result.getName()));
        }
    }

    private boolean isTestCaseType(@Nullable String elementName) {
        return RallyType.isTestCase(schemaScope) && ArtifactFields.TYPE.getIdentity().equalsIgnoreCase(elementName);
    }

    /**
     * Hook that subclasses may override to return false; the base always returns true.
     */
    protected boolean shouldSetIdAndLabelFromAttributeResult() {
        return true;
    }
}
