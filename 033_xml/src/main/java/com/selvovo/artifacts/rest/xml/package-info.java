/**
 * Types in this package are non-null by default unless marked Nullable.
 */
@NonNullByDefault
package com.selvovo.artifacts.rest.xml;

import org.eclipse.jdt.annotation.NonNullByDefault;
