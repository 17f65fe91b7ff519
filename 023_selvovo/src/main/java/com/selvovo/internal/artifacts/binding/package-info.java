@NonNullByDefault
package com.selvovo.internal.artifacts.binding;

import org.eclipse.jdt.annotation.NonNullByDefault;
