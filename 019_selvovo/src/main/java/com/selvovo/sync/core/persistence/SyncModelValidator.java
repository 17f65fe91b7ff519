/*
 * Checks a parsed sync model and adds one error status per problem to the caller's MultiStatus;
 * invalid content never makes it throw. validate runs in a fixed order: first the version string,
 * then a pass that records task-mapping ids and repository ids while reporting duplicates and
 * wrong repository counts, then a pass over each mapping. The last pass needs the id map from the
 * earlier pass to resolve from-template-id references. Each mapping is checked as a template, as a
 * template-based mapping or as a standalone mapping, and each kind has its own repository rules.
 */
package com.selvovo.sync.core.persistence;

import com.selvovo.sync.core.transformer.SyncConfigVersion;
import com.selvovo.sync.core.util.ValidationStatus;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;

public class SyncModelValidator {

	private final SyncModel model;
	private final MultiStatus multiStatus;
	/**
	 * These sets are filled by validate and never cleared, so a second validate on the same
	 * instance would see every id again and report each as a duplicate. Use one instance per
	 * validation.
	 */
	private final Map<String, TaskMapping> taskMappingsById = new HashMap<String, TaskMapping>();
	/**
	 * Repository ids share one namespace across all task mappings, not just within one mapping.
	 */
	private final Set<String> repositoryIds = new HashSet<String>();

	public SyncModelValidator(SyncModel model, MultiStatus multiStatus) {
		this.model = model;
		this.multiStatus = multiStatus;
	}

	public void validate() {
		// A null version is accepted. A string that SyncConfigVersion rejects, by either
		// exception, adds the same single error at the model's location.
		if (model.getVersion() != null) {
			try {
				new SyncConfigVersion(model.getVersion());
			} catch (NumberFormatException e) {
				multiStatus.add(new ValidationStatus(null, IStatus.ERROR, "Version must be of the form 0.0.0", model
						.getLocation()));
			} catch (IllegalArgumentException e) {
				multiStatus.add(new ValidationStatus(null, IStatus.ERROR, "Version must be of the form 0.0.0", model
						.getLocation()));
			}
		}

		buildIdMapAndValidateUniqueIds();
		validateTaskMappings();
	}

	private void buildIdMapAndValidateUniqueIds() {
		for (TaskMapping taskMapping : model.getTaskMapping()) {
			String taskMappingId = taskMapping.getId();
			// A duplicate is reported but still overwrites the earlier entry, so a
			// from-template-id lookup resolves to the last mapping with that id. A null id is a
			// valid HashMap key, so two mappings without ids are reported as duplicates of null.
			if (taskMappingsById.containsKey(taskMappingId)) {
				multiStatus.add(new ValidationStatus(null, IStatus.ERROR, "ids must be unique: " + taskMappingId,
						taskMapping.getLocation()));
			}
			taskMappingsById.put(taskMappingId, taskMapping);
			// This count error carries no location, and the mapping's repositories stay out of the
			// id set. The later checks likewise skip the repository rules when the count is not 2.
			if (taskMapping.getRepository().size() != 2) {
				multiStatus.add(new ValidationStatus(null, "task-mapping must specify exactly 2 repositories"));
				continue;
			}

			buildIdMapAndValidate(taskMapping.getRepository().get(0));
			buildIdMapAndValidate(taskMapping.getRepository().get(1));
		}
	}

	private void buildIdMapAndValidate(Repository repo) {
		String id = repo.getId();
		if (repositoryIds.contains(id)) {
			multiStatus.add(new ValidationStatus(null, IStatus.ERROR, "ids must be unique: " + id, repo.getLocation()));
		}
		repositoryIds.add(id);
	}

	private void validateTaskMappings() {
		for (TaskMapping taskMapping : model.getTaskMapping()) {
			// Template status takes priority: a mapping flagged as a template that also has a
			// from-template-id goes to validateTemplate, which reports that id as an error.
			if (taskMapping.isTemplate()) {
				validateTemplate(taskMapping);
			} else if (taskMapping.isTemplateBased()) {
				validateMappingFromTemplate(taskMapping);
			} else {
				validateMapping(taskMapping);
			}
		}
	}

	private void validateTemplate(TaskMapping templateMapping) {
		if (templateMapping.getFromTemplateId() != null) {
			multiStatus.add(new ValidationStatus(null, IStatus.ERROR, "Template mappings should not have from-template-id.",
					templateMapping.getLocation()));
		}

		if (templateMapping.getRepository().size() == 2) {
			validateTemplateRepository(templateMapping.getRepository().get(0));
			validateTemplateRepository(templateMapping.getRepository().get(1));
		}
	}

