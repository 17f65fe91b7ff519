package com.ibm.oslc.cm.adaptor.jira.query;

import com.ibm.oslc.cm.adaptor.jira.services.ServiceBase;

import java.util.Map;

import org.eclipse.lyo.core.query.ParseException;
import org.eclipse.lyo.core.query.Properties;
import org.eclipse.lyo.core.query.QueryUtils;
import org.eclipse.lyo.oslc4j.core.NestedWildcardProperties;
import org.eclipse.lyo.oslc4j.core.OSLC4JConstants;
import org.eclipse.lyo.oslc4j.core.SingletonWildcardProperties;
import org.eclipse.lyo.rio.services.RioServiceException;

/**
 * Holds the properties specified for a given request
 */
public class PropertyRequest {
	private Map<String, Object> properties = null;
	private Map<String, String> prefixes = null;
	
	public PropertyRequest() {}
	
	public PropertyRequest(final String select, final Map<String, String> prefixes) throws RioServiceException,
	ParseException {
		this.prefixes = prefixes;
		fromSelect(select);
	}
	
	public PropertyRequest(final String select, final String prefixes) throws RioServiceException,
	ParseException {
		this.prefixes = (prefixes == null) ? ServiceBase.PREFIXES : QueryUtils.parsePrefixes(prefixes);
		fromSelect(select);
	}
	
	/**
	 * Initialize the property request to allow generating results based on the properties
	 * 
	 * @param select The properties to return
	 * @throws RioServiceException
	 * @throws ParseException
	 */
	private void fromSelect(final String select) throws RioServiceException,
			ParseException {

		Properties properties;
		if (select == null) {
			properties = QueryUtils.WILDCARD_PROPERTY_LIST;
		} else {
			properties = QueryUtils.parseProperties(select, this.prefixes);
		}

		this.properties = QueryUtils.invertSelectedProperties(properties);
	}
	
    /**
     * Determine if the given property has been requested
     * 
     * @param propertyURI
     *            The property to check for
     * @return True if the property has been requested, false if not
     */
    public boolean contains(final String propertyURI) {
        return (this.properties == null) ? true : ((this.properties instanceof SingletonWildcardProperties) ? true : properties.containsKey(propertyURI));
    }
    
    /**
     * Build a property request that represents the properties that are nested within the given property uri.
     * 
     * @param propertyURI The property to get nested properties for
     * @return A PropertyRequest representing the properties nested within the property
     */
    public PropertyRequest getNestedPropertyRequest(final String propertyURI) {
    	final PropertyRequest result = new PropertyRequest();
    	
    	if (this.properties == null) {
    		result.properties = OSLC4JConstants.OSL4J_PROPERTY_SINGLETON;
    	}
    	else {
    		final Object nestedProperties = this.properties.get(propertyURI);
    		if (nestedProperties != null) {
    			@SuppressWarnings("unchecked")
				final Map<String, Object> nestedMap = (Map<String, Object>) nestedProperties;
				result.properties = nestedMap;
    		}
    		else {
    			if (this.properties instanceof SingletonWildcardProperties && !(this.properties instanceof NestedWildcardProperties)) {
    				result.properties = OSLC4JConstants.OSL4J_PROPERTY_SINGLETON;
    			}
    			else if (this.properties instanceof NestedWildcardProperties) {
    				result.properties = ((NestedWildcardProperties)this.properties).commonNestedProperties();
    			}
    			else {
    				result.properties = OSLC4JConstants.OSL4J_PROPERTY_SINGLETON;
    			}
    		}
    	}
    	return result;
    }
}
