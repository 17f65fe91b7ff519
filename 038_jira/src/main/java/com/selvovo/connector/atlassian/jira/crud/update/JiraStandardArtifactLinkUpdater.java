/*
 * Applies the added and removed values of ordinary artifact link fields as Jira issue links. Each
 * new link is converted and POSTed, and each removed link is DELETEd by its stored link id.
 * Requirement link fields and X-Ray relationship fields are skipped because other updaters write
 * them.
 */
package com.selvovo.connector.atlassian.jira.crud.update;

import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.ArtifactLinksDelta;
import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.exceptions.LinkedArtifactNotFoundException;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.rest.RestResponse;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.conversion.ToModelValueConversion;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.connector.atlassian.jira.JiraConstants;
import com.selvovo.connector.atlassian.jira.model.JiraIssueLinkRequest;
import com.selvovo.connector.atlassian.jira.schema.JiraFieldTemplates;

import java.util.List;

class JiraStandardArtifactLinkUpdater {

    private final RestClient client;

    JiraStandardArtifactLinkUpdater(RestClient client) {
        this.client = client;
    }

    /**
     * Only fields whose component type is ArtifactLink pass the first filter, which is what lets
     * the later cast to a list-of-links field hold.
     */
    public void update(ArtifactDelta delta, ToModelValueConversion conversion) {
        delta.getChangedFields()
                .stream()
                .filter(field -> ArtifactLink.class.equals(field.getComponentType()))
                // ignore requirement and XRay relationship links, which are updated separately
                .filter(it -> !JiraFieldTemplates.CHILD_REQUIREMENTS.equals(it.getFieldTemplate()))
                .filter(it -> !JiraFieldTemplates.PARENT_REQUIREMENTS.equals(it.getFieldTemplate()))
                .filter(it -> !isXRayRelationshipField(it))
                .map(field -> (Field<List<ArtifactLink>>) field)
                .forEach(field -> updateLinks(delta.getArtifactLinksDelta(field), field, conversion));
    }

    private boolean isXRayRelationshipField(Field<?> field) {
        // Because && binds tighter than ||, a field counts when either the X-Ray relationship
        // property or the X-Ray cloud property is present and true. A property that is present but
        // false does not count.
        return (field.hasProperty(JiraConstants.PROPERTY_XRAY_RELATIONSHIP)
                && (boolean) field.getPropertyChecked(JiraConstants.PROPERTY_XRAY_RELATIONSHIP)
                || (field.hasProperty(JiraConstants.PROPERTY_XRAY_CLOUD)
                        && (boolean) field.getPropertyChecked(JiraConstants.PROPERTY_XRAY_CLOUD)));
    }

    private void updateLinks(ArtifactLinksDelta linksDelta, Field<List<ArtifactLink>> field,
                             ToModelValueConversion conversion) {
        // For each field, new links are posted before removed ones are deleted.
        addLinks(linksDelta, field, conversion);
        removeLinks(linksDelta);
    }

    private void addLinks(ArtifactLinksDelta linksDelta, Field<List<ArtifactLink>> field, ToModelValueConversion conversion) {
        conversion.convert(field, linksDelta.getNewValues())
                .toListOf(JiraIssueLinkRequest.class)
                .forEach(this::postNewLink);
    }

    /**
     * A missing target surfaces as ArtifactNotFoundException from the POST. It is rethrown as
     * LinkedArtifactNotFoundException naming the target issue handle.
     */
    private RestResponse<Void> postNewLink(JiraIssueLinkRequest link) {
        try {
            return client.createPost("{#basepath}/issueLink")
                    .execute(Void.class, link);
        } catch (ArtifactNotFoundException e) {
            throw new LinkedArtifactNotFoundException(link.getTargetIssueHandle(), "Linked artifact not found", e);
        }
    }

    private void removeLinks(ArtifactLinksDelta linksDelta) {
        // Each removed link's ISSUE_LINK_ID attribute fills {0} in the DELETE path, one request
        // per link.
        linksDelta.getRemovedValues()
                .forEach(link -> client.createDelete("{#basepath}/issueLink/{0}",
                        link.getAttribute(JiraFieldTemplates.ISSUE_LINK_ID))
                        .execute(Void.class));
    }
}
