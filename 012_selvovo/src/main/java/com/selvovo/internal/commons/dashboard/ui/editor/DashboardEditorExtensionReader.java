package com.selvovo.internal.commons.dashboard.ui.editor;

import com.selvovo.commons.dashboard.ui.editor.IDashboardEditorPageFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.mylyn.commons.core.ExtensionPointReader;

/**
 * Reads dashboard pages from the extension point
 * 
 */
public class DashboardEditorExtensionReader {
	/**
	 * The dashboard editor extension point id
	 */
	
	private static final String DASHBOARD_EDITOR_EXTENSION_POINT = "dashboardEditors";
	
	/**
	 * The editor definition element
	 */
	private static final String EDITOR_ELEMENT = "editor";
	
	/**
	 * The id of the editor to contribute to
	 */
	private static final String PARENT_EDITOR_ID_ELEMENT = "parentEditorId";
	
	/**
	 * The index of the page - this is used to indicate the order in which the pages should be placed
	 */
	 private static final String INDEX_ATTRIBUTE = "index";

	/**
	 * Pages with a numeric index come first, in ascending order, followed by pages that have no
	 * index. Pages that share an index keep their read order. Example: indexes 2, none, 0 give the
	 * order 0, 2, none.
	 */
	public static List<IDashboardEditorPageFactory> readDashboardPages(final String parentEditorId) {
		final Map<Integer, List<IDashboardEditorPageFactory>> indexedPages = new HashMap<Integer, List<IDashboardEditorPageFactory>> ();
		ExtensionPointReader<IDashboardEditorPageFactory> reader = new ExtensionPointReader<IDashboardEditorPageFactory>(
				"com.selvovo.commons.dashboard.ui", DASHBOARD_EDITOR_EXTENSION_POINT, EDITOR_ELEMENT,
				IDashboardEditorPageFactory.class) {

			@Override
			protected IDashboardEditorPageFactory readElement(IConfigurationElement element, MultiStatus result) {
				IDashboardEditorPageFactory editorFactory = super.readElement(element, result);
				readDashboardEditor(editorFactory,parentEditorId,element, indexedPages,result);
				return editorFactory;
			}

		};

		reader.read();

		List<Integer> keys = new ArrayList<Integer>(indexedPages.keySet());
		List<IDashboardEditorPageFactory> pages = new ArrayList<IDashboardEditorPageFactory>();

		Collections.sort(keys);

		for (Integer i : keys) {
			// Any index below zero except -1 sorts before 0. An explicit index of -1 counts as no
			// index.
			if (i == -1) { // -1 indicates pages with no order specified. 
				continue;
			}
			List<IDashboardEditorPageFactory> factories = indexedPages.get(i);
			if (factories != null) {
				pages.addAll(factories);
			}
		}

		// Pages without an index, or with an unparseable one, go last.
		List<IDashboardEditorPageFactory> factories = indexedPages.get(-1);
		if (factories != null) {
			pages.addAll(factories);
		}

		return pages;
	}

	/*
	 * Adds pages from the dashboard pages to the specified map 
	 */
	private static void readDashboardEditor(IDashboardEditorPageFactory editor,
			String parentEditorId,
			IConfigurationElement element,
			Map<Integer, List<IDashboardEditorPageFactory>> pages, MultiStatus result) {

		// A blank or whitespace-only value counts as absent, on this side and for parentEditorId.
		String editorToContributeTo = element.getAttribute(PARENT_EDITOR_ID_ELEMENT);

		// if anything contains an empty string, change it to null
		if(parentEditorId != null && parentEditorId.trim().length() == 0) {
			parentEditorId = null; 
		}

		if(editorToContributeTo != null && editorToContributeTo.trim().length() == 0) {
			editorToContributeTo = null; 
		}

		// If we have specified a parent editor id then we only accept elements with the correct id
		if(parentEditorId != null) {
			if(!parentEditorId.equals(editorToContributeTo)){
				return;
			}
		} else {
			if (parentEditorId == null  && editorToContributeTo != null)  {
				return;
			}
		}

		String indexString =  element.getAttribute(INDEX_ATTRIBUTE);
		int index = -1;

		// parseInt does not trim, so " 3" fails. A failed parse adds a warning to result and
		// leaves the index at -1.
		if (indexString != null && indexString.length() > 0) {
			try {
				index = Integer.parseInt(indexString);
			} catch (NumberFormatException e) {
				result.add(new Status(IStatus.WARNING, "com.selvovo.commons.dashboard.ui",
						"Invalid index specified for dashboard editor", e));
			}
		}

		// Each index maps to its own list, which keeps read order within that index.
		List<IDashboardEditorPageFactory> factories = pages.get(index);
		if (factories == null) {
			factories = new ArrayList<IDashboardEditorPageFactory>();
			pages.put(index, factories);
		}
		factories.add(editor);
	}

}
