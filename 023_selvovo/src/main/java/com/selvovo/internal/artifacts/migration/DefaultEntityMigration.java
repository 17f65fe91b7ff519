/*
 * Migrates one legacy entity toward the schema supplied by an EntityMigrationStrategy. The
 * constructor compares the legacy and current schemas through a MigrationPolicy and builds a
 * resolver that sees only bindings tagged with the strategy's entity type. When migration is not
 * needed, migrate hands back the legacy entity unchanged. Otherwise the resolver picks a
 * MigrateEntityOperation class, falling back to NoopMigrationOperation when the policy allows, and
 * the injector's OperationHandler runs it with a context anchored on the legacy entity. The
 * optional repository, when present, is added to that context and to the condition evaluator.
 */
package com.selvovo.internal.artifacts.migration;

import com.google.inject.Injector;
import com.selvovo.artifacts.ArtifactConnector;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.SchemaDelta;
import com.selvovo.artifacts.exceptions.EntityMigrationException;
import com.selvovo.artifacts.migration.EntityMigration;
import com.selvovo.artifacts.migration.MigrationResult;
import com.selvovo.artifacts.spi.Operation;
import com.selvovo.artifacts.spi.migration.MigrateEntityOperation;
import com.selvovo.internal.artifacts.binding.EntityTypeCondition;
import com.selvovo.internal.artifacts.binding.OperationBinding;
import com.selvovo.internal.artifacts.binding.OperationBindingResolver;
import com.selvovo.internal.artifacts.binding.OperationConditionEvaluator;
import com.selvovo.internal.artifacts.operation.OperationExecutionContext;
import com.selvovo.internal.artifacts.operation.OperationHandler;

import java.util.Set;
import java.util.stream.Collectors;

import org.eclipse.jdt.annotation.Nullable;

public class DefaultEntityMigration<E extends Entity> extends EntityMigration<E> {

    private final E legacyEntity;
    private final Injector injector;

    private final @Nullable ArtifactRepository repository;

    private final EntityMigrationStrategy strategy;
    private final MigrationPolicy policy;
    private final OperationBindingResolver bindingResolver;

    public DefaultEntityMigration(@Nullable ArtifactRepository repository, E legacyEntity, Injector injector,
            Set<OperationBinding> bindings, EntityMigrationStrategy strategy) {
        this.repository = repository;
        this.legacyEntity = legacyEntity;
        this.injector = injector;
        this.strategy = strategy;
        this.policy = new MigrationPolicy(legacyEntity.getSchema(), strategy.getCurrentSchema());
        // Must stay after the assignments above, because the resolver's filter reads strategy and
        // the context it is built with reads legacyEntity and repository.
        this.bindingResolver = createResolver(injector, bindings);
    }

    private OperationBindingResolver createResolver(Injector injector, Set<OperationBinding> bindings) {
        // Keeps a binding only if its condition set contains an EntityTypeCondition equal to one
        // built from the strategy's binding class, so bindings registered for other entity types
        // are never considered.
        Set<OperationBinding> typeBindings = bindings.stream()
                .filter(b -> b.getConditions().contains(new EntityTypeCondition(strategy.getBindingClass())))
                .collect(Collectors.toSet());
        return new OperationBindingResolver(typeBindings, createConditionEvaluator(injector), createOperationContext());
    }

    private OperationConditionEvaluator createConditionEvaluator(Injector injector) {
        // Without a repository, as for repository migrations, the evaluator is built from the
        // injector alone.
        if (repository != null) {
            return new OperationConditionEvaluator(injector, repository);
        } else {
            return new OperationConditionEvaluator(injector);
        }
    }

    @Override
    public boolean isMigrationRequired() {
        // True when the schemas differ in any way or the strategy reports a need; the base
        // strategy answers false, so by default the schema delta alone decides.
        return policy.requiresSchemaMigration() || strategy.isMigrationRequired(legacyEntity);
    }

    @Override
    public MigrationResult<E> migrate() throws EntityMigrationException {
        if (!isMigrationRequired()) {
            // Nothing to do, so the legacy instance itself is wrapped as the result and no
            // operation runs.
            return new DefaultMigrationResult<>(legacyEntity);
        }
        // Binding resolution can throw EntityMigrationException before any operation runs.
        return perform(computeBinding());
    }

    private MigrationResult<E> perform(Class<? extends MigrateEntityOperation<E>> operation) {
        // The handler is fetched from the injector on each call, and its result is cast to the
        // entity's type parameter without a runtime check.
        OperationHandler handler = injector.getInstance(OperationHandler.class);
        return (MigrationResult<E>) handler.perform(operation, MigrateEntityOperation.class, injector,
                createOperationContext());
    }

    private OperationExecutionContext createOperationContext() {
        // Each call builds a fresh context, so the context used during binding resolution and the
        // one passed to the handler are separate instances with the same entries.
        OperationExecutionContext context = new OperationExecutionContext();
        context.anchorEntity(legacyEntity);
        // The strategy hook runs before the repository entries and the operation type are added.
        strategy.enhanceOperationContext(context);
        enhanceContext(context, repository);
        context.putOperation(operationClass());
        return context;
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    private static Class<? extends Operation<?>> operationClass() {
        return (Class) MigrateEntityOperation.class;
    }

    private void enhanceContext(OperationExecutionContext context, @Nullable ArtifactRepository repository) {
        // With no repository, the context carries neither the repository nor its artifact service.
        if (repository != null) {
            context.put(repository);
            ArtifactConnector connector = injector.getInstance(ArtifactConnector.class);
            context.put(connector.getArtifactService(repository));
        }
    }

    private <O extends MigrateEntityOperation<E>> Class<O> computeBinding() {
        Class<? extends MigrateEntityOperation> binding = bindingResolver.resolveBinding(MigrateEntityOperation.class);
        // Null means no binding passed the entity type filter and its conditions.
        if (binding == null) {
            // Throws when the schema change demands real entity work; otherwise the no-op
            // operation is used.
            checkPolicyWithAbsentBinding();
            return (Class<O>) NoopMigrationOperation.class;
        }
        return (Class<O>) binding;
    }

    private void checkPolicyWithAbsentBinding() {
        if (policy.requiresEntityMigration()) {
            throw new EntityMigrationException("Unable to migrate entity. Connector does not support migrating "
                    + legacyEntity.toString() + ".");
        }
    }

    @Override
    public SchemaDelta getSchemaDelta() {
        // Returns the delta the policy computed in the constructor; it is not recomputed.
        return policy.getSchemaDelta();
    }
}
