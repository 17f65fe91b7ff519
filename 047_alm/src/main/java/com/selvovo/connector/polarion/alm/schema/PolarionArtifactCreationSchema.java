/*
 * Builds the field list offered when creating a Polarion work item. It fetches the schema for the
 * given scope through PolarionSchemaRetriever, using the injected SOAP client and authentication
 * state. It then keeps only the fields that pass the AvailableOnCreation filter, which drops a
 * fixed set of excluded fields and every list-of-ArtifactLink field. The result is an immutable
 * list in the retriever's order.
 */
package com.selvovo.connector.polarion.alm.schema;

import com.google.common.base.Predicate;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableSet;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.soap.SoapClient;
import com.selvovo.artifacts.spi.artifact.DefineArtifactCreationSchemaOperation;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;
import com.selvovo.artifacts.types.ArtifactLink;

import java.util.List;
import java.util.Set;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

public class PolarionArtifactCreationSchema extends DefineArtifactCreationSchemaOperation {
    @Inject
    private SoapClient client;

    @Inject
    private AuthenticationStateProvider stateProvider;

    private static class AvailableOnCreation implements Predicate<Field<?>> {
        /**
         * These fields are dropped from the creation schema even when the retriever returns them;
         * membership is checked with Field equality.
         */
        private final Set<Field<?>> EXCLUDED_ON_CREATION = ImmutableSet.<Field<?>>of(
                PolarionFields.WORK_ITEM_ID,
                PolarionFields.HANDLE_ID,
                PolarionFields.WORK_ITEM_URI,
                PolarionFields.REVISION,
                PolarionFields.WORK_ITEM_LOCATION,
                PolarionFields.ATTACHMENTS,
                PolarionFields.COMMENTS,
                PolarionFields.ASSIGNEES,
                PolarionFields.CREATED,
                PolarionFields.RESOLVED_ON
        );

        @Override
        public boolean apply(@Nullable Field<?> field) {
            // Null entries are also rejected, because Guava's Predicate allows a null argument.
            return field != null && !EXCLUDED_ON_CREATION.contains(field) && !isMultiArtifactLinkField(field);
        }

        private boolean isMultiArtifactLinkField(Field<?> field) {
            // A field counts as a multi-link only when its type is List and its component type is
            // ArtifactLink; a single ArtifactLink field, or a List of any other type, is kept.
            return field.getType().equals(List.class) && ArtifactLink.class.equals(field.getComponentType());
        }
    }

    @Override
    protected List<Field<?>> defineSchema(ArtifactSchemaScope scope) {
        // The retriever is called with true, whereas the read schema calls it with false; its
        // result is then filtered into an immutable list.
        List<Field<?>> allFields = new PolarionSchemaRetriever(client, stateProvider, scope).retrieveFields(true);
        return FluentIterable.from(allFields).filter(new AvailableOnCreation()).toList();
    }
}
