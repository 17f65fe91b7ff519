package com.selvovo.sync.core.persistence.person;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java element interface generated in the
 * com.selvovo.sync.core.persistence.person package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the Java representation for XML content. The Java representation of XML content can consist of schema derived interfaces and classes representing the binding of schema type definitions, element declarations and model groups. Factory methods for each of these are provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.selvovo.sync.core.persistence.person
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link PersonMappings }
     * 
     */
    public PersonMappings createPersonMappings() {
	// Each factory returns a fresh instance whose list fields stay null until their getters create
	// them. Because of @XmlRegistry, a JAXBContext built on this package finds the person-mapping
	// types through these methods.
	return new PersonMappings();
    }

    /**
     * Create an instance of {@link PersonMappings.PersonMapping }
     * 
     */
    public PersonMappings.PersonMapping createPersonMappingsPersonMapping() {
	// PersonMappings.PersonMapping and PersonMappings.Repository are nested types. They differ
	// from FieldPersonMapping.Repository even though the simple names match.
	return new PersonMappings.PersonMapping();
    }

    /**
     * Create an instance of {@link ScriptedPersonMapping }
     * 
     */
    public ScriptedPersonMapping createScriptedPersonMapping() {
	return new ScriptedPersonMapping();
    }

    /**
     * Create an instance of {@link PersonMappings.Repository }
     * 
     */
    public PersonMappings.Repository createPersonMappingsRepository() {
	return new PersonMappings.Repository();
    }

    /**
     * Create an instance of {@link PersonScript }
     * 
     */
    public PersonScript createPersonScript() {
	return new PersonScript();
    }

    /**
     * Create an instance of {@link PersonMappings.PersonMapping.Person }
     * 
     */
    public PersonMappings.PersonMapping.Person createPersonMappingsPersonMappingPerson() {
	return new PersonMappings.PersonMapping.Person();
    }

}
