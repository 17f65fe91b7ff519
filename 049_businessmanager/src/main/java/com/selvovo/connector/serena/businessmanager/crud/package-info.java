/**
 * Eclipse null analysis treats unannotated types here as non-null.
 */
@NonNullByDefault
package com.selvovo.connector.serena.businessmanager.crud;

import org.eclipse.jdt.annotation.NonNullByDefault;
