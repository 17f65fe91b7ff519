@NonNullByDefault
package com.selvovo.artifacts.schema.constraint;

import org.eclipse.jdt.annotation.NonNullByDefault;
