/*
 * Produces web links to the entities linked with one entity. fetchLinks returns an empty list
 * unless the entity is flagged as linked. Otherwise it fetches raw link records through the base
 * class and keeps those that pass both the supported-type and direct-link predicates. It builds
 * one WebLink per kept record, using the other endpoint's id as id and label. Its location is a
 * URI that TestDirectorUrlBuilder computes from the lower-cased domain and project ids, the target
 * type and the target id.
 */
package com.selvovo.connector.hp.alm.crud;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.Lists;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.artifacts.types.WebLink;
import com.selvovo.artifacts.types.WebLinkBuilder;
import com.selvovo.connector.hp.alm.AlmFieldTemplates;
import com.selvovo.connector.hp.alm.AlmRepositoryVersions;
import com.selvovo.connector.hp.alm.model.AlmEntity;
import com.selvovo.connector.hp.alm.weblinks.AlmWebLinkSchema;

import java.net.URI;
import java.util.Collections;
import java.util.List;

public class AlmEntityWebLinksFetcher extends AlmEntityLinksFetcher<WebLink, WebLinkBuilder> {

    private final ArtifactRepository repository;
    /**
     * Handed to the supported-type predicate when raw links are filtered.
     */
    private final String endpointType;

    public AlmEntityWebLinksFetcher(RestClient client, ArtifactRepository repository, ArtifactSchemaScope scope,
            ArtifactService service, AuthenticationStateProvider authProvider, String endpointType) {
        super(client, scope, service, authProvider);
        this.repository = repository;
        this.endpointType = endpointType;
    }

    @Override
    public List<WebLink> fetchLinks(AlmEntity entity, WebLinkBuilder webLinkBuilder) {
        if (!hasLinks(entity)) {
            return Collections.emptyList();
        }

        // The entity's id field must parse as a long, or parseLong throws.
        Long entityId = Long.parseLong(entity.getFieldValue("id"));
        List<AlmEntity> links = filterRawArtifactLinks(
                fetchRawArtifactLinks(client(), scope(), entityId, authProvider()), entityId, endpointType);

        @SuppressWarnings("unchecked")
        ValueWithLabel<String> domain = (ValueWithLabel<String>) scope()
                .getAttributeChecked(AlmFieldTemplates.DOMAIN);
        @SuppressWarnings("unchecked")
        ValueWithLabel<String> project = (ValueWithLabel<String>) scope()
                .getAttributeChecked(ArtifactFields.PROJECT);
        @SuppressWarnings("unchecked")
        ValueWithLabel<String> type = (ValueWithLabel<String>) scope().getAttributeChecked(ArtifactFields.TYPE);

        List<WebLink> realLinks = Lists.newArrayList();
        for (AlmEntity linkEntity : links) {
            String otherId = getLinkTargetId(type, linkEntity);
            String otherType = getLinkTargetType(entity, linkEntity);
            // A new URL builder is made for each link, and the 11.00 flag is read from the auth
            // provider each time.
            URI uri = new TestDirectorUrlBuilder(repository, AlmRepositoryVersions.isAlm11_00(authProvider()))
                    .computeLocation(domain.getId().toLowerCase(), project.getId().toLowerCase(), otherType,
                            Long.parseLong(otherId));

            WebLinkBuilder builder = webLinkBuilder.newEmptyBuilder();
            builder.setAttribute(AlmWebLinkSchema.ID, otherId);
            builder.setAttribute(AlmWebLinkSchema.LABEL, otherId);
            builder.setAttribute(AlmWebLinkSchema.LOCATION, uri);
            realLinks.add(builder.create());
        }

        return realLinks;
    }

    /**
     * Visible for tests. It filters by supported endpoint type first and then keeps only direct
     * links of the given entity, returning an immutable list from FluentIterable.toList.
     */
    @VisibleForTesting
    static List<AlmEntity> filterRawArtifactLinks(List<AlmEntity> links, Long entityId, String endpointType) {
        return FluentIterable.from(links).filter(new AlmSupportedEntityWebLinkPredicate(endpointType)).filter(
                new AlmOnlyDirectLinkPredicate(entityId)).toList();
    }

}
