/*
 * Base class that turns a change to an artifact's link fields into RRC link deletions and
 * creations for one link entity type T. updateLinks stores the artifact's project and component in
 * fields, because getProject reads them for every private-API request. For each changed link
 * field, it deletes the removed links first and then posts the new ones. Before posting, it drops
 * new links whose target is already linked or repeated in the batch. Subclasses supply the list
 * delta, the validation and the URIs.
 */
package com.selvovo.connector.ibm.rrc.operation.links;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.ListDelta;
import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.exceptions.ConnectorInterruptedException;
import com.selvovo.artifacts.exceptions.LinkedArtifactNotFoundException;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.Operation;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ibm.jazz.oslc.OslcUtil;
import com.selvovo.connector.ibm.rrc.RrcLogUtil;
import com.selvovo.connector.ibm.rrc.RrcServerVersionUtil;
import com.selvovo.connector.ibm.rrc.RrcUrl;
import com.selvovo.connector.ibm.rrc.artifact.schema.RrcFieldTemplates;
import com.selvovo.connector.ibm.rrc.artifact.schema.RrcFields;
import com.selvovo.connector.ibm.rrc.artifact.schema.RrcLinkTypeSchemaProducer;
import com.selvovo.connector.ibm.rrc.models.RrcLink;
import com.selvovo.connector.ibm.rrc.models.RrcLinkType;
import com.selvovo.connector.ibm.rrc.models.changeset.RrcStreamContext;
import com.selvovo.connector.ibm.rrc.operation.RrcRestClient;

import java.text.MessageFormat;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.eclipse.jdt.annotation.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * RRC Link Updater base class.
 */
public abstract class RrcAbstractLinkUpdater<T extends Entity> {
	/**
	 * Matched as a substring of a ConnectorException message to decide whether a failed link post
	 * is retried.
	 */
	private static final String DUPLICATE_LINK_ERROR_CODE = "CRRRS4506W";
	private static final Logger LOGGER = LoggerFactory.getLogger(RrcAbstractLinkUpdater.class);
	private final RrcLogUtil logUtil = new RrcLogUtil();

	private final RrcRestClient client;
	private final Class<T> linkComponentType;
	private final ArtifactRepository repository;
	private final RepositoryStateProvider repositoryStateProvider;

	/**
	 * Both are overwritten by each updateLinks call; calling createLinks or deleteLinks directly
	 * before any updateLinks leaves the one getProject needs null, so checkNotNull throws.
	 */
	@Nullable
	private ValueWithLabel project;

	@Nullable
	private ValueWithLabel component;

	public RrcAbstractLinkUpdater(RrcRestClient client, ArtifactRepository repository,
			RepositoryStateProvider repositoryStateProvider, Class<T> linkClass) {
		this.linkComponentType = linkClass;
		this.client = client;
		this.repository = repository;
		this.repositoryStateProvider = repositoryStateProvider;
	}

	/**
	 * The artifact's project and component replace whatever a previous call stored, so one
	 * instance carries state from its most recent artifact.
	 */
	public void updateLinks(RrcStreamContext context, ArtifactDelta delta) {
		Artifact artifact = delta.toArtifact();
		project = artifact.getAttributeChecked(ArtifactFields.PROJECT);
		component = artifact.getAttributeChecked(RrcFields.COMPONENT);

		// The fields come from a HashSet, so the order in which they are processed is unspecified.
		for (Field<List<T>> field : getLinkFieldsForUpdate(delta)) {
			updateLinksForField(context, field, delta);
		}
	}

	/**
	 * Called twice per field, once in updateLinksForField and once in getExistingLinkUrls, so
	 * implementations should return the same delta each time.
	 */
	protected abstract ListDelta<T> getLinkDelta(Field<List<T>> field, ArtifactDelta delta);

	protected abstract void validateLink(T link, Artifact artifact, Field<List<T>> field);

	/**
	 * The returned string is both the key for duplicate detection and one end of the posted link.
	 */
	protected abstract String getTargetUri(T link, Entity entity);

	protected abstract String getLinkUri(T link);

