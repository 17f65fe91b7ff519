/*
 * Turns the changed fields of an artifact delta into a Mingle card post body. Each changed field
 * is routed by whether it carries the custom-field property: standard fields fill the card's type,
 * summary or description, and custom fields become label/value properties, so the resulting card
 * holds only what the delta changed.
 */
package com.selvovo.connector.thoughtworks.mingle.crud;

import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.artifacts.spi.conversion.ToModelValueConversion;
import com.selvovo.artifacts.types.RichText;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.thoughtworks.mingle.convert.fields.MinglePropertyKeys;
import com.selvovo.connector.thoughtworks.mingle.model.MinglePostCard;
import com.selvovo.connector.thoughtworks.mingle.model.PropertyHolder;

public class MingleCardBuilder {
    private final ArtifactDelta delta;
    private final ToModelValueConversion conversion;

    public MingleCardBuilder(ArtifactDelta delta, Conversions conversions) {
        this.delta = delta;
        // The conversion is bound to the delta once, so every later convertValueOf reads its value
        // from this same delta.
        this.conversion = conversions.forEntity(delta);
    }

    public MinglePostCard build() {
        MinglePostCard card = new MinglePostCard();
        // Only changed fields are visited, so unchanged ones stay off the card, and properties are
        // added in the order the delta lists its fields.
        for (Field<?> field : delta.getChangedFields()) {
            if (isStandardField(field)) {
                addStandardProperty(card, field);
            } else {
                addCustomProperty(card, field);
            }
        }
        return card;
    }

    private boolean isStandardField(Field<?> field) {
        return !field.hasProperty(MinglePropertyKeys.PROPERTY_IS_CUSTOM_FIELD);
    }

    /**
     * Only type, summary and rich-text description are mapped; any other standard field that
     * changed matches no branch and is left off the card.
     */
    private void addStandardProperty(MinglePostCard card, Field<?> field) {
        if (ArtifactFields.TYPE.equals(field.getFieldTemplate())) {
            card.setCardType(conversion.convertValueOf(ArtifactFields.TYPE).to(ValueWithLabel.class));
        } else if (ArtifactFields.SUMMARY.equals(field.getFieldTemplate())) {
            card.setSummary(conversion.convertValueOf(ArtifactFields.SUMMARY).to(String.class));
        } else if (ArtifactFields.RICH_TEXT_DESCRIPTION.equals(field.getFieldTemplate())) {
            card.setDescription(conversion.convertValueOf(ArtifactFields.RICH_TEXT_DESCRIPTION).to(RichText.class));
        }
    }

    private void addCustomProperty(PropertyHolder holder, Field<?> field) {
        // Each custom field is sent as a string, whatever its model type, and is keyed by its
        // label.
        String value = conversion.convertValueOf(field).to(String.class);
        holder.addProperty(field.getLabel(), value);
    }
}
