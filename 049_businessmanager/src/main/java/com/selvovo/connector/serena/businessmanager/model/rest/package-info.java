@NonNullByDefault
package com.selvovo.connector.serena.businessmanager.model.rest;

import org.eclipse.jdt.annotation.NonNullByDefault;
