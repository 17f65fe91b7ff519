@NonNullByDefault
package com.selvovo.artifacts.serialization;

import org.eclipse.jdt.annotation.NonNullByDefault;
