/**
 * Parameters, returns and fields here are non-null unless explicitly marked Nullable.
 */
@NonNullByDefault
package com.selvovo.artifacts.cache;

import org.eclipse.jdt.annotation.NonNullByDefault;
