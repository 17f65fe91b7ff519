/*
 * Holds string constants that name RDF vocabulary terms, media types and a few platform values, on
 * top of the OslcConstants interface it extends. Most vocabulary entries come in threes built from
 * one local name: the bare term, a prefixed form joined with a colon, and a full URI made by
 * appending the term to a namespace string. Every value built only from literals, concatenated
 * ones included, is a compile-time constant, so the compiler inlines it into each class that uses
 * it, and a changed value reaches callers only after they are recompiled. The two system-property
 * values at the end are the exception and are read once, when the interface is first initialized.
 */
package com.ibm.team.integration.sdk.toolkit.core.constants;

import org.eclipse.lyo.oslc4j.core.model.OslcConstants;

/**
 * Extending OslcConstants means code that implements or refers to this interface also reaches the
 * inherited names through it; nothing but constants is declared here.
 */
public interface JLIPConstants extends OslcConstants {
	/**
	 * Media types for RDF serializations and SPARQL XML results, given as bare type/subtype
	 * strings with no parameters such as a charset.
	 */
	public static final String	CT_RDF_XML							= "application/rdf+xml";            		//$NON-NLS-1$
	public static final String	CT_N_TRIPLES							= "text/nt";                    		//$NON-NLS-1$
	public static final String	CT_TURTLE							= "text/turtle";                                //$NON-NLS-1$
	public static final String	CT_N3								= "text/n3";                                    //$NON-NLS-1$
	public static final String	CT_APPLICATION_SPARQL_RESULTS_XML		= "application/sparql-results+xml";             //$NON-NLS-1$

	/**
	 * Every SYS_ value below is derived from this namespace and prefix, so changing either one
	 * changes all of them together. The namespace ends in '#', so appending a local name gives a
	 * fragment-style URI with no extra separator.
	 */
	public static final String	SYS_NAMESPACE						= "http://jazz.net/ns/sys#";                    //$NON-NLS-1$
	public static final String	SYS_NAMESPACE_PREFIX						= "sys";                         //$NON-NLS-1$
	
	/**
	 * This type term has only a bare and a full-URI form; no prefixed form is declared for it,
	 * unlike the sys types that follow.
	 */
	public static final String	SYS_TERM_TYPE_AUTHORIZATION_INFO	= "AuthorizationInfo";                          //$NON-NLS-1$
	public static final String 	SYS_TYPE_AUTHORIZATION_INFO        = SYS_NAMESPACE + SYS_TERM_TYPE_AUTHORIZATION_INFO;
	
	public static final String	SYS_TERM_TYPE_REGISTRY							= "Registry";                           //$NON-NLS-1$
	/**
	 * The prefixed form joins prefix and term with a colon, so this evaluates to sys:Registry;
	 * each _PTERM_ value built from a prefix constant follows the same recipe.
	 */
	public static final String	SYS__PTERM_TYPE_REGISTRY						= SYS_NAMESPACE_PREFIX + ":" + SYS_TERM_TYPE_REGISTRY;                          //$NON-NLS-1$
	public static final String 	SYS_TYPE_REGISTRY        				= SYS_NAMESPACE + SYS_TERM_TYPE_REGISTRY;

	public static final String	SYS_TERM_TYPE_ENTRY							= "Entry";                           //$NON-NLS-1$
	public static final String	SYS__PTERM_TYPE_ENTRY						= SYS_NAMESPACE_PREFIX + ":" + SYS_TERM_TYPE_ENTRY;                         //$NON-NLS-1$
	public static final String 	SYS_TYPE_ENTRY        				= SYS_NAMESPACE + SYS_TERM_TYPE_ENTRY;

	public static final String	SYS_TERM_TYPE_PROVIDER							= "Provider";                       //$NON-NLS-1$
	public static final String	SYS__PTERM_TYPE_PROVIDER						= SYS_NAMESPACE_PREFIX + ":" + SYS_TERM_TYPE_PROVIDER;                          //$NON-NLS-1$
	public static final String 	SYS_TYPE_PROVIDER        				= SYS_NAMESPACE + SYS_TERM_TYPE_PROVIDER;

