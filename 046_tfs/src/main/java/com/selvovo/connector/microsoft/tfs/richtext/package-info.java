@NonNullByDefault
package com.selvovo.connector.microsoft.tfs.richtext;

import org.eclipse.jdt.annotation.NonNullByDefault;
