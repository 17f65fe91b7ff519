@NonNullByDefault
package com.selvovo.internal.artifacts.modules;

import org.eclipse.jdt.annotation.NonNullByDefault;
