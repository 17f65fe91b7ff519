@NonNullByDefault
package com.selvovo.internal.artifacts.instantiator.osgi;

import org.eclipse.jdt.annotation.NonNullByDefault;
