@NonNullByDefault
package com.selvovo.artifacts.registry;

import org.eclipse.jdt.annotation.NonNullByDefault;