	/**
	 * Entries without TYPE in their names use lower-case local names such as kind and heartbeat,
	 * while the TYPE entries above are capitalized; case is part of the URI, so a capitalized Kind
	 * would be a different term.
	 */
	public static final String	SYS_TERM_KIND								= "kind";                                    //$NON-NLS-1$
	public static final String	SYS_PTERM_KIND								= SYS_NAMESPACE_PREFIX + ":" + SYS_TERM_KIND;                              //$NON-NLS-1$
	public static final String 	SYS_KIND        				= SYS_NAMESPACE + SYS_TERM_KIND;
	
	public static final String	SYS_TERM_HEARTBEAT								= "heartbeat";                                   //$NON-NLS-1$
	public static final String	SYS_PTERM_HEARTBEAT						= SYS_NAMESPACE_PREFIX + ":" + SYS_TERM_HEARTBEAT;                      //$NON-NLS-1$
	public static final String 	SYS_HEARTBEAT        				= SYS_NAMESPACE + SYS_TERM_HEARTBEAT;
	
	/**
	 * The local name is the camel-cased sparqlEndpoint, although the constant names split it as
	 * END_POINT; anything matching on the URI must go by the string value, not the constant name.
	 */
	public static final String	SYS_TERM_SPARQL_END_POINT								= "sparqlEndpoint";             //$NON-NLS-1$
	public static final String	SYS_PTERM_SPARQL_END_POINT						= SYS_NAMESPACE_PREFIX + ":" + SYS_TERM_SPARQL_END_POINT;                //$NON-NLS-1$
	public static final String 	SYS_SPARQL_END_POINT        				= SYS_NAMESPACE + SYS_TERM_SPARQL_END_POINT;
	
	public static final String	SYS_TERM_SUBJECT								= "subject";                      //$NON-NLS-1$
	public static final String	SYS_PTERM_SUBJECT						= SYS_NAMESPACE_PREFIX + ":" + SYS_TERM_SUBJECT;                    //$NON-NLS-1$
	public static final String 	SYS_SUBJECT        				= SYS_NAMESPACE + SYS_TERM_SUBJECT;
	
	public static final String	SYS_TERM_PROVIDER								= "provider";                      //$NON-NLS-1$
	public static final String	SYS_PTERM_PROVIDER						= SYS_NAMESPACE_PREFIX + ":" + SYS_TERM_PROVIDER;                    //$NON-NLS-1$
	public static final String 	SYS_PROVIDER        				= SYS_NAMESPACE + SYS_TERM_PROVIDER;
	
	public static final String	SYS_TERM_VERSION								= "version";                      //$NON-NLS-1$
	public static final String	SYS_PTERM_VERSION						= SYS_NAMESPACE_PREFIX + ":" + SYS_TERM_VERSION;                    //$NON-NLS-1$
	public static final String 	SYS_VERSION        				= SYS_NAMESPACE + SYS_TERM_VERSION;
	
	/**
	 * Namespace and prefix for the trs terms, built the same way as the sys pair; every TRS_ value
	 * below depends on them.
	 */
	public static final String	TRS_NAMESPACE				= "http://jazz.net/ns/trs#";           			//$NON-NLS-1$
	public static final String	TRS_NAMESPACE_PREFIX						= "trs";               			//$NON-NLS-1$
	
	/**
	 * Capitalized trs type terms, each in bare, prefixed and full form; for example
	 * TRS__PTERM_TYPE_BASE is trs:Base and TRS_TYPE_BASE is the trs namespace followed by Base.
	 */
	public static final String	TRS_TERM_TYPE_BASE							= "Base";                             //$NON-NLS-1$
	public static final String	TRS__PTERM_TYPE_BASE							= TRS_NAMESPACE_PREFIX + ":" + TRS_TERM_TYPE_BASE;                              //$NON-NLS-1$
	public static final String	TRS_TYPE_BASE               				= TRS_NAMESPACE + TRS_TERM_TYPE_BASE;

