package com.ibm.oslc.cm.adaptor.jira.data;

import com.hp.hpl.jena.query.QueryExecution;
import com.hp.hpl.jena.query.QueryExecutionFactory;
import com.hp.hpl.jena.query.QuerySolution;
import com.hp.hpl.jena.query.QuerySolutionMap;
import com.hp.hpl.jena.query.ResultSet;
import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.ibm.oslc.cm.adaptor.jira.DatastoreFactory;
import com.ibm.oslc.cm.adaptor.jira.exceptions.PersistenceException;

import java.io.ByteArrayOutputStream;
import java.io.StringReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.lyo.oslc4j.provider.jena.JenaModelHelper;

/**
 * Uses a jena model to store information about associated service providers for
 * a single Jira project
 */
public class ProjectAssociationManager {

	private static Logger LOGGER = Logger
			.getLogger(ProjectAssociationManager.class);
	/**
	 * The whole association model is stored as one serialized string under this single datastore
	 * key.
	 */
	private static String ProjectAssociationIndex = "PROJECT_ASSOCIATION";
	/**
	 * Built when the class loads, so the constructor reads the datastore at that point.
	 */
	private static ProjectAssociationManager instance = new ProjectAssociationManager();
	private Model model;

	/**
	 * project and linkType are pre-bound through a QuerySolutionMap. A variable left unbound
	 * matches any value, so omitting linkType returns every link type.
	 */
	private static final String ASSOCIATIONS_FOR_PROJECT_SPARQL = 
			"PREFIX hp:<http://com.ibm/cm/adaptor/jira#>\n" +
					"PREFIX jp:<http://jazz.net/xmlns/prod/jazz/process/1.0/>\n" + 
					"SELECT ?association\n" +
					"WHERE {\n" +
					"  ?association hp:projectName ?project .\n" +
					"  ?association jp:link-type ?linkType .\n" +
					"}\n";

	/**
	 * details is bound to the provider's details resource. A null type or URI leaves its variable
	 * unbound, which widens the match to any value.
	 */
	private static final String FIND_ASSOCIATION_SPARQL = 
					   "PREFIX hp:<http://com.ibm/cm/adaptor/jira#>\n" +
						 "PREFIX jp:<http://jazz.net/xmlns/prod/jazz/process/1.0/>\n" +
						 "PREFIX oslc:<http://open-services.net/ns/core#>\n" + 
						 "SELECT ?association\n" + 
						 "WHERE {\n" + 
						 "  ?association hp:projectName ?project .\n" +
						 "  ?association jp:link-type ?linkType .\n" +
						 "  ?association oslc:serviceProvider ?serviceProvider .\n" +
						 "  ?serviceProvider oslc:details ?details .\n" +
						 "}\n";

	/**
	 * @return an instance of this manager
	 */
	public static synchronized ProjectAssociationManager getInstance() {
		if (instance == null) {
			instance = new ProjectAssociationManager();
		}
		return instance;
	}

	/**
	 * Reads an existing model from our data store
	 */
	private void readModel() {
			// Check to see if we have a stored model
			String modelString = DatastoreFactory.getInstance().getValue(
					ProjectAssociationIndex);
			// Always clears the in-memory state of the same model instance. A missing or empty
			// stored string yields an empty model.
			if (model == null) {
				model = ModelFactory.createDefaultModel();
			} else {
				model.removeAll();
			}
			if (modelString != null && modelString.length() > 0) {
				StringReader reader = new StringReader(modelString);
				// Parsed with Jena's default language, which matches the default used by
				// model.write in modeltoString.
				model.read(reader, null);
			}
	}

	protected ProjectAssociationManager() {
		readModel();
	}

	/**
	 * Retrieves a list of all associations found for this Jira friendly project
	 * @throws PersistenceException
	 * 
	 * @return a List of ProjectAssociation objects.
	 */
	public List<ProjectAssociation> getAllAssociations() throws PersistenceException {
		// true takes a read lock, which is held for the whole conversion.
		model.enterCriticalSection(true);
		try {
			// Converts every ProjectAssociation resource in the model. Arrays.asList gives a
			// fixed-size list, so add or remove on it throws UnsupportedOperationException.
			return Arrays.asList((ProjectAssociation[]) JenaModelHelper.fromJenaModel(model, ProjectAssociation.class));
		} catch (Exception e) {
			LOGGER.error(e.getMessage());
			LOGGER.error(e.getStackTrace());
			throw new PersistenceException(e.getMessage(), e);
		}
		finally {
			model.leaveCriticalSection();
		}
	}

	/**
	 * Adds a new association to this jira friendly project
	 * 
	 * @param association
	 *            the Association to add
	 * @throws PersistenceException
	 */
	public void addAssociation(ProjectAssociation association) throws PersistenceException {
		try {
			List<ProjectAssociation> modelList = new ArrayList<ProjectAssociation>();
			modelList.add(association);
			// The new model is built before the lock is taken.
			Model newModel = JenaModelHelper.createJenaModel(new ProjectAssociation[] { association });
			// false requests a write lock. The duplicate check and the insert run under this same
			// lock.
			this.model.enterCriticalSection(false);
			List<com.hp.hpl.jena.rdf.model.Resource> existingAssociations = null;
			// Two associations are duplicates when they share project, link type and provider
			// details URI. A duplicate is skipped without any error. A null provider or details
			// throws, and the exception surfaces as a PersistenceException.
			existingAssociations = getAssociations(association.getProject(), association.getLinkType(), association.getProvider().getDetails().toString());
			if (existingAssociations.isEmpty()) {
				model.add(newModel);
				// Every change re-serializes the entire model and stores it under the one key.
				DatastoreFactory.getInstance().removeValue(ProjectAssociationIndex);
				DatastoreFactory.getInstance().setValue(ProjectAssociationIndex, modeltoString());
			}
		} 
		catch (Exception e) {
			LOGGER.error(e.getMessage());
			LOGGER.error(e.getStackTrace());
			throw new PersistenceException(e.getMessage(), e);
		}
		finally {
			model.leaveCriticalSection();
		}
	}
	
