@NonNullByDefault
package com.selvovo.internal.artifacts.instantiator.connector;

import org.eclipse.jdt.annotation.NonNullByDefault;
