/**
 * Eclipse null analysis treats every unannotated type in this package as non-null.
 */
@NonNullByDefault
package com.selvovo.connector.versionone.operation.migration;

import org.eclipse.jdt.annotation.NonNullByDefault;
