/*
 * Builds a Repository model from Mylyn task data and its task repository. The constructor finds
 * the sync adapter for the data's connector kind and fills in the id, url, scope fields, comment
 * settings and proxy trigger. The add methods then write further settings into that same instance,
 * and getRepository hands it out. They delegate to Repository helpers that create the source,
 * scope or proxy storage on first use, so they need no particular call order.
 */
package com.selvovo.sync.core.persistence;

import com.selvovo.commons.tasks.core.CommentSupport;
import com.selvovo.commons.tasks.core.TaskSchemaFieldId;
import com.selvovo.commons.tasks.core.TaskSchemaFieldValue;
import com.selvovo.commons.tasks.core.TaskSchemaScope;
import com.selvovo.internal.sync.core.SyncAdapter;
import com.selvovo.internal.sync.core.SyncCore;

import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.core.data.TaskData;

public class RepositoryModelBuilder {

    private final SyncAdapter syncAdapter;
    private final Repository repository;

    public RepositoryModelBuilder(TaskData taskData, TaskRepository taskRepository, String id) throws CoreException {
        Assert.isNotNull(taskData);
        Assert.isNotNull(taskRepository);
        Assert.isNotNull(id);

        // The adapter is looked up by the task data's connector kind; when none is found,
        // Assert.isNotNull throws an AssertionFailedException whose message names the kind.
        syncAdapter = SyncCore.getSyncAdapter(taskData.getConnectorKind());
        Assert.isNotNull(syncAdapter, "Could not find sync adapter for: " + taskData.getConnectorKind());

        repository = new Repository();
        repository.setSyncIncomingComments(false);
        repository.setId(id);
        repository.setUrl(taskRepository.getRepositoryUrl());

        // scope
        TaskSchemaScope schemaScope = syncAdapter.getTaskSchemaScope(taskData);
        Scope scope = repository.getOrCreateScope();
        // Each field in the adapter's schema scope definition is copied into the scope by id, with
        // its internal value.
        for (TaskSchemaFieldId field : schemaScope.getDefinition()) {
            TaskSchemaFieldValue value = schemaScope.getFieldValue(field);
            scope.setField(field.getId(), value.getInternalValue());
        }
        // comment support
        repository.setAutoCommentUser(taskRepository.getUserName());
        CommentSupport commentSupport = syncAdapter.getCommentSupport(taskData);
        // The content type is set only when the adapter reports comment support, so otherwise
        // commentContentType stays null.
        if (commentSupport.commentsSupported()) {
            repository.setCommentContentType(commentSupport.getCommentContentType().getName());
        }

        // all proxy aspects by default
        repository.setProxyCreationTrigger(ProxyCreationTriggerType.ALL);
    }

    public void addSourceTaskUrl(String url) {
        repository.getOrCreateSource().setTaskUrl(url);
    }

    public void addField(String name, String value) {
        repository.getOrCreateScope().setField(name, value);
    }

    /**
     * Creates the proxy storage on first use and overwrites any store type set before.
     */
    public void addProxyStorageStoreType(ProxyStoreType storeType) {
        repository.setProxyStorageStoreType(storeType);
    }

    public void addProxyStorageAttribute(String id) {
        repository.setProxyStorageAttributeId(id);
    }

    /**
     * Boolean.valueOf ignores case: "true" or "TRUE" sets the flag, while any other text, null
     * included, stores false rather than clearing it.
     */
    public void addProxyStorageAttributeSparseFlag(String isSparse) {
        repository.setProxyStorageAttributeSparseFlag(Boolean.valueOf(isSparse));
    }

    /**
     * A single existing property with this name is updated in place, while none or several are
     * replaced by one new entry.
     */
    public void addProperty(String name, String value) {
        repository.setProperty(name, value);
    }

    public void addSourceInitializationQuery(String query) {
        repository.getOrCreateSource().setInitializationQuery(query);
    }

    public void addSourceChangesQuery(String query) {
        repository.getOrCreateSource().setChangesQuery(query);
    }

    /**
     * Returns the builder's own instance, so later add calls still change a model that was already
     * handed out.
     */
    public Repository getRepository() {
        return repository;
    }
}
