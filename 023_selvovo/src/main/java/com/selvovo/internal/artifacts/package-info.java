/**
 * Types in this package default to non-null unless they are marked Nullable.
 */
@NonNullByDefault
package com.selvovo.internal.artifacts;

import org.eclipse.jdt.annotation.NonNullByDefault;
