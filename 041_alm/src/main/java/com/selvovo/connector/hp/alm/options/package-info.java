@NonNullByDefault
package com.selvovo.connector.hp.alm.options;

import org.eclipse.jdt.annotation.NonNullByDefault;
