/*
 * Prefix and namespace pairs for Jazz vocabularies, the type value that marks a catalog entry as
 * an OpenSocial gadget, and the local names of the elements in a catalog entry.
 */
package com.ibm.oslc.cm.adaptor.jira.widgets;

public interface IJazzConstants {

    String JFS_PREFIX = "jfs";
    String JFS_NAMESPACE = "http://jazz.net/xmlns/prod/jazz/jfs/1.0/";
    
    String JAZZ_DISCOVERY_PREFIX = "jd";
    String JAZZ_DISCOVERY_NAMESPACE = "http://jazz.net/xmlns/prod/jazz/discovery/1.0/";
    
    String JAZZ_PROCESS_PREFIX = "jp";
    String JAZZ_PROCESS_NAMESPACE = "http://jazz.net/xmlns/prod/jazz/process/1.0/";

    String JAZZ_UI_PREFIX = "ju";
    String JAZZ_UI_NAMESPACE = "http://jazz.net/ns/ui#";
    
    String OPEN_SOCIAL_GADGET_TYPE = "org.opensocial.gadget";
    
    /**
     * Element local names used in WidgetCatalogEntry's JAXB annotations; changing them changes the
     * serialized XML.
     */
    String JAZZ_TERM_CATALOG_ENTRY = "catalog-entry";
    String JAZZ_TERM_WIDGETURI = "widgetUri";
    String JAZZ_TERM_ICON = "icon";
    String JAZZ_TERM_PREVIEW = "preview";
    String JAZZ_TERM_CATEGORY = "category";
}
