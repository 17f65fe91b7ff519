/*
 * Creates, validates and detaches task mappings that derive from template mappings, reading the
 * configuration model from the injected persistence service and writing changes back through its
 * createTaskMapping and updateTaskMapping. A template is built by copying a plain mapping's
 * settings and turning each of its two repositories into a URL-free repository that keeps only the
 * connector kind and shared settings. A template-based mapping must have exactly two repositories
 * whose URLs resolve, through the task repository service, to the connector kinds the template
 * declares at the same positions. Every public method reads the model afresh from the persistence
 * service.
 */
package com.selvovo.sync.core.persistence.service;

import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.selvovo.internal.sync.core.SyncException;
import com.selvovo.internal.sync.core.service.ITaskRepositoryService;
import com.selvovo.sync.core.persistence.Repository;
import com.selvovo.sync.core.persistence.SyncModel;
import com.selvovo.sync.core.persistence.TaskMapping;
import com.selvovo.sync.core.persistence.TaskMappingFromTemplateGenerator;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

import javax.inject.Inject;

/**
 * Provides services for task mapping templates.
 * 
 * 
 */
public class TaskMappingTemplateService {

    private final IModelPersistenceService persistenceService;
    /**
     * Resolves a repository URL to its connector kind, both when building templates and when
     * validating mappings against them.
     */
    private final ITaskRepositoryService taskRepositoryService;

    @Inject
    public TaskMappingTemplateService(IModelPersistenceService persistenceService,
	    ITaskRepositoryService taskRepositoryService) {
	super();
	this.persistenceService = persistenceService;
	this.taskRepositoryService = taskRepositoryService;
    }

    /**
     * Extract a new template from a task mapping in the model
     * 
     * @param newTemplateName
     * @param mappingIdToExtract
     * @return
     */
    public TaskMapping extractToTemplate(String newTemplateName, String mappingIdToExtract) throws SyncException {
	// The source mapping must exist and be neither a template nor template-based, and the new name
	// must be unused; failures surface as IllegalStateException or IllegalArgumentException.
	Preconditions.checkNotNull(newTemplateName);
	Preconditions.checkNotNull(mappingIdToExtract);

	SyncModel currentModel = persistenceService.getModel();

	TaskMapping inCurrentModel = currentModel.getTaskMappingById(mappingIdToExtract);
	Preconditions.checkState(inCurrentModel != null, "mapping to extract is missing from the model");
	Preconditions.checkState(!inCurrentModel.isTemplate(), "mapping to extract is already a template");
	Preconditions.checkState(!inCurrentModel.isTemplateBased(), "mapping to extract uses a template");
	TaskMapping sameName = currentModel.getTaskMappingByName(newTemplateName);
	Preconditions.checkArgument(sameName == null, "mapping name is in use");

	TaskMapping extracted = addExtractedTemplate(inCurrentModel);
	// The name is set after copying; createTaskMapping then trims it and repeats the duplicate
	// checks against a freshly loaded model.
	extracted.setDisplayName(newTemplateName);
	persistenceService.createTaskMapping(extracted);

	return extracted;
    }

    /**
     * Copies the given mapping's policies, person, attachment and time settings and its attribute
     * entries into a new mapping flagged as a template; no id or display name is set here.
     */
    private TaskMapping addExtractedTemplate(TaskMapping toExtract) {
	TaskMapping impliedMapping = new TaskMapping();
	impliedMapping.setTemplate(true);
	impliedMapping.setConflictNotificationPolicy(toExtract.getConflictNotificationPolicy());
	impliedMapping.setConflictResolutionPolicy(toExtract.getConflictResolutionPolicy());
	impliedMapping.setPersonMapping(toExtract.getPersonMapping());
	impliedMapping.setAttachmentMapping(toExtract.getAttachmentMapping());
	impliedMapping.getRepository().addAll(extractToTemplateRepositories(toExtract));
	impliedMapping.setTimeWorked(toExtract.getTimeWorked());
	impliedMapping.getAttributeMapping().addAll(toExtract.getAttributeMapping());
	impliedMapping.getAttributeHandler().addAll(toExtract.getAttributeHandler());
	impliedMapping.setAttachmentMapping(toExtract.getAttachmentMapping());
	return impliedMapping;
    }

    private Collection<Repository> extractToTemplateRepositories(TaskMapping toExtract) {
	// Only a mapping with exactly two repositories yields template repositories; for example,
	// three repositories give an empty list and a template with none.
	if (toExtract.getRepository().size() != 2) {
	    return Collections.emptyList();
	}

	Repository repo1 = toExtract.getRepository().get(0);
	Repository repo2 = toExtract.getRepository().get(1);
	return Arrays.asList(computeTemplateRepository(repo1), computeTemplateRepository(repo2));
    }

    /**
     * The URL is replaced by the connector kind looked up for it, and the other settings, source
     * queries and properties are copied across.
     */
    private Repository computeTemplateRepository(Repository toExtract) {
	Repository result = new Repository();
	result.setConnectorKind(taskRepositoryService.getConnectorKind(toExtract.getUrl()));
	result.setAutoCommentUser(toExtract.getAutoCommentUser());
	result.setCommentContentType(toExtract.getCommentContentType());
	result.setCondition(toExtract.getCondition());
	result.setHideQueryProgress(toExtract.isHideQueryProgress());
	result.setNary(toExtract.getNary());
	result.setProxyCreationTrigger(toExtract.getProxyCreationTrigger());
	result.setQueryIntervalMinutes(toExtract.getQueryIntervalMinutes());
	result.setSyncIncomingComments(toExtract.isSyncIncomingComments());

	// A source is created on the result only when the original has one.
	if (toExtract.getSource() != null) {
	    result.getOrCreateSource().getQuery().addAll(toExtract.getSource().getQuery());
	}

	result.setProxyStorage(toExtract.getProxyStorage());
	result.getProperty().addAll(toExtract.getProperty());

	// remove task url (not for templates)
	if (result.getSource() != null && result.getSource().getTaskUrl() != null) {
	    result.getSource().clearTaskUrl();
	}
	return result;
    }

