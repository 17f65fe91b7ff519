@NonNullByDefault
package com.selvovo.internal.artifacts.jface;

import org.eclipse.jdt.annotation.NonNullByDefault;
