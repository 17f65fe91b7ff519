@NonNullByDefault
package com.selvovo.connector.github.issues.artifact.options;

import org.eclipse.jdt.annotation.NonNullByDefault;
