@NonNullByDefault
package com.selvovo.internal.artifacts.state;

import org.eclipse.jdt.annotation.NonNullByDefault;
