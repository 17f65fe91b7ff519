@NonNullByDefault
package com.selvovo.metrics;

import org.eclipse.jdt.annotation.NonNullByDefault;
