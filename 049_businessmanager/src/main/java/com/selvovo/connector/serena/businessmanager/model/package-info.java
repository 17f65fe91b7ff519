@NonNullByDefault
package com.selvovo.connector.serena.businessmanager.model;

import org.eclipse.jdt.annotation.NonNullByDefault;