	/**
	 * Transform the model into a string to be able to store in the datastore object  
	 * @return the serialized model
	 */
	private String modeltoString(){
		// The bytes are decoded as UTF-8, and readModel parses that string back.
		ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
		model.write(bytestream);
		return new String(bytestream.toByteArray(), Charset.forName("UTF-8"));
	}
	
	/**
	 * Runs a SPARQL select and converts each bound "association" resource.
	 * 
	 * @param query
	 * @param initialValues
	 * @return the matching associations
	 */
	private List<ProjectAssociation> query(String query, QuerySolutionMap initialValues) throws PersistenceException{
		// Each solution's association resource is converted. One failed conversion aborts the
		// whole query with a PersistenceException.
		List<ProjectAssociation>associations = new ArrayList<ProjectAssociation>();
		model.enterCriticalSection(true);
		try {
			QueryExecution execution = QueryExecutionFactory.create(query, model, initialValues);
			ResultSet results = execution.execSelect();
			while (results.hasNext()) {
				QuerySolution sol = results.nextSolution();
				com.hp.hpl.jena.rdf.model.Resource next = sol.getResource("association");
				try {
					associations.add((ProjectAssociation)JenaModelHelper.fromJenaResource(next, ProjectAssociation.class));
				} catch (Exception e) {
					throw new PersistenceException(e);
				}
			}
			execution.close();
		}
		finally {
			model.leaveCriticalSection();
		}
		return associations;
	}
	
	/**
	 * Returns the set of linked service providers defined for this project
	 * 
	 * @return list of ProjectAssociations.
	 */
	public List<ProjectAssociation> getAssociationsForProject(String project, String type) throws PersistenceException {
		QuerySolutionMap initialValues = new QuerySolutionMap();
		initialValues.add("project", model.createLiteral(project));
		// A null or empty type leaves linkType unbound, so associations of all link types are
		// returned.
		if ((type != null) && (type.length()>0))
			initialValues.add("linkType", model.createLiteral(type));
		return query(ASSOCIATIONS_FOR_PROJECT_SPARQL, initialValues);
	}

	/**
	 * Removes an association from the project
	 * 
	 * @param projectName
	 *            The name of the project
	 * @param type
	 *            The type of association
	 * @param remoteProjectDetailsUri
	 *            The service provider details Uri of the remote project to
	 *            associate
	 * @throws PersistenceException
	 */
	public void removeAssociation(String projectName, String type, String remoteProjectDetailsUri)
			throws PersistenceException {
		// Write lock for the lookup, removal and save.
		model.enterCriticalSection(false);
		try {
			List<com.hp.hpl.jena.rdf.model.Resource> associations = getAssociations(projectName, type, remoteProjectDetailsUri);
			for (com.hp.hpl.jena.rdf.model.Resource association : associations) {
				// removeProperties deletes only statements whose subject is the association
				// itself. Statements about the linked service provider resource stay in the model.
				association.removeProperties();
			}
			// The model is saved even when nothing matched.
			DatastoreFactory.getInstance().removeValue(ProjectAssociationIndex);
			DatastoreFactory.getInstance().setValue(ProjectAssociationIndex, modeltoString());	
		} catch (Exception e) {
			LOGGER.error(e.getMessage());
			LOGGER.error(e.getStackTrace());
			throw new PersistenceException(e.getMessage(), e);
		} finally {
			// Reloads the model from the datastore after the save, or after a failure, so memory
			// reflects what is stored.
			try {
				synchronized (model) {
							readModel();
				}
			} finally {
				model.leaveCriticalSection();
			}
		}
	}

	/**
	 * Returns raw resources for the matches. Callers take the model lock first. Here only null
	 * leaves type unbound; an empty string is bound and matches literally.
	 */
	private List<com.hp.hpl.jena.rdf.model.Resource> getAssociations(String projectName, String type, String remoteProjectDetailsUri) {
		List<com.hp.hpl.jena.rdf.model.Resource> associations = new ArrayList<com.hp.hpl.jena.rdf.model.Resource>();
		QuerySolutionMap initialValues = new QuerySolutionMap();
		initialValues.add("project", model.createLiteral(projectName));
		if (type != null) initialValues.add("linkType", model.createLiteral(type));
		if (remoteProjectDetailsUri != null) initialValues.add("details", model.createResource(remoteProjectDetailsUri));
		QueryExecution execution = QueryExecutionFactory.create(FIND_ASSOCIATION_SPARQL, model, initialValues);
		ResultSet results = execution.execSelect();
		while (results.hasNext()) {
			QuerySolution sol = results.nextSolution();
			associations.add(sol.getResource("association"));
		}
		execution.close();
		
		return associations;
	}
}
