/*
 * Replaces the field built for the dc:terms title property with the connector's own title field.
 * The constructor reads the scope once to decide whether the artifact is a text requirement, and
 * that choice fixes the title's requiredness for every property this matcher handles.
 */
package com.selvovo.connector.ibm.rrc.artifact.schema;

import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.schema.Volatility;
import com.selvovo.artifacts.spi.schema.StringFieldBuilder;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ibm.jazz.oslc.model.OslcResourceProperty;
import com.selvovo.connector.ibm.jazz.oslc.schema.OslcStringSchemaMatcher;
import com.selvovo.connector.ibm.rrc.RrcTypes;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Overrides the RRC OSLC Title field: text requirements get a title that is volatile when empty, all other
 * artifacts get a required title.
 *
 */
public class RrcTitleOverrideMatcher extends OslcStringSchemaMatcher {

    private final boolean isTextRequirement;

    public RrcTitleOverrideMatcher(ArtifactSchemaScope scope) {
        // Both attributes are read in the constructor, so the scope must carry a type and an
        // artifact format category before this matcher is built.
        ValueWithLabel type = scope.getAttributeChecked(RrcFields.TYPE);
        ValueWithLabel formatCategory = scope.getAttributeChecked(RrcFieldTemplates.ARTIFACT_FORMAT_CATEGORY);

        isTextRequirement = RrcTypes.isRequirementType(type) && ArtifactFormatCategoryValue.isTextFormat(formatCategory);
    }

    @Override
    protected boolean matches(OslcResourceProperty resourceProperty) {
        return "http://purl.org/dc/terms/title".equals(resourceProperty.getPropertyUri());
    }

    @Override
    protected boolean overrideRequiredness() {
        return true;
    }

    @Override
    protected boolean bindFieldTemplate(StringFieldBuilder fieldBuilder, OslcResourceProperty resourceProperty) {
        // Returns true unconditionally, so every matched title property is reported as bound to a
        // template.
        return true;
    }

    @Nullable
    @Override
    protected StringFieldBuilder findStaticBuilder(OslcResourceProperty resourceProperty) {
        StringFieldBuilder builder = RrcFields.buildTitleField();
        if (isTextRequirement) {
            builder.volatility(Volatility.VOLATILE_WHEN_EMPTY);
        } else {
            builder.required();
        }
        return builder;
    }
}
