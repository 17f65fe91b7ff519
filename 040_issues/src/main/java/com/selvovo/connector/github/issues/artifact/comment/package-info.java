@NonNullByDefault
package com.selvovo.connector.github.issues.artifact.comment;

import org.eclipse.jdt.annotation.NonNullByDefault;
