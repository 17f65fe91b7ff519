/*
 * Implements repository-level services by running operations through an OperationHandler obtained
 * from the injector; each call gets an execution context holding the repository. Validation runs
 * against a copy of the repository with a fresh random ID and its own service from the connector.
 * It checks the entity and its options before the bound validation operation, then clears that
 * service's cache and session state. Metadata retrieval uses a bound operation when the bindings
 * contain one, and the built-in default otherwise; cache and session invalidation run their
 * operation classes directly.
 */
package com.selvovo.internal.artifacts.spi;

import com.google.common.base.Preconditions;
import com.google.inject.Injector;
import com.selvovo.artifacts.ArtifactConnector;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.RepositoryService;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.RepositoryFields;
import com.selvovo.artifacts.spi.Operation;
import com.selvovo.artifacts.spi.repository.RetrieveRepositoryMetadataOperation;
import com.selvovo.artifacts.spi.repository.ValidateRepositoryOperation;
import com.selvovo.artifacts.types.RepositoryMetadata;
import com.selvovo.artifacts.validation.ValidationMessage;
import com.selvovo.artifacts.validation.ValidationStatus;
import com.selvovo.internal.artifacts.binding.OperationBinding;
import com.selvovo.internal.artifacts.binding.OperationBindingResolver;
import com.selvovo.internal.artifacts.binding.OperationConditionEvaluator;
import com.selvovo.internal.artifacts.cache.InvalidateFieldCacheOperation;
import com.selvovo.internal.artifacts.cache.InvalidateRepositoryCacheOperation;
import com.selvovo.internal.artifacts.operation.ConnectorExceptionDecorator;
import com.selvovo.internal.artifacts.operation.OperationExecutionContext;
import com.selvovo.internal.artifacts.operation.OperationHandler;
import com.selvovo.internal.artifacts.state.InvalidateRepositorySessionStateOperation;

import java.util.Set;
import java.util.UUID;

/**
 * Default delegate for RepositoryService that delegates special behavior as Operations/SPI.
 * 
 */
public class DefaultRepositoryService extends RepositoryService {
    private final OperationHandler operationHandler;
    private final Injector injector;
    private final ArtifactConnector connector;
    private final Set<OperationBinding> bindings;
    private final ArtifactRepository repository;
    private final OperationConditionEvaluator conditionEvaluator;

    /**
     * Create a delegating RepositoryService for the given repository.
     */
    public DefaultRepositoryService(Injector injector, ArtifactRepository repository,
            Set<OperationBinding> bindings) {
        this.injector = injector;
        this.bindings = bindings;
        this.repository = repository;
        // Handler and connector are looked up once here, so the injector must already provide both
        // when the service is built.
        this.operationHandler = injector.getInstance(OperationHandler.class);
        this.connector = injector.getInstance(ArtifactConnector.class);
        this.conditionEvaluator = new OperationConditionEvaluator(injector, repository);
    }

    @Override
    public final ValidationStatus validate() {
        // Convert artifact repository to one for validation
        ArtifactRepository validateRepository =
                repository.copy().setAttribute(RepositoryFields.ID, UUID.randomUUID().toString())
                        .create();

        // The cast fails with ClassCastException if the connector supplies another
        // RepositoryService type for the copy.
        DefaultRepositoryService repositoryService = (DefaultRepositoryService) connector
                .getRepositoryService(validateRepository);
        ValidationStatus validationStatus = new ValidationStatus();
        try {

            // First, Validate the entity
            validationStatus.merge(validateRepositoryEntity(validateRepository));
            // The service-level check is skipped once the entity checks report an error, so a bad
            // entity never reaches ValidateRepositoryOperation.
            if (!validationStatus.isError()) {
                // Validate the actual repository service
                ValidationStatus repoStatus =
                        repositoryService.perform(ValidateRepositoryOperation.class);
                validationStatus.merge(repoStatus);
            }
            // Exception causes in the messages are tagged with this original repository's handle,
            // not with the copy's.
            validationStatus.getMessages().forEach(
                    message -> ensureCauseHasCorrectRepositoryHandle(message));
            return validationStatus;
        } catch (ConnectorException e) {
            // A ConnectorException from either step becomes validation messages, merged with
            // whatever was gathered before it was thrown.
            ValidationStatus exceptionStatus =
                    new RepositoryValidationExceptionConverter(connector, repository)
                            .convertException(e);
            validationStatus.merge(exceptionStatus);
            return validationStatus;
        } finally {
            // Runs on every path, including an unchecked exception, and clears state only for the
            // validation copy's service.
            repositoryService.invalidateCache();
            repositoryService.invalidateSessionState();
        }
    }

