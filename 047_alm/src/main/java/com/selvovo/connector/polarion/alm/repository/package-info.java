/**
 * Makes non-null the default for every unannotated type in this package.
 */
@NonNullByDefault
package com.selvovo.connector.polarion.alm.repository;

import org.eclipse.jdt.annotation.NonNullByDefault;