	/**
	 * ChangeLog here is the type term; the lower-case changeLog further down is a separate term
	 * with its own constants.
	 */
	public static final String  TRS_TERM_TYPE_CHANGE_LOG            = "ChangeLog";
	public static final String  TRS__PTERM_TYPE_CHANGE_LOG          = TRS_NAMESPACE_PREFIX + ":" + TRS_TERM_TYPE_CHANGE_LOG;
	public static final String  TRS_TYPE_CHANGE_LOG            				= TRS_NAMESPACE + TRS_TERM_TYPE_CHANGE_LOG;
	
	/**
	 * Creation, Deletion and Modification are built identically and differ only in the local name.
	 */
	public static final String  TRS_TERM_TYPE_CREATION            = "Creation";
	public static final String  TRS__PTERM_TYPE_CREATION          = TRS_NAMESPACE_PREFIX + ":" + TRS_TERM_TYPE_CREATION;
	public static final String  TRS_TYPE_CREATION            				= TRS_NAMESPACE + TRS_TERM_TYPE_CREATION;
	
	public static final String  TRS_TERM_TYPE_DELETION            = "Deletion";
	public static final String  TRS__PTERM_TYPE_DELETION          = TRS_NAMESPACE_PREFIX + ":" + TRS_TERM_TYPE_DELETION;
	public static final String  TRS_TYPE_DELETION            				= TRS_NAMESPACE + TRS_TERM_TYPE_DELETION;
	
	public static final String  TRS_TERM_TYPE_MODIFICATION            = "Modification";
	public static final String  TRS__PTERM_TYPE_MODIFICATION          = TRS_NAMESPACE_PREFIX + ":" + TRS_TERM_TYPE_MODIFICATION;
	public static final String  TRS_TYPE_MODIFICATION            				= TRS_NAMESPACE + TRS_TERM_TYPE_MODIFICATION;
	
	/**
	 * The capitalized TrackedResourceSet and TrackedResourceSetProvider terms are distinct from
	 * the lower-case trackedResourceSet and trackedResourceSetProvider terms near the end; the
	 * full URIs differ only in the case of the first letter of the term.
	 */
	public static final String  TRS_TERM_TYPE_TRACKED_RESOURCE_SET                    = "TrackedResourceSet";
	public static final String  TRS__PTERM_TYPE_TRACKED_RESOURCE_SET                  = TRS_NAMESPACE_PREFIX + ":" + TRS_TERM_TYPE_TRACKED_RESOURCE_SET;
	public static final String  TRS_TYPE_TRACKED_RESOURCE_SET        					= TRS_NAMESPACE + TRS_TERM_TYPE_TRACKED_RESOURCE_SET;
	
	public static final String  TRS_TERM_TYPE_TRACKED_RESOURCE_SET_PROVIDER                    = "TrackedResourceSetProvider";
	public static final String  TRS__PTERM_TYPE_TRACKED_RESOURCE_SET_PROVIDER                  = TRS_NAMESPACE_PREFIX + ":" + TRS_TERM_TYPE_TRACKED_RESOURCE_SET_PROVIDER;
	public static final String  TRS_TYPE_TRACKED_RESOURCE_SET_PROVIDER        					= TRS_NAMESPACE + TRS_TERM_TYPE_TRACKED_RESOURCE_SET_PROVIDER;
	
	/**
	 * Lower-case base is a separate term from the capitalized Base type above, and the two full
	 * URIs are different strings.
	 */
	public static final String	TRS_TERM_BASE           			= "base";                              //$NON-NLS-1$
	public static final String	TRS_PTERM_BASE              	= TRS_NAMESPACE_PREFIX + ":" + TRS_TERM_BASE;                    //$NON-NLS-1$
	public static final String	TRS_BASE                    	=  TRS_NAMESPACE + TRS_TERM_BASE;

