@NonNullByDefault
package com.selvovo.connector.microsoft.tfs.options;

import org.eclipse.jdt.annotation.NonNullByDefault;
