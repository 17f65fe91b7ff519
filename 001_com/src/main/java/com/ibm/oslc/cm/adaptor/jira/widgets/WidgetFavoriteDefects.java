/*
 * Builds the catalog entry for the favorite defects widget. Its category, title and description
 * come from localized messages, and its widget, icon and preview URLs sit under
 * widgets/favoriteDefects below the base URL.
 */
package com.ibm.oslc.cm.adaptor.jira.widgets;

import com.ibm.oslc.cm.adaptor.jira.l10n.Messages;

import java.net.URISyntaxException;

import javax.ws.rs.core.UriBuilder;

import org.eclipse.lyo.rio.services.RioServiceException;

public class WidgetFavoriteDefects extends WidgetBase {

	/**
	 * Appended to the OSLC JIRA namespace to form the entry's rdf:about value.
	 */
	private static final String WIDGET_ID = "favoriteDefectsWidget";
	/**
	 * Used as the path segment below "widgets" in all three URLs built here.
	 */
	public static final String WIDGET_FOLDER = "favoriteDefects";
	
    private static final String WIDGET_ICON = "icon.gif";
    private static final String WIDGET_PREVIEW = "preview.png";
	
	public WidgetFavoriteDefects(String baseURL) {
	    super(baseURL);
	}
	
	public WidgetCatalogEntry buildCatalogEntry() throws URISyntaxException, IllegalArgumentException, RioServiceException {
		String categoryName = Messages.getString("OpenSocial.Catalog.Category.Defects");
        String gadgetTitle = Messages.getString("OpenSocial.Catalog.Gadget.FavoriteDefects.Title");
        String gadgetDescription = Messages.getString("OpenSocial.Catalog.Gadget.FavoriteDefects.Description");

        WidgetCatalogEntry myDefectsWidget = new WidgetCatalogEntry(WIDGET_ID, categoryName,gadgetTitle,gadgetDescription);

        // Each URL starts from a new builder. The widget URI becomes base/widgets/favoriteDefects,
        // the icon base/widgets/favoriteDefects/icon.gif, and the preview
        // base/widgets/favoriteDefects/preview.png.
        UriBuilder widgetUriBuilder = getWidgetBaseUriBuilder();
        widgetUriBuilder.path(WIDGET_FOLDER);
        myDefectsWidget.setWidgetURI(widgetUriBuilder);

        UriBuilder iconUriBuilder = getWidgetBaseUriBuilder();
        iconUriBuilder.path(WIDGET_FOLDER);
        iconUriBuilder.path(WIDGET_ICON);
        myDefectsWidget.setIcon(iconUriBuilder.build().toString());

        UriBuilder previewUriBuilder = getWidgetBaseUriBuilder();
        previewUriBuilder.path(WIDGET_FOLDER);
        previewUriBuilder.path(WIDGET_PREVIEW);
        myDefectsWidget.setPreview(previewUriBuilder.build().toString());
        
        return myDefectsWidget;
	}
}
