/*
 * Builds a Gson TypeAdapter for one target type by reflectively instantiating a given adapter
 * class. createTypeAdapter calls createInstance, which prefers a public constructor taking exactly
 * one Gson argument and otherwise falls back to the no-argument constructor. Any reflection
 * failure is wrapped in an IllegalStateException that names the adapter class.
 */
package com.selvovo.internal.artifacts.serialization;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.selvovo.artifacts.serialization.spi.AbstractTypeAdapterFactory;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Optional;

public class ReflectiveTypeAdapterFactory extends AbstractTypeAdapterFactory {

	/**
	 * The adapter class to instantiate; it needs a public Gson-only constructor or a no-argument
	 * constructor, otherwise createTypeAdapter throws.
	 */
	private final Class<? extends TypeAdapter<?>> classOfTypeAdapter;

	public ReflectiveTypeAdapterFactory(final Class<?> classOfType,
			final Class<? extends TypeAdapter<?>> classOfTypeAdapter) {
		super(classOfType);
		this.classOfTypeAdapter = classOfTypeAdapter;
	}

	@Override
	protected TypeAdapter<?> createTypeAdapter(Gson gson) {
		try {
			return createInstance(gson);
		} catch (InstantiationException | IllegalAccessException | InvocationTargetException
				| IllegalArgumentException | NoSuchMethodException | SecurityException e) {
			throw new IllegalStateException(MessageFormat.format("Could not instantiate type adapter of type {0}",
					classOfTypeAdapter.getName()), e);
		}
	}

	@SuppressWarnings("unchecked")
	private TypeAdapter<?> createInstance(final Gson gson)
			throws InstantiationException, IllegalAccessException, InvocationTargetException, IllegalArgumentException,
			NoSuchMethodException, SecurityException {
		// getConstructors returns only public constructors, so a non-public Gson constructor is
		// ignored and the no-argument path is taken.
		final Constructor<?>[] constructors = classOfTypeAdapter.getConstructors();
		if (constructors.length != 0) {
			final Optional<Constructor<?>> constructor = getGsonArgumentConstructor(constructors);
			if (constructor.isPresent()) {
				return (TypeAdapter<?>) constructor.get().newInstance(gson);
			}
		}
		// Reached when there is no public single-Gson constructor; getDeclaredConstructor also
		// finds a non-public one, but calling it where it is not accessible throws
		// IllegalAccessException, which createTypeAdapter wraps.
		return classOfTypeAdapter.getDeclaredConstructor().newInstance();
	}

	private Optional<Constructor<?>> getGsonArgumentConstructor(final Constructor<?>[] constructors) {
		return Arrays.asList(constructors).stream()
				.filter(c -> c.getParameters().length == 1 && c.getParameters()[0].getType() == Gson.class).findFirst();
	}

}
