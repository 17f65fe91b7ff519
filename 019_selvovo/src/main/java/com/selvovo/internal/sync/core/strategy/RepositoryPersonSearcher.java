package com.selvovo.internal.sync.core.strategy;

import com.selvovo.commons.tasks.core.PersonSupport;
import com.selvovo.commons.tasks.core.RepositoryConnectorAdapter;
import com.selvovo.commons.tasks.core.RepositoryPerson;
import com.selvovo.commons.tasks.core.TaskSchemaScope;
import com.selvovo.internal.sync.core.SyncAdapter;
import com.selvovo.internal.sync.core.SyncException;
import com.selvovo.internal.sync.core.state.ISyncContext;
import com.selvovo.server.core.logging.Logger;
import com.selvovo.sync.core.caster.CasterContext;
import com.selvovo.sync.core.caster.CasterContextFactory;
import com.selvovo.sync.core.person.PersonMapping;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.mylyn.tasks.core.TaskRepository;

/**
 * Encapsulates searching the target repository for mapped persons.
 * 
 */
public class RepositoryPersonSearcher {
	private static final Logger logger = Logger.getLogger(RepositoryPersonSearcher.class);

	/**
	 * Validate that the person represented by given user exists in the target repo. Default to autoCommentUser if the
	 * user can't be found in the target repo.
	 */
	public String getMappedUserId(ISyncContext syncContext, String author, PersonMapping personMapping)
			throws SyncException {
		// Fallback for every path that ends without a validated id, including a repository that
		// cannot search or retrieve persons.
		String defaultUser = syncContext.getSyncStrategy().getTargetMetadata().getAutoCommentUser();

		CasterContext context = new CasterContextFactory().from(syncContext);
		SyncAdapter syncAdapter = context.getTargetAdapter();

		TaskRepository targetRepository = syncContext.getProxyItem().getTaskData().getAttributeMapper()
				.getTaskRepository();
		PersonSupport personSupport = syncAdapter.getPersonSupport(targetRepository);
		String fieldId = personSupport.getPersonIdFieldId();

		String mappedUserId = personMapping.mapPerson(context, author);

		// Without search and retrieve support or a person id field, a non-null mapped id is
		// returned unvalidated.
		if (personSupport.supportsSearchForPersons() && personSupport.supportsRetrievePersons()
				&& fieldId != null) {
			if (mappedUserId != null) {
				TaskRepository sourceRepository = syncContext.getSourceItem().getTaskData().getAttributeMapper()
						.getTaskRepository();
				String personMappingMessage = String
						.format("The person mapping indicated that the person \"%s\" within the \"%s\" repository url maps to the person \"%s\" within the \"%s\" repository url.",
								author,
								sourceRepository.getRepositoryUrl(),
								mappedUserId,
								targetRepository.getRepositoryUrl());
				try {
					TaskSchemaScope scope = context.getTargetSchemaScope();
					RepositoryConnectorAdapter connectorAdapter = syncAdapter.getConnectorAdapter();
					RepositoryPerson mappedRepositoryPerson = connectorAdapter.retrievePerson(targetRepository,
							scope, fieldId, mappedUserId);

					// The repository's own id replaces the mapped value, which served only as the
					// lookup value for fieldId.
					if (mappedRepositoryPerson != null) {
						// Set value as the person id.
						mappedUserId = mappedRepositoryPerson.getId();
					} else {
						/**
						 * The person was not found in the target repository. <person mapping message>
						 */
						logger.debug("The user specified by the person mapping was not found in the target repository. "
								+ personMappingMessage);
						mappedUserId = null;
					}
				} catch (CoreException e) {
					/**
					 * An error occurred during validation. <person mapping message>
					 */
					logger.debug("An error occured during person validation. " + personMappingMessage);
					// A lookup error is treated like a person not found, so the sync falls back to
					// the default user instead of failing.
					logger.debug(e);
					mappedUserId = null;
				}
			}
		} else {
			/**
			 * The repository "<name>" does not support validating persons by ID. Skipping person search.
			 */
			String message = String.format(
					"The repository \"%s\" does not support validating persons by ID. Skipping person search.",
					targetRepository.getRepositoryLabel());
			logger.debug(message);
		}

		// Null means no mapping, a person not found or a lookup error; the result is still null
		// when autoCommentUser is null.
		if (mappedUserId == null) {
			/**
			 * Could not find a valid user mapping for the author: <name>. Defaulting to: <autoCommentUser>.
			 */
			mappedUserId = defaultUser;
			String message = String.format(
					"Could not find a valid user mapping for the author: %s. Defaulting to: %s.", author,
					mappedUserId);
			logger.debug(message);
		}
		return mappedUserId;
	}

}
