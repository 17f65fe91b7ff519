/*
 * Runs an operation class inside nested scopes. When the execution context holds an
 * ArtifactRepository, the repository scope is entered first. The operation scope is entered next
 * and seeded with the context's values. A child injector that binds the operation's declared
 * dependencies then builds the operation, which goes with that injector to the invocation handler.
 * Injection failures are unwrapped: an OutOfScopeException cause becomes a ConnectorException, and
 * other unchecked causes are rethrown directly. Both scopes are exited in reverse order in a
 * finally block, so they are left even when the operation throws.
 */
package com.selvovo.internal.artifacts.operation;

import com.google.common.base.Preconditions;
import com.google.common.base.Throwables;
import com.google.inject.Injector;
import com.google.inject.OutOfScopeException;
import com.google.inject.ProvisionException;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.spi.Operation;
import com.selvovo.internal.artifacts.modules.DependenciesOperationModule;
import com.selvovo.internal.artifacts.modules.SdkScopes;

import java.text.MessageFormat;

import org.eclipse.jdt.annotation.Nullable;

public class DefaultOperationHandler implements OperationHandler {

    private final OperationInvocationHandler invocationHandler;

    public DefaultOperationHandler(OperationInvocationHandler invocationHandler) {
        // A null handler is rejected here, so every later delegation through getInvocationHandler
        // or perform can use the field without a check.
        this.invocationHandler = Preconditions.checkNotNull(invocationHandler);
    }

    @Override
    public <T, O extends Operation<T>> T perform(Class<? extends O> operationKlass, Class<O> apiKlass,
            Injector injector) {
        // Delegates to the four-argument overload with OperationExecutionContext.empty() as the
        // context.
        return perform(operationKlass, apiKlass, injector, OperationExecutionContext.empty());
    }

    @Override
    public <T, O extends Operation<T>> T perform(Class<? extends O> operationKlass, Class<O> apiKlass,
            Injector injector, OperationExecutionContext context) {
        try {
            enterRepositoryScope(context);

            SdkScopes.OPERATION.enter();
            // applyTo runs only after enter, so the context's values are placed into the operation
            // scope opened for this call.
            context.applyTo(SdkScopes.OPERATION);
            return performScoped(operationKlass, injector);
        } finally {
            // Exit order mirrors entry: the operation scope is left first, then the repository
            // scope.
            SdkScopes.OPERATION.exit();
            exitRepositoryScope(context);
        }
    }

    private <T, O extends Operation<T>> T performScoped(Class<? extends O> operationKlass, Injector injector) {
        try {
            // The dependencies declared through @HasDependencies on the operation's annotations are
            // bound, as singletons, in a child injector for this one operation.
            Injector operationInjector = injector.createChildInjector(DependenciesOperationModule.create(operationKlass));
            // The instance comes from the child injector so it can receive the per-operation
            // dependencies, and that same injector is passed on to the invocation handler.
            Operation<T> operation = operationInjector.getInstance(operationKlass);
            return perform(operation, operationInjector);
        } catch (ExceptionInInitializerError | ProvisionException e) {
            // Guice can wrap a failure in an ExceptionInInitializerError, so the cause is looked
            // up through getRootCause rather than taken directly.
            Throwable cause = getRootCause(e);
            if (cause != null) {
                handleOutOfScopeException(operationKlass, cause);
                // throwIfUnchecked rethrows the cause only when it is a RuntimeException or an
                // Error. A checked cause, or a null one, falls through to rethrowing the original
                // exception.
                Throwables.throwIfUnchecked(cause);
            }
            throw e;
        }
    }

    private @Nullable Throwable getRootCause(Throwable e) {
        // Peels at most two layers: the direct cause, and that cause's own cause if it is an
        // ExceptionInInitializerError. For example, ProvisionException →
        // ExceptionInInitializerError → OutOfScopeException yields the OutOfScopeException. The
        // result is null when the exception has no cause.
        Throwable cause = e.getCause();
        if (cause instanceof ExceptionInInitializerError) {
            cause = cause.getCause();
        }
        return cause;
    }

    private void handleOutOfScopeException(Class<?> operationKlass, Throwable cause) {
        // Only OutOfScopeException is converted. Any other cause returns normally, and the caller
        // rethrows it.
        if (cause instanceof OutOfScopeException) {
            throw new ConnectorException(
                    MessageFormat.format("Could not inject dependencies into {0}.", operationKlass.getName()), cause);
        }
    }

    private void enterRepositoryScope(OperationExecutionContext context) {
        if (context.hasInstance(ArtifactRepository.class)) {
            ArtifactRepository repository = context.getInstance(ArtifactRepository.class);
            SdkScopes.REPOSITORY.enterFor(repository);
        }
    }

    private void exitRepositoryScope(OperationExecutionContext context) {
        // Uses the same test as enterRepositoryScope, so the exit pairs with the entry.
        if (context.hasInstance(ArtifactRepository.class)) {
            SdkScopes.REPOSITORY.exit();
        }
    }

    @Override
    public OperationInvocationHandler getInvocationHandler() {
        return invocationHandler;
    }

    /**
     * Protected hook that subclasses can override to change how the built operation runs. The
     * default wraps the child injector in an OperationContext for the invocation handler.
     */
    protected <T> T perform(Operation<T> operation, Injector injector) {
        return invocationHandler.perform(operation, new OperationContext(injector));
    }

}
