package com.selvovo.artifacts.spi;

import com.google.common.base.Preconditions;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * An object that can configure configurable parameters of {@link Configurable} objects.
 */
public abstract class Configurator<T extends Configurable> {
	private final Class<T> configurableType;

	protected Configurator() {
		// Resolved once at construction from the subclass's declaration.
		this.configurableType = determineConfigurableType();
	}

	@SuppressWarnings("unchecked")
	private Class<T> determineConfigurableType() {
		// Only the direct superclass is read. A subclass must extend Configurator<X> with a
		// concrete class X. A raw subclass fails the state check, and a type variable in that
		// position fails the Class cast.
		Type genericSuperclass = getClass().getGenericSuperclass();
		Preconditions.checkState(genericSuperclass instanceof ParameterizedType, "Configurators must be typed");
		ParameterizedType parameterizedType = (ParameterizedType) genericSuperclass;
		return (Class<T>) parameterizedType.getActualTypeArguments()[0];
	}

	public abstract void configure(T configurable);

	/**
	 * True if this configurator applies to instances of the given type.
	 */
	public boolean matches(Class<?> type) {
		return configurableType.isAssignableFrom(type);
	}

	Class<T> getConfigurableType() {
		return configurableType;
	}
}
