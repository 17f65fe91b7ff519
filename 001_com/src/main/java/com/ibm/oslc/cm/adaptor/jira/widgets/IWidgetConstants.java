/*
 * Namespace that prefixes widget identifiers, plus the service path names.
 */
package com.ibm.oslc.cm.adaptor.jira.widgets;

public interface IWidgetConstants {

	/**
	 * WidgetCatalogEntry appends the widget name to this to form rdf:about.
	 */
	String OSLC_JIRA_NAMESPACE = "http://com.ibm/qm/jira#";
    
    String SERVICE_WIDGET_CATALOG = "widgetCatalog";
    String SERVICE_WIDGETS = "widgets";
}
