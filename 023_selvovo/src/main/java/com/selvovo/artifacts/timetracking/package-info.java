@NonNullByDefault
package com.selvovo.artifacts.timetracking;

import org.eclipse.jdt.annotation.NonNullByDefault;