	/**
	 * Keeps the schema's link fields of the component type that also appear among the delta's
	 * changed fields; the result is empty when no link field changed.
	 */
	public Set<Field<List<T>>> getLinkFieldsForUpdate(ArtifactDelta delta) {
		Collection<Field<List<T>>> linkFields = RrcLinkTypeSchemaProducer
				.getLinkFieldsInSchema(delta.toArtifact(), linkComponentType);
		Set<Field<?>> changedFields = delta.getChangedFields();
		Set<Field<List<T>>> changedLinkFields = Sets.newHashSet();

		for (Field<List<T>> field : linkFields) {
			if (changedFields.contains(field)) {
				changedLinkFields.add(field);
			}
		}

		return changedLinkFields;
	}

	private void updateLinksForField(final RrcStreamContext context, final Field<List<T>> field,
			final ArtifactDelta delta) {
		final ListDelta<T> linksDelta = getLinkDelta(field, delta);

		// Removals are sent before creations; a creation that then meets the duplicate-link error
		// is retried by retryWhileLinksDeleteAsynchronously.
		deleteLinks(context, linksDelta.getRemovedValues());
		createLinks(context, linksDelta.getNewValues(), delta, field);
	}

	/**
	 * Returns the links actually posted after de-duplication; if validateLink or a post throws
	 * partway through, the links posted before it stay on the server.
	 */
	List<T> createLinks(final RrcStreamContext context, List<T> newLinks, ArtifactDelta delta,
			final Field<List<T>> field) {

		List<T> newLinksWithNoDuplicates = removeDuplicates(newLinks, delta, field);

		final Artifact sourceArtifact = delta.toArtifact();

		for (T artifactLink : newLinksWithNoDuplicates) {
			validateLink(artifactLink, sourceArtifact, field);

			final RrcLink postLinkPayload = createOslcPayload(artifactLink, sourceArtifact, field);

			retryWhileLinksDeleteAsynchronously(() -> postCreateLink(context, postLinkPayload, field));

		}

		return newLinksWithNoDuplicates;
	}

	/**
	 * A not-found response is rethrown as LinkedArtifactNotFoundException naming the link URI and
	 * field; other ConnectorExceptions pass through to the retry loop.
	 */
	private void postCreateLink(RrcStreamContext context, RrcLink postLinkPayload, final Field<List<T>> field) {
		try {
			client.forPrivateApi().owningContext(getProject()).doPost(context, RrcUrl.newLinkUrl(), Void.class,
					postLinkPayload);
		} catch (ArtifactNotFoundException e) {
			throw new LinkedArtifactNotFoundException(MessageFormat.format(
					"Could not save link to {0} on field {1}", postLinkPayload.getLinkUri(), field.logIdentity()), e);
		}
	}

	/**
	 * Example: existing targets {A} and new links [A, B, B] give [B]; the first A and the second B
	 * are ignored and reported in one warning.
	 */
	private List<T> removeDuplicates(List<T> newLinks, ArtifactDelta delta, Field<List<T>> field) {
		Set<String> urls = Sets.newHashSet(getExistingLinkUrls(delta, field));
		Set<T> ignoredLinks = Sets.newHashSet();
		List<T> newLinksNoDuplicates = Lists.newArrayList();
		for (T link : newLinks) {
			String targetUri = getTargetUri(link, delta.toArtifact());
			if (!urls.contains(targetUri)) {
				urls.add(targetUri);
				newLinksNoDuplicates.add(link);
			} else {
				ignoredLinks.add(link);
			}
		}
		if (!ignoredLinks.isEmpty()) {
			LOGGER.warn(
					"Rational Requirements Composer does not support duplicate links for link type '{}'. Ignoring incoming duplicates on requirement '{}': {}",
					field.getLabel(), logUtil.getLogIdentifier(delta.toArtifact()), ignoredLinks);
		}

		return newLinksNoDuplicates;

	}

	/**
	 * Built from the original value minus this delta's removed links, with removeAll relying on
	 * T's equals; a null original yields an empty set, so only repeats within the batch are
	 * dropped.
	 */
	private Set<String> getExistingLinkUrls(ArtifactDelta delta, Field<List<T>> field) {
		Set<String> urls = Sets.newHashSet();
		List<T> originalValue = delta.getChangedFieldOriginalValue(field);
		if (originalValue != null) {
			List<T> existingLinks = Lists.newArrayList(originalValue);
			existingLinks.removeAll(getLinkDelta(field, delta).getRemovedValues());
			for (T link : existingLinks) {
				urls.add(getTargetUri(link, delta.toArtifact()));
			}
		}
		return urls;
	}

