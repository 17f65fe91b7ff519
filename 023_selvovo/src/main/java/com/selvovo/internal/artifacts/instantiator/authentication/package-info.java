@NonNullByDefault
package com.selvovo.internal.artifacts.instantiator.authentication;

import org.eclipse.jdt.annotation.NonNullByDefault;
