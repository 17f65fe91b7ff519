/*
 * Builds the catalog entry for the My Filters widget. Its category, title and description come
 * from localized messages, and its widget, icon and preview URLs sit under widgets/myFilters below
 * the base URL.
 */
package com.ibm.oslc.cm.adaptor.jira.widgets;

import com.ibm.oslc.cm.adaptor.jira.l10n.Messages;

import java.net.URISyntaxException;

import javax.ws.rs.core.UriBuilder;

import org.eclipse.lyo.rio.services.RioServiceException;

public class WidgetMyFilters extends WidgetBase {

    private static final String WIDGET_ID = "myFiltersWidget";
	public static final String WIDGET_FOLDER = "myFilters";
	
    private static final String WIDGET_ICON = "icon.gif";
    private static final String WIDGET_PREVIEW = "preview.png";
    
	public WidgetMyFilters(String baseURL) {
	    super(baseURL);
	}
	
	public WidgetCatalogEntry buildCatalogEntry() throws URISyntaxException, IllegalArgumentException, RioServiceException {
    	String categoryName = Messages.getString("OpenSocial.Catalog.Category.Filters");
        String gadgetTitle = Messages.getString("OpenSocial.Catalog.Gadget.MyFilters.Title");
        String gadgetDescription = Messages.getString("OpenSocial.Catalog.Gadget.MyFilters.Description");

        WidgetCatalogEntry myFiltersWidget = new WidgetCatalogEntry(WIDGET_ID, categoryName,gadgetTitle,gadgetDescription);

        // The widget URI is base/widgets/myFilters, the address where MyFiltersGadgetService
        // returns its gadget XML.
        UriBuilder widgetUriBuilder = getWidgetBaseUriBuilder();
        widgetUriBuilder.path(WIDGET_FOLDER);
        myFiltersWidget.setWidgetURI(widgetUriBuilder);

        // base/widgets/myFilters/icon.gif matches getGIF's pattern, which reads
        // widgets/myFilters/icon.gif. The preview below is served the same way through getPNG.
        UriBuilder iconUriBuilder = getWidgetBaseUriBuilder();
        iconUriBuilder.path(WIDGET_FOLDER);
        iconUriBuilder.path(WIDGET_ICON);
        myFiltersWidget.setIcon(iconUriBuilder.build().toString());

        UriBuilder previewUriBuilder = getWidgetBaseUriBuilder();
        previewUriBuilder.path(WIDGET_FOLDER);
        previewUriBuilder.path(WIDGET_PREVIEW);
        myFiltersWidget.setPreview(previewUriBuilder.build().toString());
        
        return myFiltersWidget;
	}
}
