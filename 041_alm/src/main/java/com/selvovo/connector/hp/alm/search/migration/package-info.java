@NonNullByDefault
package com.selvovo.connector.hp.alm.search.migration;

import org.eclipse.jdt.annotation.NonNullByDefault;
