/*
 * Builds the filter for the person NSQL query. Each static factory creates a new instance bound to
 * NsqlQueryId.forPerson(), sets one filter field and leaves the rest null. When JAXB marshals the
 * filter, each set field becomes an element in the Query namespace, such as resource_id or
 * unique_name. The two collection factories reject empty input and join several values into one
 * comma separated string for the *_in elements.
 */
package com.selvovo.connector.ca.ppm.model.nsql;

import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;
import com.selvovo.connector.ca.ppm.NsqlQueryId;

import java.util.Collection;

import javax.xml.bind.annotation.XmlElement;

import org.eclipse.jdt.annotation.Nullable;

public class CaPpmGetPersonFilter extends CaPpmQueryFilter {

	/**
	 * Holds a single-id match. forResourceIds uses it when given exactly one id and uses
	 * resource_id_in otherwise.
	 */
	@XmlElement(name = "resource_id", namespace = "http://www.niku.com/xog/Query")
	private @Nullable Long internalId;

	/**
	 * Comma joined ids, for example [5, 7] becomes "5,7".
	 */
	@XmlElement(name = "resource_id_in", namespace = "http://www.niku.com/xog/Query")
	private @Nullable String internalIds;

	@XmlElement(name = "unique_name", namespace = "http://www.niku.com/xog/Query")
	private @Nullable String uniqueName;

	@XmlElement(name = "unique_name_id_in", namespace = "http://www.niku.com/xog/Query")
	private @Nullable String uniqueNames;

	@XmlElement(name = "user_id", namespace = "http://www.niku.com/xog/Query")
	private @Nullable Long userId;

	@XmlElement(name = "first_name", namespace = "http://www.niku.com/xog/Query")
	private @Nullable String firstName;

	@XmlElement(name = "last_name", namespace = "http://www.niku.com/xog/Query")
	private @Nullable String lastName;

	@XmlElement(name = "full_name", namespace = "http://www.niku.com/xog/Query")
	private @Nullable String fullName;
	
	@XmlElement(name = "email", namespace = "http://www.niku.com/xog/Query")
	private @Nullable String email;
	
	@XmlElement(name = "user_name", namespace = "http://www.niku.com/xog/Query")
	private @Nullable String userName;
	
	/**
	 * Factories return the base filter type and do no null check on their argument.
	 */
	public static CaPpmQueryFilter forInternalId(Long internalId) {
		CaPpmGetPersonFilter filter = new CaPpmGetPersonFilter();
		filter.internalId = internalId;
		return filter;
	}
	
	public static CaPpmQueryFilter forUserId(Long userId) {
		CaPpmGetPersonFilter filter = new CaPpmGetPersonFilter();
		filter.userId = userId;
		return filter;
	}
	
	public static CaPpmQueryFilter forUniqueName(String uniqueName) {
		CaPpmGetPersonFilter filter = new CaPpmGetPersonFilter();
		filter.uniqueName = uniqueName;
		return filter;
	}
	
	public static CaPpmQueryFilter forFirstName(String firstName) {
		CaPpmGetPersonFilter filter = new CaPpmGetPersonFilter();
		filter.firstName = firstName;
		return filter;
	}
	
	public static CaPpmQueryFilter forLastName(String lastName) {
		CaPpmGetPersonFilter filter = new CaPpmGetPersonFilter();
		filter.lastName = lastName;
		return filter;
	}
	
	public static CaPpmQueryFilter forEmail(String email){
		CaPpmGetPersonFilter filter = new CaPpmGetPersonFilter();
		filter.email = email;
		return filter;
	}
	
	public static CaPpmQueryFilter forFullName(String fullName){
		CaPpmGetPersonFilter filter = new CaPpmGetPersonFilter();
		filter.fullName = fullName;
		return filter;
	}
	
	public static CaPpmQueryFilter forUserName(String userName){
		CaPpmGetPersonFilter filter = new CaPpmGetPersonFilter();
		filter.userName = userName;
		return filter;
	}
	
	public static CaPpmQueryFilter forResourceIds(Collection<Long> resourceIds) {
		// An empty collection fails with IllegalArgumentException before any filter is built.
		// Guava's Joiner also throws NullPointerException on a null element.
		Preconditions.checkArgument(!resourceIds.isEmpty(), "Expected a non-empty list of resource ids.");
		// A single id goes to resource_id through forInternalId, not to resource_id_in; for
		// example [42] sets internalId to 42.
		if(resourceIds.size()==1){
			return forInternalId(resourceIds.iterator().next());
		}
		CaPpmGetPersonFilter filter = new CaPpmGetPersonFilter();
		// Several ids are sent as one comma separated value
		filter.internalIds = Joiner.on(",").join(resourceIds);
		return filter;
	}

	public static CaPpmQueryFilter forUniqueNames(Collection<String> uniqueNames) {
		// Unlike forResourceIds, there is no single-value shortcut. ["a"] still goes to
		// unique_name_id_in as "a", and ["a","b"] becomes "a,b".
		Preconditions.checkArgument(!uniqueNames.isEmpty(), "Must provide at least one unique name");
		CaPpmGetPersonFilter filter = new CaPpmGetPersonFilter();
		// Several names are sent as one comma separated value
		filter.uniqueNames = Joiner.on(",").join(uniqueNames);
		return filter;
	}


	/**
	 * Private, so every instance comes from a factory and carries the person query id.
	 */
	private CaPpmGetPersonFilter() {
		super(NsqlQueryId.forPerson());
	}

}
