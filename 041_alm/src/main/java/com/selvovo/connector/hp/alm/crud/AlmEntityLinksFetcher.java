/*
 * Base for fetchers that read the raw link records of one entity and turn them into typed links T
 * with a builder B. Subclasses reach the client, scope, service and auth provider through
 * protected accessors and implement fetchLinks. The static fetchRawArtifactLinks either runs one
 * paged defect-links query or, on ALM 11.00 repositories, sends dedicated requests. On the 11.00
 * path for non-defect entities, the returned defects get synthetic endpoint fields.
 * getLinkTargetType and getLinkTargetId can then read them the same way as real link records.
 */
package com.selvovo.connector.hp.alm.crud;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.rest.RestRequest;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.hp.alm.AlmFieldTemplates;
import com.selvovo.connector.hp.alm.AlmPaginationStrategy;
import com.selvovo.connector.hp.alm.AlmQueryString;
import com.selvovo.connector.hp.alm.AlmRepositoryVersions;
import com.selvovo.connector.hp.alm.model.Alm11DefectLinks;
import com.selvovo.connector.hp.alm.model.AlmEntity;
import com.selvovo.connector.hp.alm.model.AlmField;
import com.selvovo.connector.hp.alm.model.Entities;
import com.selvovo.connector.hp.alm.search.AlmRevisionFieldHandler;
import com.selvovo.connector.hp.alm.url.AlmPagedUrlBuilder;

import java.util.List;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Base for fetching the defect links of an ALM entity; ALM 11.00 repositories are queried differently
 */
public abstract class AlmEntityLinksFetcher<T, B> {

    /**
     * Field names that flag an entity as linked; hasLinks counts either one set to "Y" as having
     * links.
     */
    private static final String HAS_OTHERS_LINKAGE = "has-others-linkage";
    private static final String HAS_LINKAGE = "has-linkage";

    private final RestClient client;
    private final ArtifactSchemaScope scope;
    private final ArtifactService service;
    private final AuthenticationStateProvider authProvider;

    /**
     * All four collaborators are required; checkNotNull throws on any null.
     */
    protected AlmEntityLinksFetcher(RestClient client, ArtifactSchemaScope scope, ArtifactService service,
            AuthenticationStateProvider authProvider) {
        this.client = Preconditions.checkNotNull(client);
        this.scope = Preconditions.checkNotNull(scope);
        this.service = Preconditions.checkNotNull(service);
        this.authProvider = Preconditions.checkNotNull(authProvider);
    }

    protected RestClient client() {
        return client;
    }

    protected ArtifactSchemaScope scope() {
        return scope;
    }

    protected ArtifactService service() {
        return service;
    }

    protected AuthenticationStateProvider authProvider() {
        return authProvider;
    }

    /**
     * Builds the links of the given entity; builder is the caller's factory for the result type.
     */
    public abstract List<T> fetchLinks(AlmEntity entity, B builder);

    protected String getLinkTargetType(AlmEntity entity, AlmEntity linkEntity) {

        /*
         * If the entity is the second endpoint, the other side is the defect; otherwise use the second endpoint type
         */
        String entityId = Preconditions.checkNotNull(entity.getFieldValue("id"));
        // For example, entity id "7" with second-endpoint-id "7" gives "defect".
        // Second-endpoint-id "9" with second-endpoint-type "requirement" gives "requirement". The
        // entity id must be present, and on the else path so must the endpoint type, or
        // checkNotNull throws.
        if (entityId.equals(linkEntity.getFieldValue("second-endpoint-id"))) {
            return "defect";
        } else {
            return Preconditions.checkNotNull(linkEntity.getFieldValue("second-endpoint-type"));
        }
    }

    @Nullable
    protected String getLinkTargetId(ValueWithLabel type, AlmEntity linkEntity) {
        // For a defect scope the target is the second endpoint, and for any other type the first;
        // a missing field yields null, hence @Nullable.
        if (type.getId().equals("defect")) {
            return linkEntity.getFieldValue("second-endpoint-id");
        } else {
            return linkEntity.getFieldValue("first-endpoint-id");
        }
    }

    protected static boolean hasLinks(AlmEntity entity) {
        return "Y".equals(entity.getFieldValue(HAS_LINKAGE)) || "Y".equals(entity.getFieldValue(HAS_OTHERS_LINKAGE));
    }

    @SuppressWarnings("deprecation")
    protected static List<AlmEntity> fetchRawArtifactLinks(RestClient client, Entity scope, Long entityId,
            AuthenticationStateProvider authProvider) {
        List<AlmEntity> links;
        // 11.00 repositories get dedicated requests; all others get one paged defect-links query,
        // filtered by createLinkQuery.
        if (AlmRepositoryVersions.isAlm11_00(authProvider)) {
            links = fetchLinksAlm11_00(client, scope, entityId);
        } else {
            String linkQuery = createLinkQuery((ValueWithLabel) scope.getAttributeChecked(ArtifactFields.TYPE),
                    entityId);
            links = doGetPagedDefectLinks(client, scope, linkQuery);
        }

        return links;
    }

