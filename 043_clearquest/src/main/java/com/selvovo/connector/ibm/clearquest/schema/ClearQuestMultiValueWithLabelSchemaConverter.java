/*
 * Builds multi-value labelled fields for reference elements that are neither system-owned nor
 * persons and whose referenced type is not one of the known record types. canConvert also requires
 * a nested complex type with a sequence. createFieldBuilder then makes the field depend on the
 * record TYPE and applies, in turn, the system-owned flag, the reference URI and the list-options
 * property before allowing new values.
 */
package com.selvovo.connector.ibm.clearquest.schema;

import com.google.common.base.Strings;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.spi.schema.ValueWithLabelCollectionFieldBuilder;
import com.selvovo.connector.ibm.clearquest.ClearQuestUtil;
import com.selvovo.connector.ibm.clearquest.model.schema.ComplexType;
import com.selvovo.connector.ibm.clearquest.model.schema.Element;

public class ClearQuestMultiValueWithLabelSchemaConverter
        extends ClearQuestSchemaConverter<ValueWithLabelCollectionFieldBuilder> {
    /**
     * Both checks must hold, and the reference checks run first, so the complex-type lookup is
     * skipped when they fail.
     */
    @Override
    protected boolean canConvert(Element schemaElement, ClearQuestSchemaParameters schemaParameters) {
        return isReferenceBased(schemaElement, schemaParameters.getPersonTypeId(), schemaParameters)
                && isComplexType(schemaElement);
    }

    /**
     * Needs both a nested complex type and its sequence; a complex type whose sequence is null is
     * rejected.
     */
    private boolean isComplexType(Element schemaElement) {
        ComplexType complexType = schemaElement.getSubComplexType();
        return complexType != null && complexType.getSequence() != null;
    }

    @Override
    protected ValueWithLabelCollectionFieldBuilder createFieldBuilder(Element schemaElement,
            ClearQuestSchemaParameters schemaParameters) {

        ValueWithLabelCollectionFieldBuilder builder = Fields.newMultiValueWithLabelField()
                .dependsOn(ClearQuestFields.TYPE);
        // Each helper below adds its property only when its own condition on the element holds,
        // except the list-options property, which is always set.
        addSystemOwned(schemaElement, builder);
        addReferenceUri(schemaElement, builder);
        addShouldListOptionsProperty(schemaElement, builder);
        // New values are accepted whether or not a reference URI was present.
        builder.acceptsNewValues();
        return builder;
    }

    /**
     * Only null is rejected here, so an empty reference URI still counts as a reference;
     * hasReferenceUri is the stricter test.
     */
    static boolean isReferenceType(Element schemaElement) {
        return schemaElement.getRefUri() != null;
    }

    /**
     * Example: an element passes if it is not system-owned, its reference URI does not contain the
     * person type id, and its target id is absent from the type options. Flipping any one of those
     * conditions fails it.
     */
    private boolean isReferenceBased(Element schemaElement, String personTypeId,
            ClearQuestSchemaParameters schemaParameters) {
        return isReferenceType(schemaElement)
                && !schemaElement.isSystemOwned()
                && !ClearQuestPersonSchemaConverter.isPerson(schemaElement, personTypeId)
                && isStateless(schemaElement, schemaParameters);
    }

    /**
     * Whether the referenced type is stateless, i.e. not one of the known record types; references to stateful types
     * are handled by ClearQuestMultiRefSchemaConverter.
     */
    public static boolean isStateless(Element schemaElement, ClearQuestSchemaParameters schemaParameters) {
        // A null reference URI becomes empty text before the id is extracted, so getIdFromUri is
        // never handed null.
        String typeId = ClearQuestUtil.getIdFromUri(Strings.nullToEmpty(schemaElement.getRefUri()));
        return !schemaParameters.getTypeOptions().hasById(typeId);
    }

    /**
     * Sets the flag only when the element is system-owned; otherwise the property stays absent,
     * which isSystemOwned reads as false.
     */
    private void addSystemOwned(Element schemaElement, ValueWithLabelCollectionFieldBuilder builder) {
        if (schemaElement.isSystemOwned()) {
            ClearQuestFields.setSystemOwned(builder);
        }
    }

    /**
     * Unlike isReferenceType, this requires a non-empty URI before storing it.
     */
    private void addReferenceUri(Element schemaElement, ValueWithLabelCollectionFieldBuilder builder) {
        if (hasReferenceUri(schemaElement)) {
            ClearQuestFields.setReferenceUri(builder, schemaElement.getRefUriChecked());
            builder.acceptsNewValues();
        }
    }

    private static boolean hasReferenceUri(Element schemaElement) {
        return !Strings.isNullOrEmpty(schemaElement.getRefUri());
    }

    /**
     * Gives true unless the element is read-only or system-owned and also has a non-empty
     * reference URI. Example: read-only with URI "r" gives !true || !true = false, while a field
     * that is not read-only gives true whatever its URI.
     */
    private static void addShouldListOptionsProperty(Element schemaElement,
            ValueWithLabelCollectionFieldBuilder builder) {
        // options are listed unless the field is a read-only reference
        builder.property(ClearQuestFields.SHOULD_LIST_OPTIONS,
                !isReadOnlyReferenceField(schemaElement) || !hasReferenceUri(schemaElement));
    }

    /**
     * System-owned elements count as read-only for the list-options decision.
     */
    private static boolean isReadOnlyReferenceField(Element schemaElement) {
        return schemaElement.isReadOnly() || schemaElement.isSystemOwned();
    }

}