	/**
	 * Only the bare and prefixed forms of changeLog are declared here; its full URI,
	 * TRS_CHANGE_LOG, follows after the changed entries.
	 */
	public static final String  TRS_TERM_CHANGE_LOG             = "changeLog";
	public static final String  TRS_PTERM_CHANGE_LOG            = TRS_NAMESPACE_PREFIX + ":" + TRS_TERM_CHANGE_LOG;
	
	public static final String  TRS_TERM_CHANGED             	= "changed";
	public static final String  TRS_PTERM_CHANGED            	= TRS_NAMESPACE_PREFIX + ":" + TRS_TERM_CHANGED;
	public static final String  TRS_CHANGED            				= TRS_NAMESPACE + TRS_TERM_CHANGED;
	
	/**
	 * Full URI for the changeLog term above, built the same way as the others despite sitting
	 * apart from its bare and prefixed forms.
	 */
	public static final String  TRS_CHANGE_LOG              = TRS_NAMESPACE + TRS_TERM_CHANGE_LOG;
	
	/**
	 * changes, cutoffEvent, nextPage, order and previous all follow the three-form pattern; for
	 * example TRS_PTERM_NEXT_PAGE is trs:nextPage and TRS_NEXT_PAGE is the trs namespace followed
	 * by nextPage.
	 */
	public static final String	TRS_TERM_CHANGES			= "changes";								            //$NON-NLS-1$
	public static final String	TRS_PTERM_CHANGES			= TRS_NAMESPACE_PREFIX + ":" + TRS_TERM_CHANGES;	                        //$NON-NLS-1$
	public static final String   TRS_CHANGES        				=  TRS_NAMESPACE + TRS_TERM_CHANGES;
	
	/**
	 * The local name is cutoffEvent with a capital E, though the constant names write CUTOFFEVENT
	 * as one word.
	 */
	public static final String	TRS_TERM_CUTOFFEVENT						= "cutoffEvent";                       //$NON-NLS-1$
	public static final String	TRS_PTERM_CUTOFFEVENT			= TRS_NAMESPACE_PREFIX + ":" + TRS_TERM_CUTOFFEVENT;	                        //$NON-NLS-1$
	public static final String   TRS_CUTOFFEVENT        				=  TRS_NAMESPACE + TRS_TERM_CUTOFFEVENT;
	
	public static final String	TRS_TERM_NEXT_PAGE			= "nextPage";                         //$NON-NLS-1$
	public static final String	TRS_PTERM_NEXT_PAGE			= TRS_NAMESPACE_PREFIX + ":" + TRS_TERM_NEXT_PAGE;                //$NON-NLS-1$
	public static final String   TRS_NEXT_PAGE       				=  TRS_NAMESPACE + TRS_TERM_NEXT_PAGE;
	
	public static final String	TRS_TERM_ORDER			= "order";                                   //$NON-NLS-1$
	public static final String	TRS_PTERM_ORDER				= TRS_NAMESPACE_PREFIX + ":" + TRS_TERM_ORDER;                                 //$NON-NLS-1$
	public static final String   TRS_ORDER       				=  TRS_NAMESPACE + TRS_TERM_ORDER; 
	
	public static final String	TRS_TERM_PREVIOUS			= "previous";                                  //$NON-NLS-1$
	public static final String	TRS_PTERM_PREVIOUS				= TRS_NAMESPACE_PREFIX + ":" + TRS_TERM_PREVIOUS;                                //$NON-NLS-1$
	public static final String   TRS_PREVIOUS       				=  TRS_NAMESPACE + TRS_TERM_PREVIOUS; 
	
