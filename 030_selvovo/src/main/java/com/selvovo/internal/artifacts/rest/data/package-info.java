@NonNullByDefault
package com.selvovo.internal.artifacts.rest.data;

import org.eclipse.jdt.annotation.NonNullByDefault;
