@NonNullByDefault
package com.selvovo.connector.github.issues;

import org.eclipse.jdt.annotation.NonNullByDefault;
