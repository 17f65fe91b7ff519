@NonNullByDefault
package com.selvovo.artifacts.types;

import org.eclipse.jdt.annotation.NonNullByDefault;
