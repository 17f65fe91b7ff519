/*
 * Directions a sync can run: in, out, both ways, or none.
 */
package com.selvovo.internal.sync.studio.ui.model;

public enum SyncDirection {
	In, Out, InOut, None;
}
