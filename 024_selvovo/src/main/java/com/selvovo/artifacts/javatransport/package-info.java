/**
 * Makes parameters and returns non-null unless marked Nullable.
 */
@NonNullByDefault
package com.selvovo.artifacts.javatransport;

import org.eclipse.jdt.annotation.NonNullByDefault;
