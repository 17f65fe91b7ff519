/**
 * Makes non-null the default for declarations in this schema package.
 */
@NonNullByDefault
package com.selvovo.connector.microsoft.tfs.schema.test;

import org.eclipse.jdt.annotation.NonNullByDefault;
