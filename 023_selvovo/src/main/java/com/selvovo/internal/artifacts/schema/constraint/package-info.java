/**
 * Makes types in this package non-null unless stated otherwise.
 */
@NonNullByDefault
package com.selvovo.internal.artifacts.schema.constraint;

import org.eclipse.jdt.annotation.NonNullByDefault;
