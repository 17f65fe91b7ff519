@NonNullByDefault
package com.selvovo.connector.github.issues.repository;

import org.eclipse.jdt.annotation.NonNullByDefault;
