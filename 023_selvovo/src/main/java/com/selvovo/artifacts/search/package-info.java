@NonNullByDefault
package com.selvovo.artifacts.search;

import org.eclipse.jdt.annotation.NonNullByDefault;
