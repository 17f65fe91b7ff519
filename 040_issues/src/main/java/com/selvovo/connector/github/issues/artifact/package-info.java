@NonNullByDefault
package com.selvovo.connector.github.issues.artifact;

import org.eclipse.jdt.annotation.NonNullByDefault;