	/**
	 * Templates must set connector kind, auto-comment user and the incoming-comment flag, and must
	 * leave the url unset. This is the reverse of template-based mappings, which require a url and
	 * forbid a connector kind.
	 */
	private void validateTemplateRepository(Repository repository) {
		if (repository.getUrl() != null) {
			multiStatus.add(new ValidationStatus(null, IStatus.ERROR, "Template mappings should not have repository urls.",
					repository.getLocation()));
		}
		if (repository.getConnectorKind() == null) {
			multiStatus.add(new ValidationStatus(null, IStatus.ERROR,
					"Template mappings should have repository connector kinds.", repository.getLocation()));
		}
		if (repository.getAutoCommentUser() == null) {
			multiStatus.add(new ValidationStatus(null, IStatus.ERROR,
					"Template mappings should have repository auto-comment-user.", repository.getLocation()));
		}
		if (repository.isSyncIncomingComments() == null) {
			multiStatus.add(new ValidationStatus(null, IStatus.ERROR,
					"Template mappings should have repository sync-incomming-comments.", repository.getLocation()));
		}
		if (repository.isTaskBased()) {
			multiStatus.add(new ValidationStatus(null, IStatus.ERROR,
					"Template mappings should not be task based (Quick Start).", repository.getLocation()));
		}
	}

	private void validateMappingFromTemplate(TaskMapping taskMapping) {
		String templateId = taskMapping.getFromTemplateId();
		TaskMapping template = taskMappingsById.get(templateId);
		// Unknown ids and ids naming a non-template are reported separately; the repository and
		// attachment checks below run in either case.
		if (template == null) {
			multiStatus.add(new ValidationStatus(null, IStatus.ERROR, "Unknown template id: " + templateId,
					taskMapping.getLocation()));
		} else if (!template.isTemplate()) {
			multiStatus.add(new ValidationStatus(null, IStatus.ERROR, "From template is not a template. id: " + templateId,
					taskMapping.getLocation()));
		}

		if (taskMapping.getRepository().size() == 2) {
			validateMappingFromTemplateRepository(taskMapping.getRepository().get(0));
			validateMappingFromTemplateRepository(taskMapping.getRepository().get(1));
		}

		// An attachment mapping, when present, needs one entry per task-mapping repository, that
		// is exactly 2.
		if (taskMapping.getAttachmentMapping() != null) {
			AttachmentMapping attachmentMapping = taskMapping.getAttachmentMapping();
			if (attachmentMapping.getRepository().size() != 2) {
				multiStatus
						.add(new ValidationStatus(
								null,
								IStatus.ERROR,
								"Attachment Mappings must contain entries for all repositories in a Task Mapping",
								attachmentMapping.getLocation()));
			}
		}
	}

	/**
	 * A template-based repository needs no scope, auto-comment user or incoming-comment flag here;
	 * only the url, connector kind and task-based rules apply.
	 */
	private void validateMappingFromTemplateRepository(Repository repository) {
		if (repository.getUrl() == null) {
			multiStatus.add(new ValidationStatus(null, IStatus.ERROR,
					"Mappings from templates should have repository urls.", repository.getLocation()));
		}
		if (repository.getConnectorKind() != null) {
			multiStatus.add(new ValidationStatus(null, IStatus.ERROR,
					"Mappings should not have repository connector kinds.", repository.getLocation()));
		}
		if (repository.isTaskBased()) {
			multiStatus.add(new ValidationStatus(null, IStatus.ERROR,
					"Template mappings should not be task based (quickstart).", repository.getLocation()));
		}
	}

	/**
	 * Standalone mappings follow the same attachment rule as template-based ones but are never
	 * checked for isTaskBased.
	 */
	private void validateMapping(TaskMapping taskMapping) {

		if (taskMapping.getRepository().size() == 2) {
			validateMappingRepository(taskMapping.getRepository().get(0));
			validateMappingRepository(taskMapping.getRepository().get(1));
		}

		if (taskMapping.getAttachmentMapping() != null) {
			AttachmentMapping attachmentMapping = taskMapping.getAttachmentMapping();
			if (attachmentMapping.getRepository().size() != 2) {
				multiStatus
						.add(new ValidationStatus(
								null,
								IStatus.ERROR,
								"Attachment Mappings must contain entries for all repositories in a Task Mapping",
								attachmentMapping.getLocation()));
			}
		}

	}

	/**
	 * Unlike template-based repositories, standalone ones must also define a scope, an
	 * auto-comment user and the incoming-comment flag. Like them, they may not set a connector
	 * kind.
	 */
	private void validateMappingRepository(Repository repository) {
		if (repository.getUrl() == null) {
			multiStatus.add(new ValidationStatus(null, IStatus.ERROR,
					"Mappings from templates should have repository urls.", repository.getLocation()));
		}
		if (repository.getConnectorKind() != null) {
			multiStatus.add(new ValidationStatus(null, IStatus.ERROR,
					"Mappings should not have repository connector kinds.", repository.getLocation()));
		}
		if (repository.getScope() == null) {
			multiStatus.add(new ValidationStatus(null, IStatus.ERROR, "Mappings should have a scope defined.",
					repository.getLocation()));
		}
		if (repository.getAutoCommentUser() == null) {
			multiStatus.add(new ValidationStatus(null, IStatus.ERROR,
					"Mappings should have repository auto-comment-user.", repository.getLocation()));
		}
		if (repository.isSyncIncomingComments() == null) {
			multiStatus.add(new ValidationStatus(null, IStatus.ERROR,
					"Mappings should have repository sync-incomming-comments.", repository.getLocation()));
		}
	}

}
