/**
 * Treats unannotated types in this package as non-null, hence the explicit Nullable marks.
 */
@NonNullByDefault
package com.selvovo.connector.thoughtworks.mingle.search;

import org.eclipse.jdt.annotation.NonNullByDefault;
