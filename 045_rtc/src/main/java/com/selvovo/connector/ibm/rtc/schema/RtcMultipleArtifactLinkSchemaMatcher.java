/*
 * Picks link properties whose registered type is one-to-many and can link work items, and builds a
 * multi-valued artifact link field for each. Only the children type is bound to the child
 * artifacts semantics, with a fixed identity and label. Types that can also link outside work
 * items get a label suffix.
 */
package com.selvovo.connector.ibm.rtc.schema;

import com.selvovo.artifacts.schema.StandardFieldSemantics;
import com.selvovo.artifacts.spi.schema.ArtifactLinkCollectionFieldBuilder;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.connector.ibm.jazz.oslc.model.OslcResourceProperty;

/**
 * Utility to contribute many-to-many {@link ArtifactLinkCollectionField}s.
 */
class RtcMultipleArtifactLinkSchemaMatcher extends
        RtcAbstractLinkFieldMatcher<ArtifactLinkCollectionFieldBuilder> {

    protected boolean matches(OslcResourceProperty resourceProperty) {
        RtcLinkType linkType = RtcLinkType.forResourceProperty(resourceProperty);
        // An unknown URI gives null and no match. parentworkitem.parent fails because it is single
        // valued, and textualReference fails because it cannot link work items.
        return linkType != null && linkType.isOneToMany() && linkType.canLinkToRtcWorkItem();
    }

    @Override
    protected ArtifactLinkCollectionFieldBuilder createFieldBuilder(OslcResourceProperty resourceProperty) {
        return applyLinkProperties(Fields.newMultiValueArtifactLinkField(), resourceProperty);
    }

    @Override
    protected boolean bindFieldTemplate(ArtifactLinkCollectionFieldBuilder fieldBuilder,
            OslcResourceProperty resourceProperty) {

        RtcLinkType oslcLinkType = RtcLinkType.forResourcePropertyChecked(resourceProperty);

        if (RtcLinkType.CHILDREN.equals(oslcLinkType)) {
            fieldBuilder.semantics(StandardFieldSemantics.CHILD_ARTIFACTS) //
                    .identity("child-artifacts") //
                    .label("Child Artifacts");
            return true;
        }
        return false;
    }

    @Override
    protected String getFieldLabel(OslcResourceProperty resourceProperty) {
        String label = super.getFieldLabel(resourceProperty);
        RtcLinkType oslcLinkType = RtcLinkType.forResourcePropertyChecked(resourceProperty);
        // relatedArtifact and the oslc types also link URLs, so " (work items)" is appended to
        // their label. Children links only work items, so its label stays unchanged.
        if (oslcLinkType.canLinkOutsideRtc()) {
            label = label + " (work items)";
        }
        return label;
    }

    protected boolean overrideTemplateLabel() {
        return true;
    }
}