	/**
	 * Lower-case counterparts of the capitalized type terms declared earlier, in the same three
	 * forms.
	 */
	public static final String  TRS_TERM_TRACKED_RESOURCE_SET                    = "trackedResourceSet";
	public static final String  TRS_PTERM_TRACKED_RESOURCE_SET                  = TRS_NAMESPACE_PREFIX + ":" + TRS_TERM_TRACKED_RESOURCE_SET;
	public static final String  TRS_TRACKED_RESOURCE_SET        					= TRS_NAMESPACE + TRS_TERM_TRACKED_RESOURCE_SET;
	
	public static final String  TRS_TERM_TRACKED_RESOURCE_SET_PROVIDER                    = "trackedResourceSetProvider";
	public static final String  TRS_PTERM_TRACKED_RESOURCE_SET_PROVIDER                  = TRS_NAMESPACE_PREFIX + ":" + TRS_TERM_TRACKED_RESOURCE_SET_PROVIDER;
	public static final String  TRS_TRACKED_RESOURCE_SET_PROVIDER        					= TRS_NAMESPACE + TRS_TERM_TRACKED_RESOURCE_SET_PROVIDER;
	
	/**
	 * SD - W3C Sparql Service Description Ontology
	 */
	public static final String	SD_NAMESPACE				= "http://www.w3.org/ns/sparql-service-description#"; //$NON-NLS-1$
	/**
	 * The SD type terms below use this prefix for their prefixed forms and the namespace just
	 * above for their full URIs.
	 */
	public static final String	SD_NAMESPACE_PREFIX							= "sd";                             //$NON-NLS-1$
	
	/**
	 * Service and ServiceDescription are type terms, each given in bare, prefixed and full-URI
	 * form.
	 */
	public static final String	SD_TERM_TYPE_SERVICE							= "Service";                  //$NON-NLS-1$
	public static final String	SD_PTERM_TYPE_SERVICE							= SD_NAMESPACE_PREFIX + ":" + SD_TERM_TYPE_SERVICE;                                      //$NON-NLS-1$
	public static final String	SD_TYPE_SERVICE                            =SD_NAMESPACE + SD_TERM_TYPE_SERVICE;
	
	public static final String	SD_TERM_TYPE_SERVICE_DESCRIPTION							= "ServiceDescription";              //$NON-NLS-1$
	public static final String	SD_PTERM_TYPE_SERVICE_DESCRIPTION							= SD_NAMESPACE_PREFIX + ":" + SD_TERM_TYPE_SERVICE_DESCRIPTION;                                              //$NON-NLS-1$
	public static final String	SD_TYPE_SERVICE_DESCRIPTION        =SD_NAMESPACE + SD_TERM_TYPE_SERVICE_DESCRIPTION;

	/**
	 * dcterms - dublin core terms
	 */
	public static final String	DCTERMS_TERM_PUBLISHER							= "publisher";               //$NON-NLS-1$
	/**
	 * Unlike the sys and trs entries, the prefixed and full forms here are written out as literals
	 * rather than derived from namespace and prefix constants, so changing the bare term does not
	 * update them.
	 */
	public static final String	DCTERMS_PTERM_PUBLISHER							= "dcterms:publisher";                          //$NON-NLS-1$
	public static final String	DCTERMS_PUBLISHER									=  "http://purl.org/dc/terms/publisher";                           //$NON-NLS-1$
	
	/**
	 * Full text search namespace
	 */
	public static final String  FTS_NAMESPACE				= "http://jazz.net/ns/fts#";                 //$NON-NLS-1$
	/**
	 * No constant here is built from this prefix; the one type below comes only in bare and
	 * full-URI form.
	 */
	public static final String  FTS_NAMESPACE_PREFIX		= "fts";                                    //$NON-NLS-1$
	
	public static final String	FTS_TERM_TYPE_FULL_TEXT_SEARCH					= "FullTextSearch";     //$NON-NLS-1$
	public static final String	FTS_TYPE_FULL_TEXT_SEARCH							= FTS_NAMESPACE + FTS_TERM_TYPE_FULL_TEXT_SEARCH;
	
