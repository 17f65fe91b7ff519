package com.selvovo.internal.sync.studio.ui;

/**
 * The studio's name for the commons content provider of a collection input.
 */
public class CollectionContentProvider extends com.selvovo.commons.ui.CollectionContentProvider {
}