    private static List<AlmEntity> doGetPagedDefectLinks(RestClient client, Entity scope, @Nullable String linkQuery) {
        AlmPagedUrlBuilder urlBuilder = AlmPagedUrlBuilder.defectLinks(scope, linkQuery);
        // doGetPaged follows pages with a pagination strategy built from the same URL builder, and
        // the pages are then flattened into one list.
        List<Entities> pagedResults = client.doGetPaged(urlBuilder.toUrl(), Entities.class, new AlmPaginationStrategy(
                urlBuilder));
        return Entities.collectAlmEntitiesFromMultipleResults(pagedResults);
    }

    private static String createLinkQuery(@SuppressWarnings("rawtypes") ValueWithLabel type, Long entityId) {
        AlmQueryString query = new AlmQueryString();
        // A defect is matched as the first endpoint; any other type is matched as a second
        // endpoint of that type. For example, requirement 12 filters on second-endpoint-id 12 and
        // second-endpoint-type "requirement".
        if (type.getId().equals("defect")) {
            query.addFilter("first-endpoint-id", entityId);
        } else {
            query.addFilter("second-endpoint-id", entityId);
            query.addFilter("second-endpoint-type", type.getId());
        }

        return query.toString();
    }

    private static List<AlmEntity> fetchLinksAlm11_00(RestClient client, Entity scope, Long entityId) {
        @SuppressWarnings("unchecked")
        ValueWithLabel<String> domain = (ValueWithLabel<String>) scope.getAttributeChecked(AlmFieldTemplates.DOMAIN);
        @SuppressWarnings("unchecked")
        ValueWithLabel<String> project = (ValueWithLabel<String>) scope
                .getAttributeChecked(ArtifactFields.PROJECT);
        @SuppressWarnings("unchecked")
        ValueWithLabel<String> type = (ValueWithLabel<String>) scope.getAttributeChecked(ArtifactFields.TYPE);
        // A defect reads its own defect-links resource. Any other type runs two defect searches,
        // by requirement.id and then by test.id, whatever its own type is, and the results are
        // joined in that order.
        if (type.getId().equals("defect")) {
            return fetchAlm11_00DefectLinks(client, entityId, domain, project);
        } else {
            List<AlmEntity> linkedDefects = Lists.newArrayList();
            linkedDefects.addAll(fetchLinksAlm11_00ForType(client, scope, entityId, "requirement"));
            linkedDefects.addAll(fetchLinksAlm11_00ForType(client, scope, entityId, "test"));
            return linkedDefects;
        }
    }

    private static List<AlmEntity> fetchAlm11_00DefectLinks(RestClient client, Long entityId,
            ValueWithLabel<String> domain, ValueWithLabel<String> project) {
        RestRequest request = client.createGet(
                "/rest/domains/{domain}/projects/{project}/defects/{defectId}/defect-links", domain.getId(),
                project.getId(), entityId);
        // The 11.00 defect-links payload is converted to AlmEntity records by asEntities.
        return request.execute(Alm11DefectLinks.class).getPayload().asEntities();
    }

    private static List<AlmEntity> fetchLinksAlm11_00ForType(RestClient client, Entity scope, Long entityId,
            String targetType) {

        // For example, targetType "test" with entityId 5 filters defects on test.id 5.
        String query = new AlmQueryString().addFilter(targetType + ".id", entityId).toString();
        String domain = (((ValueWithLabel<?>) scope.getAttributeChecked(AlmFieldTemplates.DOMAIN))).getId();
        String project = (((ValueWithLabel<?>) scope.getAttributeChecked(ArtifactFields.PROJECT))).getId();

        // The defect revision field id for this domain and project is looked up first and handed
        // to the URL builder for the defect query.
        String revisionFieldId = new AlmRevisionFieldHandler(client).getRevisionFieldId(domain, project, "defect");
        AlmPagedUrlBuilder urlBuilder = AlmPagedUrlBuilder.getEntities(scope, "defect", revisionFieldId, query);
        List<Entities> pagedResults = client.doGetPaged(urlBuilder.toUrl(), Entities.class, new AlmPaginationStrategy(
                urlBuilder));
        List<AlmEntity> linkedDefects = Entities.collectAlmEntitiesFromMultipleResults(pagedResults);
        // These results are defects, not link records, so endpoint fields are written onto each
        // one.
        for (AlmEntity defectEntity : linkedDefects) {
            setDefectLinkEndPoints(defectEntity, entityId);
        }

        return linkedDefects;

    }

    /**
     * Makes a defect look like a link record. The first endpoint is the defect's own id, and the
     * second is the queried entity, typed "defect". For example, defect 30 found for entity 5 gets
     * first-endpoint-id "30" and second-endpoint-id "5".
     */
    private static void setDefectLinkEndPoints(AlmEntity defectEntity, Long entityId) {
        defectEntity.addFieldValue(new AlmField("first-endpoint-id", defectEntity
                .getFieldValue("id")));
        defectEntity.addFieldValue(new AlmField("second-endpoint-id", String.valueOf(entityId)));
        defectEntity.addFieldValue(new AlmField("second-endpoint-type", "defect"));
    }

}
