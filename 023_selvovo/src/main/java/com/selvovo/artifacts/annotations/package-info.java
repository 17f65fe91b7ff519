@NonNullByDefault
package com.selvovo.artifacts.annotations;

import org.eclipse.jdt.annotation.NonNullByDefault;
