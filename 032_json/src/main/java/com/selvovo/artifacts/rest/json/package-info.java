@NonNullByDefault
package com.selvovo.artifacts.rest.json;

import org.eclipse.jdt.annotation.NonNullByDefault;
