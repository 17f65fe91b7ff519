/*
 * Lists the two rendering choices: none or rendered.
 */
package com.selvovo.htl.internal.server.core.service;

public enum RenderingMode {
	NONE, RENDERED;
}
