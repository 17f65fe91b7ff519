/**
 * Makes parameters and returns non-null unless marked Nullable.
 */
@NonNullByDefault
package com.selvovo.internal.artifacts.javatransport;

import org.eclipse.jdt.annotation.NonNullByDefault;
