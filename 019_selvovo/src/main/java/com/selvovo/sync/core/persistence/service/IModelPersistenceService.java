package com.selvovo.sync.core.persistence.service;

import com.selvovo.internal.sync.core.SyncException;
import com.selvovo.sync.core.TaskSyncModel;
import com.selvovo.sync.core.persistence.PersonMapping;
import com.selvovo.sync.core.persistence.SyncModel;
import com.selvovo.sync.core.persistence.TaskMapping;
import com.selvovo.sync.core.persistence.person.PersonMappings;

/**
 * Implementations supply loading and saving. The mapping operations work on the model from
 * getModel and persist through saveModel.
 */
public interface IModelPersistenceService {
    /**
     * Get the configuration model.
     * 
     * @return
     * @throws SyncException
     */
    SyncModel getModel() throws SyncException;

    /**
     * Get the operational model. Extended information may be available.
     * 
     * @return
     * @throws SyncException
     */
    TaskSyncModel getOperationalModel() throws SyncException;

    /**
     * Save a modified configuration model to wherever it persists
     * 
     * @param model
     * @throws SyncException
     */
    void saveModel(SyncModel model) throws SyncException;

    /**
     * Adds a new task mapping to the configuration model and persists it.
     */
    void createTaskMapping(TaskMapping mapping) throws SyncException;

    /**
     * Replaces the mapping with the same id.
     */
    void updateTaskMapping(TaskMapping mapping) throws SyncException;

    /**
     * Removes the mapping with the given id.
     */
    void removeTaskMapping(String taskMappingId) throws SyncException;

    /**
     * Person mappings are loaded and saved separately from the task-mapping model.
     */
    PersonMappings loadPersonMappings(PersonMapping personMapping) throws SyncException;

    void savePersonMappings(PersonMapping personMapping, PersonMappings personMappings) throws SyncException;
}
