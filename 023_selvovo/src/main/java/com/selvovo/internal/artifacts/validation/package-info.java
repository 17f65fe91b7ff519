@NonNullByDefault
package com.selvovo.internal.artifacts.validation;

import org.eclipse.jdt.annotation.NonNullByDefault;
