@NonNullByDefault
package com.selvovo.internal.artifacts.registry;

import org.eclipse.jdt.annotation.NonNullByDefault;