	/**
	 * Example: for artifact S and target X, A_TO_B gives subject S and object X, while B_TO_A
	 * swaps them to subject X and object S; the predicate is the field's full property URI.
	 */
	protected RrcLink createOslcPayload(T link, Artifact artifact, Field<?> field) {
		String subjectUri = getResourceUri(artifact);
		String objectUri = getTargetUri(link, artifact);

		if (RrcLinkType.LinkDirection.B_TO_A.equals(RrcLinkTypeSchemaProducer.getLinkTypeDirection(field))) {
			String temp = objectUri;
			objectUri = subjectUri;
			subjectUri = temp;
		}

		return RrcLink.createNew(OslcUtil.getFullPropertyUri(field), subjectUri, objectUri);
	}

	/**
	 * Deletes are not retried; not-found is skipped, but any other failure stops the remaining
	 * deletes and all creations for this field.
	 */
	private void deleteLinks(RrcStreamContext context, List<T> removedLinks) {
		for (T link : removedLinks) {
			try {
				client.forPrivateApi().owningContext(getProject())
						.doDelete(context, getLinkUri(link), Operation.NoValue.class);
			} catch (ArtifactNotFoundException e) {
				// Link is already gone, nothing to delete
			}
		}
	}

	// Retries while the server reports the duplicate link error code, doubling the interval each time,
	// for a limited total time.
	private void retryWhileLinksDeleteAsynchronously(Runnable runnable) {
		// Waits are 200, 400, 800 ms and so on, doubling each time; the limit is checked before
		// each sleep, so sleeps total 200, 600, …, 12600, then 25400 ms, and the eighth failure is
		// thrown.
		int TWENTY_SECONDS = 20_000;
		int retryInterval = 200;
		int totalRetryTime = 0;
		while (true) {
			try {
				runnable.run();
				return;
			} catch (ConnectorException e) {
				// Any error without the duplicate code is rethrown at once, with no sleep.
				if (!e.getMessage().contains(DUPLICATE_LINK_ERROR_CODE) || totalRetryTime >= TWENTY_SECONDS) {
					throw e;
				}
				sleep(retryInterval);
				totalRetryTime = totalRetryTime + retryInterval;
				retryInterval = retryInterval * 2;
			}
		}
	}

	/**
	 * An interrupt is passed to ConnectorInterruptedException.handleInterruptedException instead
	 * of being swallowed here.
	 */
	private void sleep(int retryInterval) {
		try {
			Thread.sleep(retryInterval);
		} catch (InterruptedException e) {
			ConnectorInterruptedException.handleInterruptedException(e);
		}
	}

	protected RrcRestClient client() {
		return client;
	}

	/**
	 * With a RESOURCE_URI field, that path is rewritten through the private API client; otherwise
	 * the artifact's location is used as is.
	 */
	protected String getResourceUri(Entity entity) {
		if (entity.getSchema().hasField(RrcFieldTemplates.RESOURCE_URI)) {
			String resourcePath = entity.getAttributeChecked(RrcFieldTemplates.RESOURCE_URI).toASCIIString();
			return client.forPrivateApi().updateResourcePath(resourcePath);
		} else {
			return entity.getAttributeChecked(ArtifactFields.LOCATION).toASCIIString();
		}
	}

	protected boolean isInternalLink(String targetUri) {
		return RrcLinkUtil.isInternalLink(targetUri, repository);
	}

	/**
	 * Reads the property from whichever value getProject picks, so it may be the component.
	 */
	protected String getProjectUri() {
		return getProject().getProperty("com.selvovo.connector.ibm.oslc.resourceUri");
	}

	/**
	 * When is603AndLater reports true, the component stored by updateLinks is used; otherwise the
	 * project is used, and either one throws if it is null.
	 */
	protected ValueWithLabel getProject() {
		if (RrcServerVersionUtil.is603AndLater(repositoryStateProvider)) {
			return Preconditions.checkNotNull(component, "No component defined, cannot post link.");
		} else {
			return Preconditions.checkNotNull(project, "No project defined, cannot post link.");
		}
	}

	protected RepositoryStateProvider getRepositoryStateProvider() {
		return repositoryStateProvider;
	}
}
