/*
 * Binds service types that are declared through meta-annotations on a class. calculateDependencies
 * looks at each annotation on the class. When that annotation's own type carries HasDependencies,
 * it collects the Dependency entries in declaration order. create passes that list to the
 * constructor, which keeps an immutable copy. configure then binds each declared type to its
 * provider class as a singleton.
 */
package com.selvovo.internal.artifacts.modules;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.inject.Scopes;
import com.selvovo.internal.artifacts.operation.Dependency;
import com.selvovo.internal.artifacts.operation.HasDependencies;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Provider;

/**
 * A module binding, as singletons, the dependencies declared through {@link HasDependencies} on the annotations of a
 * class.
 */
public class DependenciesOperationModule extends OperationModule {

	static List<Dependency> calculateDependencies(Class<?> klass) {
		Preconditions.checkNotNull(klass);
		List<Dependency> dependencies = new ArrayList<Dependency>();
		// getAnnotations also returns Inherited annotations from superclasses. A class with no
		// such annotations yields an empty list, and configure then binds nothing.
		for (Annotation annotation : klass.getAnnotations()) {
			HasDependencies hasDependencies = annotation.annotationType().getAnnotation(HasDependencies.class);
			if (hasDependencies != null) {
				for (Dependency dependency : hasDependencies.value()) {
					dependencies.add(dependency);
				}
			}
		}
		return dependencies;
	}

	public static DependenciesOperationModule create(Class<?> klass) {
		return new DependenciesOperationModule(calculateDependencies(klass));
	}

	private final List<Dependency> dependencies;

	DependenciesOperationModule(List<Dependency> dependencies) {
		this.dependencies = ImmutableList.copyOf(dependencies);
	}

	@Override
	protected void configure() {
		// If two entries name the same type, Guice rejects the second binding when the injector is
		// created.
		for (Dependency dependency : dependencies) {
			addDependency(dependency.type(), dependency.provider());
		}
	}

	@SuppressWarnings("unchecked")
	private <D> void addDependency(Class<D> type, Class<? extends Provider<?>> providerClass) {
		bind(type).toProvider((Class<? extends Provider<? extends D>>) providerClass).in(Scopes.SINGLETON);
	}
}
