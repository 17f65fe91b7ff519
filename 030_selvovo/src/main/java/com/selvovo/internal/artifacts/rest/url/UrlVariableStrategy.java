/*
 * Turns one parsed URL variable into its value, or into null.
 */
package com.selvovo.internal.artifacts.rest.url;

import org.eclipse.jdt.annotation.Nullable;

public interface UrlVariableStrategy {
    @Nullable
    Object resolve(UrlVariableMatch variableMatch);
}
