/*
 * Each nested class converts one kind of value in both directions between model values and entity
 * values. Tracker objects become labelled options resolved through the injected options provider.
 * Rich text takes its media type from the field going in and from the value going out. Users map
 * to person handles, and handles map back by retrieving the full person. The injected fields are
 * set only by injection, apart from the package-private setter for the handle builder.
 */
package com.selvovo.connector.polarion.alm;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.PersonFields;
import com.selvovo.artifacts.schema.constraint.RichTextFieldConstraints;
import com.selvovo.artifacts.schema.constraint.RichTextMediaTypeRange;
import com.selvovo.artifacts.spi.ArtifactOptionsProvider;
import com.selvovo.artifacts.spi.conversion.ToEntityValueConverter;
import com.selvovo.artifacts.spi.conversion.ToModelValueConverter;
import com.selvovo.artifacts.types.Person;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.artifacts.types.PersonHandleBuilder;
import com.selvovo.artifacts.types.RichText;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.polarion.alm.model.project.PolarionUser;
import com.selvovo.connector.polarion.alm.model.tracker.PolarionRichText;
import com.selvovo.connector.polarion.alm.model.tracker.PolarionTrackerObject;
import com.selvovo.connector.polarion.alm.schema.PolarionFieldTemplates;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

public class PolarionTwoWayConverters {

    static class PolarionTrackerObjectConverter implements
            ToEntityValueConverter<PolarionTrackerObject, ValueWithLabel>,
            ToModelValueConverter<ValueWithLabel, PolarionTrackerObject> {

        @Inject
        private ArtifactOptionsProvider optionsProvider;

        @Override
        public @Nullable
        ValueWithLabel toEntityValue(Entity entity, Field<ValueWithLabel> field, PolarionTrackerObject value) {
            // checkNotNull throws NullPointerException for a tracker object with no id, so null
            // never reaches getOrCreateById. The options are looked up per entity and field.
            return optionsProvider.getOptions(entity, field).getOrCreateById(Preconditions.checkNotNull(value.getId()));
        }

        @Override
        public @Nullable
        PolarionTrackerObject toModelValue(Entity entity, Field<ValueWithLabel> field, ValueWithLabel value) {
            // Only the id goes back to the model; the label is not carried.
            return new PolarionTrackerObject(value.getId());
        }
    }

    static class PolarionRichTextConverter implements ToEntityValueConverter<PolarionRichText, RichText>,
            ToModelValueConverter<RichText, PolarionRichText> {

        @Override
        public @Nullable
        RichText toEntityValue(Entity entity, Field<RichText> field, PolarionRichText value) {
            // The media type comes from the field's MEDIA_TYPE_RANGE constraint, not from the
            // Polarion value. That configuration must be a RichTextMediaTypeRange or reading it
            // fails.
            return RichText.create(value.getContent(), field
                    .getConstraints().getConfiguration(RichTextFieldConstraints.MEDIA_TYPE_RANGE).getType());
        }

        @Override
        public @Nullable
        PolarionRichText toModelValue(Entity entity, Field<RichText> field, RichText value) {
            // Going back to the model, the media type comes from the RichText value itself, not
            // from the field's constraint used when reading.
            return new PolarionRichText(value.getContent(), value.getMediaType().toString());
        }
    }

    static class PolarionUserConverter implements ToEntityValueConverter<PolarionUser, PersonHandle>,
            ToModelValueConverter<PersonHandle, PolarionUser> {

        @Inject
        PersonHandleBuilder personHandleBuilder;

        @Inject
        private ArtifactService artifactService;

        @Override
        public @Nullable
        PersonHandle toEntityValue(Entity entity, Field<PersonHandle> field, PolarionUser user) {
            // A handle is built only when both id and name are present. If either is missing the
            // result is null, so that user maps to no person.
            String userId = user.getId();
            String userName = user.getName();
            if (userId != null && userName != null) {
                return personHandleBuilder.id(userId).displayName(userName).create();
            } else {
                return null;
            }
        }

        @Override
        public @Nullable
        PolarionUser toModelValue(Entity entity, Field<PersonHandle> field, PersonHandle value) {
            // Each call retrieves the full person through the artifact service to read its id and
            // its PERSON_URI attribute.
            Person person = artifactService.retrievePerson(value);
            String id = person.getAttribute(PersonFields.ID);
            String uri = person.getAttribute(PolarionFieldTemplates.PERSON_URI);
            // Returns null if the id or the URI is missing; the display name is passed on as is,
            // even when it is null.
            if (id != null && uri != null) {
                return new PolarionUser(id, person.getDisplayName(), uri);
            } else {
                return null;
            }
        }

        /**
         * Package-private setter for the handle builder; artifactService has no setter and is set
         * only by injection.
         */
        void setPersonHandleBuilder(PersonHandleBuilder personHandleBuilder) {
            this.personHandleBuilder = personHandleBuilder;
        }

    }

}
