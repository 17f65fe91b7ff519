@NonNullByDefault
package com.selvovo.internal.artifacts.rest.url;

import org.eclipse.jdt.annotation.NonNullByDefault;
