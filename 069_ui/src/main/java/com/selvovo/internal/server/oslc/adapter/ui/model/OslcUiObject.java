/*
 * Abstract base for OSLC tree nodes that adds nothing to ServerUiObject.
 */
package com.selvovo.internal.server.oslc.adapter.ui.model;

import com.selvovo.internal.sync.studio.ui.views.configuration.model.ServerUiObject;

public abstract class OslcUiObject extends ServerUiObject {

}