    /**
     * Builds a replacement from the template and the mapping with
     * TaskMappingFromTemplateGenerator, then stores it through updateTaskMapping, which keeps its
     * list position.
     */
    public TaskMapping dissociateFromTemplate(String taskMappingId) throws SyncException {
	SyncModel configurationalModel = persistenceService.getModel();

	TaskMapping toDissociate = configurationalModel.getTaskMappingById(taskMappingId);
	Preconditions.checkState(toDissociate != null, "taskMapping does not exist in model");
	Preconditions.checkState(toDissociate.isTemplateBased(), "taskMapping is not using a template");
	TaskMapping template = configurationalModel.getTaskMappingById(toDissociate.getFromTemplateId());
	Preconditions.checkState(template != null, "taskMapping's template is missing");
	Preconditions.checkState(template.isTemplate(), "taskMapping's template reference is not a template");

	TaskMapping dissociated = new TaskMappingFromTemplateGenerator(template, toDissociate)
		.computeImpliedTaskMapping();
	// updateTaskMapping finds the stored mapping by id, so the generated mapping must carry the
	// original id.
	assert dissociated.getId().equals(taskMappingId);

	persistenceService.updateTaskMapping(dissociated);
	return dissociated;

    }

    public void createMappingFromTemplate(TaskMapping mappingFromTemplate) throws SyncException {
	SyncModel configurationalModel = persistenceService.getModel();
	validateTemplateMapping(mappingFromTemplate, configurationalModel);
	persistenceService.createTaskMapping(mappingFromTemplate);
    }

    /**
     * Requires the mapping not to be a template and to reference an existing template, with both
     * holding exactly two repositories that are paired by index.
     */
    private void validateTemplateMapping(TaskMapping mappingFromTemplate, SyncModel configurationalModel) {

	Preconditions.checkNotNull(mappingFromTemplate);

	Preconditions.checkArgument(!mappingFromTemplate.isTemplate());
	Preconditions.checkArgument(mappingFromTemplate.isTemplateBased());
	TaskMapping template = configurationalModel.getTaskMappingById(mappingFromTemplate.getFromTemplateId());
	Preconditions.checkState(template != null);
	Preconditions.checkState(template.isTemplate());

	Preconditions.checkState(template.getRepository().size() == 2);
	Preconditions.checkArgument(mappingFromTemplate.getRepository().size() == 2,
		"Expected exactly two repositories");

	validateFromTemplateRepository(mappingFromTemplate.getRepository().get(0), template.getRepository().get(0));
	validateFromTemplateRepository(mappingFromTemplate.getRepository().get(1), template.getRepository().get(1));
    }

    /**
     * For example, a URL whose connector kind differs from the kind stored in the template's
     * repository at the same index is rejected with IllegalArgumentException.
     */
    private void validateFromTemplateRepository(Repository fromTemplateRepo, Repository templateRepo) {
	Preconditions.checkArgument(fromTemplateRepo.getUrl() != null);
	Preconditions.checkState(templateRepo.getConnectorKind() != null);
	String connectorKind = taskRepositoryService.getConnectorKind(fromTemplateRepo.getUrl());

	Preconditions.checkArgument(templateRepo.getConnectorKind().equals(connectorKind),
		"Task mapping's url does not match the declared connector kind in the template");

    }

    /**
     * Lists the other templates whose two repositories have the same connector kinds as this
     * template's, position by position; the given template itself is excluded.
     */
    public Collection<TaskMapping> getTemplatesToUseInPlaceOf(final String templateId) throws SyncException {
	Preconditions.checkNotNull(templateId);
	SyncModel model = persistenceService.getModel();
	TaskMapping template = model.getTaskMappingById(templateId);
	Preconditions.checkArgument(template.isTemplate());
	Preconditions.checkArgument(template.getRepository().size() == 2);

	final String repo1Kind = template.getRepository().get(0).getConnectorKind();
	Preconditions.checkArgument(repo1Kind != null, "Can't determine kind of repository 1");

	final String repo2Kind = template.getRepository().get(1).getConnectorKind();
	Preconditions.checkArgument(repo2Kind != null, "Can't determine kind of repository 2");

	// Lists.newArrayList copies Guava's lazily filtered view, so the result no longer follows
	// later changes to the model list.
	return Lists.newArrayList(Iterables.filter(model.getTaskMapping(), new Predicate<TaskMapping>() {

	    @Override
	    public boolean apply(TaskMapping taskMapping) {
		// Order matters: a template with kinds (A, B) does not match one with (B, A).
		if (taskMapping.isTemplate() && !templateId.equals(taskMapping.getId())
			&& taskMapping.getRepository().size() == 2
			&& repo1Kind.equals(taskMapping.getRepository().get(0).getConnectorKind())
			&& repo2Kind.equals(taskMapping.getRepository().get(1).getConnectorKind())) {
		    return true;
		}
		return false;
	    }
	}));
    }

    /**
     * Uses the same validation as creation, but the mapping replaces the stored one with the same
     * id through updateTaskMapping.
     */
    public void changeFromTemplate(TaskMapping mapping) throws SyncException {
	SyncModel configurationalModel = persistenceService.getModel();
	validateTemplateMapping(mapping, configurationalModel);
	persistenceService.updateTaskMapping(mapping);
    }

}
