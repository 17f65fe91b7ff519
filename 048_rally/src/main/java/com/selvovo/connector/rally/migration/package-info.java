/**
 * Types in this package's signatures are non-null unless annotated otherwise.
 */
@NonNullByDefault
package com.selvovo.connector.rally.migration;

import org.eclipse.jdt.annotation.NonNullByDefault;
