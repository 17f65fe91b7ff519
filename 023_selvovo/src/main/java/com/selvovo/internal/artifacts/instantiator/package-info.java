@NonNullByDefault
package com.selvovo.internal.artifacts.instantiator;

import org.eclipse.jdt.annotation.NonNullByDefault;
