package com.selvovo.artifacts.bridge.ui;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.selvovo.artifacts.ArtifactConnector;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.artifacts.validation.ValidationStatus;
import com.selvovo.commons.tasks.core.TaskSchemaFieldId;
import com.selvovo.commons.tasks.core.TaskSchemaFieldValue;
import com.selvovo.commons.tasks.core.TaskSchemaScope;
import com.selvovo.commons.tasks.core.TaskSchemaScopeDefinition;
import com.selvovo.internal.artifacts.bridge.CoreExceptions;
import com.selvovo.internal.artifacts.bridge.connector.BridgeRepositoryConnector;
import com.selvovo.internal.artifacts.jface.FieldForm;
import com.selvovo.internal.artifacts.jface.FieldFormContainer;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.wizard.IWizardContainer;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.mylyn.tasks.core.AbstractRepositoryConnector;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * A form that is able to display the fields to select a {@link TaskSchemaScope}.
 */
public class TaskSchemaScopeForm {

    /**
     * Creates a TaskSchemaScopeForm for the given task repository.
     * 
     * @param taskRepository
     *            the task repository to use (must not be <code>null</code>)
     * @param connector
     *            the repository connector to use (must not be <code>null</code>)
     * @param page
     *            the wizard page that this form will be displayed inside of (must not be <code>null</code>)
     * @param container
     *            the wizard container that this form will be displayed inside of (must not be <code>null</code>)
     * @return the TaskSchemaScopeForm for the given repository
     * @throws CoreException
     *             if we can't create the TaskSchemaScopeForm
     */
    public static TaskSchemaScopeForm create(TaskRepository taskRepository, AbstractRepositoryConnector connector,
            WizardPage page, IWizardContainer container) throws CoreException {
        // A null argument throws NullPointerException with the given message before any repository
        // work starts.
        Preconditions.checkNotNull(connector, "Must provide a connector");
        Preconditions.checkNotNull(taskRepository, "Must provide a taskRepository");
        Preconditions.checkNotNull(page, "Must provide a page");
        Preconditions.checkNotNull(container, "Must provide a container");

        Preconditions.checkArgument(connector instanceof BridgeRepositoryConnector, "connector must be a bridge connector");
        BridgeRepositoryConnector bridgeConnector = (BridgeRepositoryConnector) connector;
        ArtifactRepository artifactRepository = bridgeConnector.toArtifactRepository(taskRepository);
        ArtifactConnector artifactConnector = bridgeConnector.getArtifactConnector();
        ValidationStatus status = new ValidationStatus();
        // The repository is validated before the service is requested, so bad credentials come
        // back as a login CoreException instead of a later failure.
        artifactRepository.validate(status);
        if (status.isError()) {
            throw CoreExceptions.newRepositoryLoginError(taskRepository, status.getMessage());
        }
        ArtifactService artifactService = artifactConnector.getArtifactService(artifactRepository);
        ArtifactSchemaScope scope = artifactService.getArtifactSchemaScope();

        // The form reports to the given page and container. The same scope object is kept so that
        // getTaskSchemaScope reads the values the user chose in this form.
        FieldForm fieldForm = new FieldForm(new FieldFormContainer.WizardPageContainer(page, container), scope,
                artifactService);
        return new TaskSchemaScopeForm(fieldForm, scope);
    }

    private final FieldForm fieldForm;

    private final ArtifactSchemaScope scope;

    @VisibleForTesting
    TaskSchemaScopeForm(FieldForm fieldForm, ArtifactSchemaScope scope) {
        Preconditions.checkNotNull(fieldForm, "Must provide a fieldForm");
        Preconditions.checkNotNull(scope, "Must provide a scope");

        this.fieldForm = fieldForm;
        this.scope = scope;
    }

    public Control createControl(Composite parent) {
        Preconditions.checkNotNull(parent, "Must provide a parent");

        return fieldForm.createControl(parent);
    }

    /**
     * Refreshes the controls of the delegated {@link FieldForm}.
     */
    public void refreshControls() {
        fieldForm.refreshControls();
    }

    /**
     * Returns true if the user has chosen values for all required fields.
     */
    public boolean isComplete() {
        return fieldForm.isComplete();
    }

    /**
     * Returns the scope with the values that were chosen by the user. If there aren't values chosen for all required
     * fields through {@link #isComplete()}, an {@link IllegalStateException} is thrown.
     */
    public TaskSchemaScope getTaskSchemaScope() {
        // Calling this before every required field has a value throws IllegalStateException.
        Preconditions.checkState(isComplete(), "Scope must be complete");

        TaskSchemaScopeDefinition.Builder defBuilder = new TaskSchemaScopeDefinition.Builder();
        // The definition must list every field before the scope builder is created from it. That
        // is why the fields are walked twice.
        for (Field<?> field : scope.getSchema().getFields()) {
            // These ids must equal the ones built in the second loop, since both use identity and
            // label.
            defBuilder.addField(new TaskSchemaFieldId(field.getIdentity(), field.getLabel()));
        }

        TaskSchemaScope.Builder scopeBuilder = new TaskSchemaScope.Builder(defBuilder.build());
        for (Field<?> field : scope.getSchema().getFields()) {
            // This assumes every schema field holds a ValueWithLabel. Any other value type throws
            // ClassCastException.
            ValueWithLabel value = (ValueWithLabel) scope.getAttributeChecked(field);
            scopeBuilder.addField(new TaskSchemaFieldId(field.getIdentity(), field.getLabel()),
                    new TaskSchemaFieldValue(value.getId(), value.getLabel()));
        }
        return scopeBuilder.build();
    }

}
