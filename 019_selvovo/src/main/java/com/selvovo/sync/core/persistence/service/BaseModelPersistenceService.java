/*
 * Implements the task mapping edits of the persistence interface on top of getModel and saveModel,
 * which subclasses supply. Each edit loads the current model, checks its input with Guava
 * preconditions, changes the model and then saves the whole model back. Display names are trimmed
 * before any duplicate-name check. Loading and saving person mappings throw
 * UnsupportedOperationException at this level.
 */
package com.selvovo.sync.core.persistence.service;

import com.google.common.base.Preconditions;
import com.selvovo.internal.sync.core.SyncException;
import com.selvovo.internal.sync.core.model.persistence.sync.SyncModelBuilder;
import com.selvovo.sync.core.persistence.PersonMapping;
import com.selvovo.sync.core.persistence.SyncModel;
import com.selvovo.sync.core.persistence.TaskMapping;
import com.selvovo.sync.core.persistence.person.PersonMappings;

import java.util.Collection;

/**
 * Contains logic for task mapping operations, relying on implementations to load and save the model
 * 
 */
public abstract class BaseModelPersistenceService
    implements IModelPersistenceService {

    @Override
    public void createTaskMapping(TaskMapping newMapping) throws SyncException {
	Preconditions.checkNotNull(newMapping);

	SyncModel model = getModel();
	// Trimming runs before the name check, so "A " and "A" count as the same name.
	prePersistTaskMapping(newMapping);

	if (newMapping.getDisplayName() != null) {
	    Preconditions.checkArgument(model.getTaskMappingByName(newMapping.getDisplayName()) == null,
		    "Task mapping already exists with name " + newMapping.getDisplayName());
	}

	if (newMapping.getId() != null) {
	    Preconditions.checkArgument(model.getTaskMappingById(newMapping.getId()) == null,
		    "Task mapping already exists with id " + newMapping.getId());
	}

	// The mapping is added through the builder, and ensureUniqueRepositoryIds is called after the
	// add and before the builder's model is saved.
	SyncModelBuilder builder = new SyncModelBuilder(model).addTaskMapping(newMapping);
	builder.ensureUniqueRepositoryIds();
	saveModel(builder.getSyncModel());

    }

    @Override
    public void updateTaskMapping(TaskMapping mapping) throws SyncException {
	Preconditions.checkNotNull(mapping);
	Preconditions.checkNotNull(mapping.getId());

	SyncModel model = getModel();
	TaskMapping inModel = model.getTaskMappingById(mapping.getId());

	Preconditions.checkArgument(inModel != null, "Mapping is not already in the model");

	prePersistTaskMapping(mapping);

	if (mapping.getDisplayName() != null) {
	    TaskMapping withName = model.getTaskMappingByName(mapping.getDisplayName());
	    // A match is accepted only when it is the stored mapping itself (compared with ==), so
	    // keeping the mapping's own current name passes.
	    Preconditions.checkArgument(withName == null || withName == inModel,
		    "Task mapping already exists with name " + mapping.getDisplayName());
	}

	// Replacing at the same index keeps the mapping's position in the list; the given object takes
	// the stored one's place rather than having its fields copied in.
	int index = model.getTaskMapping().indexOf(inModel);
	assert index >= 0;

	boolean removed = model.getTaskMapping().remove(index) != null;
	assert removed;

	model.getTaskMapping().add(index, mapping);

	saveModel(model);

    }

    private void prePersistTaskMapping(TaskMapping mapping) {
	if (mapping.getDisplayName() != null) {
	    mapping.setDisplayName(mapping.getDisplayName().trim());
	}
    }

    @Override
    public void removeTaskMapping(String taskMappingId) throws SyncException {
	Preconditions.checkNotNull(taskMappingId);

	SyncModel model = getModel();

	TaskMapping mapping = model.getTaskMappingById(taskMappingId);
	Preconditions.checkArgument(mapping != null, "No such mapping");

	// A template that other mappings still reference cannot be removed; non-template mappings skip
	// this check.
	if (mapping.isTemplate()) {
	    Collection<TaskMapping> usesTemplate = model.getTaskMappingsUsingTemplate(taskMappingId);
	    Preconditions.checkArgument(usesTemplate.isEmpty(), "Mapping template is in use and can not be deleted.");
	}
	boolean removed = model.getTaskMapping().remove(mapping);
	Preconditions.checkState(removed, "Did not remove.");

	saveModel(model);
    }

    @Override
    public PersonMappings loadPersonMappings(PersonMapping personMapping) throws SyncException {
	throw new UnsupportedOperationException();
    }

    @Override
    public void savePersonMappings(PersonMapping personMapping, PersonMappings personMappings) throws SyncException {
	throw new UnsupportedOperationException();
    }

}
