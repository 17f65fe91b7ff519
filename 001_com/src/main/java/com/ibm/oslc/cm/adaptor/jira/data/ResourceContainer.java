/*
 * Models an OSLC resource container whose annotated getters define the RDF shape: single-valued
 * text and URI properties, member and admin groups, and two multi-valued URI properties for
 * service providers and used containers. The multi-valued properties are held in sets and handed
 * out as fresh arrays, so duplicates collapse and callers change them only through the set and add
 * methods. Every type and property URI comes from ResourceContainerConstants, which keeps the
 * annotations and the shared vocabulary in step.
 */
package com.ibm.oslc.cm.adaptor.jira.data;

import static com.ibm.oslc.cm.adaptor.jira.data.ResourceContainerConstants.LC_NAMESPACE;
import static com.ibm.oslc.cm.adaptor.jira.data.ResourceContainerConstants.TYPE_ACTIVITY_STREAM;
import static com.ibm.oslc.cm.adaptor.jira.data.ResourceContainerConstants.TYPE_ADMIN_HOMEPAGE;
import static com.ibm.oslc.cm.adaptor.jira.data.ResourceContainerConstants.TYPE_DESCRIPTION;
import static com.ibm.oslc.cm.adaptor.jira.data.ResourceContainerConstants.TYPE_IDENTIFIER;
import static com.ibm.oslc.cm.adaptor.jira.data.ResourceContainerConstants.TYPE_IMAGE;
import static com.ibm.oslc.cm.adaptor.jira.data.ResourceContainerConstants.TYPE_MEMBER_HOMEPAGE;
import static com.ibm.oslc.cm.adaptor.jira.data.ResourceContainerConstants.TYPE_RESOURCE_CONTAINER;
import static com.ibm.oslc.cm.adaptor.jira.data.ResourceContainerConstants.TYPE_TITLE;
import static com.ibm.oslc.cm.adaptor.jira.data.ResourceContainerConstants.TYPE_USES;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.lyo.oslc4j.core.annotation.OslcDescription;
import org.eclipse.lyo.oslc4j.core.annotation.OslcName;
import org.eclipse.lyo.oslc4j.core.annotation.OslcNamespace;
import org.eclipse.lyo.oslc4j.core.annotation.OslcOccurs;
import org.eclipse.lyo.oslc4j.core.annotation.OslcPropertyDefinition;
import org.eclipse.lyo.oslc4j.core.annotation.OslcRange;
import org.eclipse.lyo.oslc4j.core.annotation.OslcResourceShape;
import org.eclipse.lyo.oslc4j.core.annotation.OslcTitle;
import org.eclipse.lyo.oslc4j.core.model.AbstractResource;
import org.eclipse.lyo.oslc4j.core.model.Occurs;

/**
 * Representation of an OSLC Container resource.
 */
@OslcNamespace(LC_NAMESPACE)
@OslcResourceShape(title = "Resource Container Shape", describes = TYPE_RESOURCE_CONTAINER)
public final class ResourceContainer extends AbstractResource
{
	private URI adminHomepage;
	private URI memberHomepage;
	private URI activityStream;
	private String title;
	private String description;
	/**
	 * Read and written through getIdentifier and setIdentifier, so the published property is the
	 * identifier term, not this field's name.
	 */
	private String shortId;
	private URI image;
	private Group members;
	private Group admins;
	
	/**
	 * HashSets are created up front so the add methods never meet null. Adding a URI that is
	 * already present has no effect, and the order of the arrays returned by the getters is not
	 * stable between runs.
	 */
	private Set<URI> serviceProviders = new HashSet<URI>();
	private Set<URI> uses = new HashSet<URI>();

	public ResourceContainer()
	{
	}

	/**
	 * URISyntaxException comes from the AbstractResource constructor being called.
	 */
	public ResourceContainer(final URI about) throws URISyntaxException
	{
		super(about);
	}

	@OslcDescription("Title of the container.")
	@OslcPropertyDefinition(TYPE_TITLE)
	@OslcTitle("Title")
	public String getTitle() 
	{
		return this.title;
	}

	@OslcDescription("Short identifier of the container.")
	@OslcPropertyDefinition(TYPE_IDENTIFIER)
	@OslcTitle("Identifier")
	public String getIdentifier() 
	{
		return this.shortId;
	}

