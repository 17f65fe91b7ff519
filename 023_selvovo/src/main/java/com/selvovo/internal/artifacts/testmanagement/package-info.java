@NonNullByDefault
package com.selvovo.internal.artifacts.testmanagement;

import org.eclipse.jdt.annotation.NonNullByDefault;