	/**
	 * Other constants
	 */
	public static final String	RDFS_TERM_MEMBER							= "member";                         //$NON-NLS-1$
	/**
	 * The rdfs and rdf entries, like the dcterms ones, are spelled out in full rather than built
	 * from prefix and namespace constants, so the bare, prefixed and full values of each term have
	 * to be kept consistent by hand.
	 */
	public static final String	RDFS_PTERM_MEMBER							= "rdfs:member";                       //$NON-NLS-1$
	public static final String	RDFS_MEMBER									= "http://www.w3.org/2000/01/rdf-schema#member"; //$NON-NLS-1$

	public static final String	RDF_TERM_TYPE								= "type";      //$NON-NLS-1$
	public static final String	RDF_PTERM_TYPE								= "rdf:type";    //$NON-NLS-1$
	public static final String	RDF_TYPE									= "http://www.w3.org/1999/02/22-rdf-syntax-ns#type"; //$NON-NLS-1$

	public static final String	RDF_TERM_RESOURCE							= "resource";		//$NON-NLS-1$
	public static final String	RDF_PTERM_RESOURCE							= "rdf:resource";	//$NON-NLS-1$
	public static final String	RDF_RESOURCE									= "http://www.w3.org/1999/02/22-rdf-syntax-ns#resource";  //$NON-NLS-1$

	public static final String	RDF_TERM_NIL								= "nil";      //$NON-NLS-1$
	public static final String	RDF_PTERM_NIL								= "rdf:nil";   //$NON-NLS-1$
	public static final String	RDF_NIL										= "http://www.w3.org/1999/02/22-rdf-syntax-ns#nil"; //$NON-NLS-1$

	/**
	 * Namespace and prefix for the wui terms; the entries below have only bare and full-URI forms,
	 * and none of them uses the prefix.
	 */
	public static final String	WUI_NAMESPACE						= "http://jazz.net/ns/wui#";    //$NON-NLS-1$
	public static final String	WUI_NAMESPACE_PREFIX						= "wui";         //$NON-NLS-1$

	public static final String	WUI_TERM_TYPE_ACTIVITY_STREAM							= "ActivityStream";                       //$NON-NLS-1$
	public static final String 	WUI_TYPE_ACTIVITY_STREAM        				= WUI_NAMESPACE + WUI_TERM_TYPE_ACTIVITY_STREAM;

	/**
	 * The local name is lower case and carries no TYPE, even though its full-URI constant is named
	 * WUI_TYPE_STREAM_DEFINITION; the value is the wui namespace followed by streamDefinition.
	 */
	public static final String	WUI_TERM_STREAM_DEFINITION							= "streamDefinition";                      //$NON-NLS-1$
	public static final String 	WUI_TYPE_STREAM_DEFINITION        				= WUI_NAMESPACE + WUI_TERM_STREAM_DEFINITION;

	public static final String	WUI_TERM_TYPE_WIDGET_CATALOG							= "WidgetCatalog";                      //$NON-NLS-1$
	public static final String 	WUI_TYPE_WIDGET_CATALOG        				= WUI_NAMESPACE + WUI_TERM_TYPE_WIDGET_CATALOG;

	/**
	 * Charset name in the form that Java APIs taking an encoding name, such as
	 * String.getBytes(String), accept.
	 */
	public static final String	ENC_TERM_UTF8								= "UTF-8";                 //$NON-NLS-1$
	/**
	 * LF and FileSep are the only values here read from system properties, so they are not
	 * compile-time constants and are not inlined into callers; they are evaluated once when the
	 * interface is initialized and reflect the running platform, a two-character line ending on
	 * some systems and one character on others.
	 */
	public static final String  LF              								= System.getProperty("line.separator");  //$NON-NLS-1$
    /**
     * Holds the platform's file-name separator as a String, a slash or a backslash depending on
     * the system.
     */
    public static final String  FileSep         								= System.getProperty("file.separator");  //$NON-NLS-1$
	
}