    /**
     * Both results are merged: the entity's own validation first, then its options, checked on a
     * fresh builder copy against the connector.
     */
    private ValidationStatus validateRepositoryEntity(ArtifactRepository repositoryEntity) {
        ValidationStatus status = repositoryEntity.validate();
        status.merge(repositoryEntity.copy().validateOptions(connector));
        return status;
    }

    @Override
    public RepositoryMetadata retrieveRepositoryMetadata() {
        // An exact class match against the bindings' SPI classes decides which path runs.
        if (hasBinding(RetrieveRepositoryMetadataOperation.class)) {
            return perform(RetrieveRepositoryMetadataOperation.class);
        } else {
            // If subclass doesn't override retrieveRepositoryMetadata and the default is not bound, this
            // ensures retrieveMetadata is invoked on the default.
            return performDefault(RetrieveRepositoryMetadataOperation.class,
                    DefaultRetrieveRepositoryMetadataOperation.class);
        }

    }

	@Override
	public ArtifactRepository getRepository() {
		return repository;
	}

	@Override
	public final ArtifactConnector getConnector() {
		return connector;
	}

	@Override
	public final void invalidateCache() {
		perform(InvalidateRepositoryCacheOperation.class, operationContext());
	}

	@Override
	public void invalidateCache(Field<?> field) {
		OperationExecutionContext context = operationContext().put(field);
		perform(InvalidateFieldCacheOperation.class, context);
	}

	@Override
	public void invalidateSessionState() {
		perform(InvalidateRepositorySessionStateOperation.class, operationContext());
	}

	private OperationExecutionContext operationContext() {
        return new OperationExecutionContext().put(repository);
    }

    /**
     * Passes the operation class as both implementation and type, skipping binding resolution; it
     * is used for cache and session invalidation.
     */
    private <O extends Operation<V>, V> V perform(Class<O> operationClass,
            OperationExecutionContext context) {
        return operationHandler.perform(operationClass, operationClass, injector, context);
    }

    /**
     * Compares with equals, so a binding for a subclass of spiClass does not count.
     */
    private boolean hasBinding(Class<? extends Operation<?>> spiClass) {
        return bindings.stream().anyMatch(
                binding -> binding.getSpiClass().equals(spiClass));
    }

    /**
     * The context anchors the repository and records the requested type. The resolver reads it,
     * together with the bindings and the condition evaluator, to choose the implementation class,
     * which then runs with type as its declared operation.
     */
    private <T, O extends Operation<T>> T perform(Class<O> type) {
        OperationExecutionContext context =
                operationContext().anchorEntity(repository).putOperation(type);
        OperationBindingResolver resolver =
                new OperationBindingResolver(bindings, conditionEvaluator, context);
        Class<? extends O> operationBinding = resolver.resolveBindingChecked(type);
        return operationHandler.perform(operationBinding, type, injector, context);
    }

    /**
     * Runs the given implementation directly, with a context anchored on the repository but
     * without the operation recorded and without consulting bindings.
     */
    private <T, O extends Operation<T>> T performDefault(Class<O> type,
            Class<? extends O> defaultOperation) {
        OperationExecutionContext context = operationContext().anchorEntity(repository);
        return operationHandler.perform(defaultOperation, type, injector, context);
    }

    /**
     * Only messages whose exception is a ConnectorException are decorated; all others are left as
     * they are.
     */
    private void ensureCauseHasCorrectRepositoryHandle(ValidationMessage message) {
        if (message.getException() instanceof ConnectorException) {
            ConnectorExceptionDecorator.decorateWithRepositoryHandle(
                    Preconditions.checkNotNull((ConnectorException) message.getException()),
                    repository.toHandle());
        }
    }

}