	@OslcDescription("Description of the container.")
	@OslcPropertyDefinition(TYPE_DESCRIPTION)
	@OslcTitle("Description")
	public String getDescription() 
	{
		return this.description;
	}
	/**
	 * toArray copies the set into a new array sized to it on each call, so writing into the
	 * returned array leaves the container unchanged. Use setServiceProviders or addServiceProvider
	 * to change it.
	 */
	@OslcDescription("The scope of a resource is a URI for the resource's OSLC Service Provider.")
	@OslcPropertyDefinition("http://open-services.net/ns/core#serviceProvider")
	@OslcRange("http://open-services.net/ns/core#ServiceProvider")
	@OslcTitle("Service Provider")
	@OslcName("serviceProvider")
	public URI[] getServiceProviders()
	{
		return this.serviceProviders.toArray(new URI[this.serviceProviders.size()]);
	}
	
	@OslcName("image")
	@OslcDescription("An image that represents the container.")
	@OslcPropertyDefinition(TYPE_IMAGE)
	@OslcTitle("Image")
	public URI getImage() 
	{
		return this.image;
	}

	@OslcName("uses")
	@OslcDescription("A Resource Container who's resources are used by this Resource Container.")
	@OslcPropertyDefinition(TYPE_USES)
	@OslcRange(TYPE_RESOURCE_CONTAINER)
	@OslcTitle("Uses")
	public URI[] getUses()
	{
		return this.uses.toArray(new URI[this.uses.size()]);
	}

	public void setTitle(String title) 
	{
		this.title = title;
	}

	public void setIdentifier(String shortId) 
	{
		this.shortId = shortId;
	}

	/**
	 * Declared as exactly one in the shape, yet the field starts null until setMembers is called;
	 * the same holds for admins.
	 */
	@OslcDescription("The list of members users in a container.")
	@OslcOccurs(Occurs.ExactlyOne)
	@OslcPropertyDefinition("http://jazz.net/ns/lc#members")
	@OslcTitle("Members")
	public Group getMembers()
	{
		return members;
	}
	
	public void setMembers(Group members)
	{
		this.members = members;
	}

	@OslcDescription("The list of administrative users in a container.")
	@OslcOccurs(Occurs.ExactlyOne)
	@OslcPropertyDefinition("http://jazz.net/ns/lc#admins")
	@OslcTitle("Administrators")
	public Group getAdmins()
	{
		return admins;
	}
	
	public void setAdmins(Group admins)
	{
		this.admins = admins;
	}

	
	@OslcDescription("Administion Homepage.")
	@OslcPropertyDefinition(TYPE_ADMIN_HOMEPAGE)
	@OslcTitle("Admin Homepage")
	public URI getAdminHomepage()
	{
		return adminHomepage;
	}

	public void setAdminHomepage(URI adminHomepage)
	{
		this.adminHomepage = adminHomepage;
	}

	@OslcDescription("Member Homepage.")
	@OslcPropertyDefinition(TYPE_MEMBER_HOMEPAGE)
	@OslcTitle("Member Homepage")
	public URI getMemberHomepage()
	{
		return memberHomepage;
	}

	public void setMemberHomepage(URI memberHomepage)
	{
		this.memberHomepage = memberHomepage;
	}

	/**
	 * Published under the wui namespace rather than lc, through TYPE_ACTIVITY_STREAM.
	 */
	@OslcDescription("Activity Stream")
	@OslcPropertyDefinition(TYPE_ACTIVITY_STREAM)
	@OslcTitle("Activity Stream")
	public URI getActivityStream()
	{
		return activityStream;
	}

	public void setActivityStream(URI activityStream)
	{
		this.activityStream = activityStream;
	}

	public void setImage(URI image) 
	{
		this.image = image;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}
	
	/**
	 * Replaces the set instead of merging into it: it clears first, so a null array leaves the set
	 * empty. Example: with uses {a}, setUses([b, b]) leaves {b}.
	 */
	public void setUses(URI[] uses) 
	{
		this.uses.clear();
		if (uses != null) 
		{
			this.uses.addAll(Arrays.asList(uses));
		}
	}
	/**
	 * Adds to whatever is already present, unlike setUses; adding a URI that is already held
	 * changes nothing.
	 */
	public void addUse(URI use) {
		uses.add(use);
	}
	/**
	 * Same replace rule as setUses: clear, then copy; null gives an empty set.
	 */
	public void setServiceProviders(URI[] serviceProviders) 
	{
		this.serviceProviders.clear();
		if (serviceProviders != null) 
		{
			this.serviceProviders.addAll(Arrays.asList(serviceProviders));
		}
	}
	public void addServiceProvider(URI serviceProvider) {
		this.serviceProviders.add(serviceProvider);
	}
}
