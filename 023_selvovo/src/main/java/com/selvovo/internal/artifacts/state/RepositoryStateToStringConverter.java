/*
 * Renders a repository state store as text, one "identifier : value" line per key, joined with
 * newlines. Lists become bracketed, comma-separated items. Primitives, their supported wrappers
 * and enums use toString, and any other object is shown by reading its own declared fields
 * reflectively.
 */
package com.selvovo.internal.artifacts.state;

import com.google.common.base.Joiner;
import com.selvovo.artifacts.spi.state.StateKey;

import java.lang.reflect.Field;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class RepositoryStateToStringConverter {

	private final StateStore store;

	public RepositoryStateToStringConverter(DefaultRepositoryState repositoryState) {
		this.store = repositoryState.getStore();
	}

	public String getStringRepresentation() {
		return store.getKeys().stream() //
				.map(k -> toString(k, store.getValueChecked(k))) //
				.collect(Collectors.joining("\n"));
	}

	private String toString(StateKey<?> key, Object value) {
		return MessageFormat.format("{0} : {1}", key.getIdentifier(), getValueAsString(value));
	}

	@SuppressWarnings("unchecked")
	private String getValueAsString(Object value) {
		// Each element is rendered on its own, so a list of enum constants A and B becomes "[A,
		// B]" and object elements render reflectively.
		if (value instanceof List<?>) {
			String string = ((List<?>) value).stream() //
					.map(o -> getSingleValueAsString(o)) //
					.collect(Collectors.joining(", "));

			return MessageFormat.format("[{0}]", string);
		}

		return getSingleValueAsString(value);
	}

	@SuppressWarnings("unchecked")
	private String getSingleValueAsString(Object value) {
		Class<? extends Object> type = value.getClass();

		if (isPrimitive(type) || isEnum(type)) {
			return value.toString();
		}

		return getStringReflectively(value);
	}

	private boolean isPrimitive(Class<?> type) {
		return type.isPrimitive() || StateStoreBuilder.SUPPORTED_PRIMITVE_WRAPPER_TYPES.contains(type);
	}

	private boolean isEnum(Class<?> type) {
		return Enum.class.isAssignableFrom(type);
	}

	private String getStringReflectively(Object pojo) {

		try {
			// Only fields declared on the value's own class are read, so inherited fields don't
			// appear, and null fields are skipped.
			Field[] fields = pojo.getClass().getDeclaredFields();
			List<String> values = new ArrayList<>();
			for (Field field : fields) {
				if (!field.isSynthetic()) {
					field.setAccessible(true);
					Object value = field.get(pojo);
					if (value != null) {
						values.add(MessageFormat.format("{0} : {1}", field.getName(), value.toString()));
					}
				}
			}
			// Quoted braces are literal in MessageFormat, so fields host "x" and port 80 give
			// "{host : x, port : 80}".
			return MessageFormat.format("'{'{0}'}'", Joiner.on(", ").join(values));
		} catch (IllegalArgumentException | IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

}
