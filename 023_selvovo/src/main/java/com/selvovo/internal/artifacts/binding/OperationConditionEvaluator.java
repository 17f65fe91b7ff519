/*
 * Evaluates operation conditions and creates operation bindings. Condition instances come from a
 * private Guice injector built from OperationConditionModule, which forwards repository lookups to
 * the connector's injector. Each evaluation runs through runInScope, which enters the operation
 * scope, and the repository scope when a repository was given, then exits them afterwards.
 * newOperationBinding merges explicit context conditions with those read from the operation
 * class's annotations.
 */
package com.selvovo.internal.artifacts.binding;

import com.google.common.base.Throwables;
import com.google.inject.Guice;
import com.google.inject.Injector;
import com.google.inject.ProvisionException;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.spi.Operation;
import com.selvovo.artifacts.spi.conditional.OperationCondition;
import com.selvovo.internal.artifacts.modules.SdkScopes;
import com.selvovo.internal.artifacts.operation.OperationExecutionContext;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.function.Supplier;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Object which evaluates {@link OperationCondition}s for registered bindings.
 */
public class OperationConditionEvaluator implements OperationBindingFactory {

	/**
	 * Set only by the two-argument constructor; when it is null, no repository scope is entered
	 * and ArtifactRepository is not seeded.
	 */
	@Nullable
	private ArtifactRepository repository;
	private final Injector injector;

	public OperationConditionEvaluator(Injector connectorInjector) {
		this.injector = Guice.createInjector(new OperationConditionModule(connectorInjector));
	}

	public OperationConditionEvaluator(Injector connectorInjector, ArtifactRepository repository) {
		this(connectorInjector);
		this.repository = repository;
	}

	/**
	 * Checks if a condition class is satisfied for a particular domain entity.
	 */
	public boolean isSatisfied(Class<? extends OperationCondition> conditionClass,
			Supplier<Entity> anchorEntitySupplier) {
		// create runs in its own scope, so the instance is obtained inside an inner scope, and
		// isSatisfied then runs after that inner exit but still within this outer one.
		return runInScope(() -> create(conditionClass).isSatisfied(anchorEntitySupplier.get()));
	}

	public boolean isSatisfied(OperationBinding binding, OperationExecutionContext context) {
		return runInScope(() -> binding.isSatisfied(this, context));
	}

	private <T> T runInScope(Callable<T> callable) {
		enterScopes();
		try {
			return callable.call();
		} catch (ProvisionException e) {
			throw handleProvisionException(e);
		} catch (Exception e) {
			Throwables.throwIfUnchecked(e);
			throw new IllegalStateException(e);
		} finally {
			// Leaves the entered scopes even when the call throws.
			exitScopes();
		}
	}

	private RuntimeException handleProvisionException(ProvisionException e) {
		Throwable cause = e.getCause();
		Throwables.throwIfUnchecked(cause);
		return new IllegalStateException(cause);
	}

	private void exitScopes() {
		SdkScopes.OPERATION.exit();
		if (repository != null) {
			SdkScopes.REPOSITORY.exit();
		}
	}

	private void enterScopes() {
		SdkScopes.OPERATION.enter();
		ArtifactRepository scopeRepository = repository;
		if (scopeRepository != null) {
			SdkScopes.REPOSITORY.enterFor(scopeRepository);
			SdkScopes.OPERATION.seed(ArtifactRepository.class, scopeRepository);
		}
	}

	private OperationCondition create(Class<? extends OperationCondition> conditionClass) {
		return runInScope(() -> injector.getInstance(conditionClass));
	}

	/**
	 * Request the creation of a new Operation binding, based on Operation class and possible contextual conditions.
	 */
	@Override
	public <O extends Operation<?>> OperationBinding newOperationBinding(Class<O> spiClass,
			Class<? extends O> operationClass, ContextAwareCondition... conditions) {
		// A set, so a context condition equal to one derived from annotations is kept once; the
		// collector may throw IllegalStateException on a @NotConditional conflict.
		Set<OperationCondition> allConditions = new HashSet<>();
		allConditions.addAll(Arrays.asList(conditions));
		allConditions.addAll(collectConditionsFromOperation(operationClass));
		return new OperationBinding(spiClass, operationClass, allConditions);
	}

	private Set<? extends OperationCondition> collectConditionsFromOperation(
			Class<? extends Operation<?>> operationClass) {
		return new OperationConditionCollector(operationClass).collectFromAnnotations();
	}
}
