/*
 * Adds and removes external web links through the base updater. Validation requires each target to
 * lie outside the connected repository. The target is the link's LOCATION in ASCII form, and its
 * ID attribute serves as the link URI. When building the payload, the label is stored under the
 * project's own title attribute URI. That URI is found by querying the project's types page
 * through the private API on first use and is then cached for the life of this updater.
 */
package com.selvovo.connector.ibm.rrc.operation.links;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.ListDelta;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.WebLinkFields;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.artifacts.types.WebLink;
import com.selvovo.connector.ibm.jazz.oslc.model.OslcQueryResponse;
import com.selvovo.connector.ibm.rrc.RrcUrl;
import com.selvovo.connector.ibm.rrc.models.RrcLink;
import com.selvovo.connector.ibm.rrc.operation.RrcRestClient;
import com.selvovo.connector.ibm.rrc.rest.RrcXmlRequestProcessor;

import java.net.URI;
import java.util.List;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Class that performs actual resource link add/remove using HTTP requests.
 */
public class RrcWebLinkUpdater extends RrcAbstractLinkUpdater<WebLink> {

	/**
	 * Cache for the title attribute URI; null until the first payload is built, then reused for
	 * every later link.
	 */
	@Nullable
	private String projectSpecificTitleAttributeUri;
	
	public RrcWebLinkUpdater(RrcRestClient client, ArtifactRepository repository,
			RepositoryStateProvider repositoryStateProvider) {
		super(client, repository, repositoryStateProvider, WebLink.class);
	}

	@Override
	protected ListDelta<WebLink> getLinkDelta(Field<List<WebLink>> field, ArtifactDelta delta) {
		return (ListDelta<WebLink>) delta.getWebLinksDelta(field);
	}

	@Override
	protected void validateLink(WebLink WebLink, Artifact sourceArtifact, Field<List<WebLink>> field) {
		String targetUri = getTargetUri(WebLink, sourceArtifact);
		// The opposite of the artifact-link rule: a target inside the connected repository is
		// rejected with IllegalStateException.
		Preconditions.checkState(!isInternalLink(targetUri),
				"Expected external links for field '%s' but got '%s'", field.logIdentity(), targetUri);
	}

	@Override
	protected String getTargetUri(WebLink webLink, Entity entity) {
		// toASCIIString percent-encodes non-ASCII characters, e.g. a "ü" in the path becomes
		// "%C3%BC".
		return webLink.<URI> getAttributeChecked(WebLinkFields.LOCATION).toASCIIString();
	}

	@Override
	protected String getLinkUri(WebLink link) {
		return link.<String> getAttributeChecked(WebLinkFields.ID);
	}

	/**
	 * Adds the link label to the payload using the project specific title attribute.
	 */
	@Override
	protected RrcLink createOslcPayload(WebLink link, Artifact artifact, Field<?> field) {
		// The base payload is built first, and the label is then added to it.
		RrcLink payload = super.createOslcPayload(link, artifact, field);
		
		// The label is read with getAttribute rather than getAttributeChecked.
		String label = link.<String> getAttribute(WebLinkFields.LABEL);
		payload.setLabel(getTitleAttributeUriForProject(artifact), label);
		return payload;
	}

	private String getTitleAttributeUriForProject(Artifact artifact) {
		if (projectSpecificTitleAttributeUri == null) {
			// The types page is requested with the XML request processor against the private API,
			// for the current project URI.
			OslcQueryResponse types = client().with(new RrcXmlRequestProcessor())
					.forPrivateApi()
					.doGet(artifact, RrcUrl.fetchTypesPageUrl(getProjectUri()),
							OslcQueryResponse.class).getPayload();
			
			// The attribute whose sameAs is the Dublin Core title term is the project's title
			// attribute; its URI is cached.
			projectSpecificTitleAttributeUri = types.getSingleOslcResourceBySameAsUri("http://purl.org/dc/terms/title").getURI();
		}
		// checkNotNull throws NullPointerException if the lookup produced no URI.
		return Preconditions.checkNotNull(projectSpecificTitleAttributeUri);
	}
}
