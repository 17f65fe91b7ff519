/*
 * Typed keys for authentication state, such as those that
 * AuthenticationOperation.addAuthenticationState stores and AuthenticationState.get reads. The
 * static factories fix the value type, with shortcuts for String, Long, Boolean and Double, and a
 * list factory that also records the element type.
 */
package com.selvovo.artifacts.spi.authentication;

import com.google.common.base.Preconditions;
import com.google.inject.util.Types;
import com.selvovo.artifacts.annotations.NoExtend;
import com.selvovo.artifacts.spi.state.StateKey;

import java.util.List;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Represents a key in the system for pieces of state necessary for authenticating against an ALM system.
 * 
 * 
 */
@NoExtend
public class AuthenticationStateKey<T> extends StateKey<T> {

	/**
	 * The identifier and type go unchanged to StateKey, and no component type is recorded.
	 */
	public static <T> AuthenticationStateKey<T> createKey(String identifier, Class<T> type) {
		return new AuthenticationStateKey<T>(identifier, type);
	}

	public static AuthenticationStateKey<String> createStringKey(String identifier) {
		return new AuthenticationStateKey<String>(identifier, String.class);
	}

	public static AuthenticationStateKey<Long> createLongKey(String identifier) {
		return new AuthenticationStateKey<Long>(identifier, Long.class);
	}

	public static AuthenticationStateKey<Boolean> createBooleanKey(String identifier) {
		return new AuthenticationStateKey<Boolean>(identifier, Boolean.class);
	}

	public static AuthenticationStateKey<Double> createDoubleKey(String identifier) {
		return new AuthenticationStateKey<Double>(identifier, Double.class);
	}

	/**
	 * List.class cannot be statically typed as Class<T> for a generic T, so the cast is unchecked.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends List<C>, C> AuthenticationStateKey<T> createListKey(String identifier,
			Class<C> componentType) {
		// A null component type fails here with this message, before Types.listOf is called.
		Preconditions.checkNotNull(componentType, "Must provide a component type");
		// Types.listOf builds the type List<C>, and its raw type is List. For example,
		// createListKey("groups", String.class) gives a key of type List with component String.
		Class<T> keyType = (Class<T>) Types.listOf(componentType).getRawType();
		return new AuthenticationStateKey<T>(identifier, keyType, componentType);
	}

	/**
	 * Used by list keys, and the component type may be null.
	 */
	protected AuthenticationStateKey(String identifier, Class<T> type, @Nullable Class<?> componentType) {
		super(identifier, type, componentType);
	}

	/**
	 * Used by scalar keys, which record no component type.
	 */
	protected AuthenticationStateKey(String identifier, Class<T> type) {
		super(identifier, type);
	}

}
