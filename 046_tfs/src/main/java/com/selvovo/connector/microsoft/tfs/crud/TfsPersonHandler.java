/*
 * Builds person handles from TFS group memberships. getAllPersonHandles reads the groups the
 * authenticated identity belongs to, collects the members of each group, and reads each member's
 * identity. It keeps only Windows users or identities of unknown type that have a display name. A
 * group or member that cannot be read is logged at trace level and skipped. An empty member set or
 * an empty person set raises IllegalStateException. convertToPerson copies the same four
 * attributes from a handle into a Person.
 */
package com.selvovo.connector.microsoft.tfs.crud;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableSet;
import com.microsoft.tfs.core.TFSTeamProjectCollection;
import com.microsoft.tfs.core.clients.authorization.Identity;
import com.microsoft.tfs.core.clients.authorization.IdentityType;
import com.microsoft.tfs.core.clients.authorization.QueryMembership;
import com.microsoft.tfs.core.clients.authorization.SearchFactor;
import com.microsoft.tfs.core.clients.groupsecurity.GroupSecurityClient;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.schema.PersonFields;
import com.selvovo.artifacts.types.Person;
import com.selvovo.artifacts.types.PersonBuilder;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.artifacts.types.PersonHandleBuilder;
import com.selvovo.connector.microsoft.tfs.schema.TfsFieldTemplates;

import java.text.MessageFormat;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import ms.tfs.services.groupsecurity._03._GroupSecurityServiceSoap;

import org.eclipse.jdt.annotation.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TfsPersonHandler {

	private static final Logger LOG = LoggerFactory.getLogger(TfsPersonHandler.class);

	/**
	 * Supplies the group security web service and the authenticated identity whose groups define
	 * the users.
	 */
	private final TFSTeamProjectCollection tfsTeamProjectCollection;

	/**
	 * Creates the person handle builders.
	 */
	private final ArtifactService service;

	public TfsPersonHandler(TFSTeamProjectCollection tfsTeamProjectCollection, ArtifactService service) {
		this.tfsTeamProjectCollection = tfsTeamProjectCollection;
		this.service = service;
	}

	@SuppressWarnings("restriction")
	public Collection<PersonHandle> getAllPersonHandles() {
		GroupSecurityClient groupSecurityClient = getGroupSecurityClient();

		Collection<PersonHandle> projectUsers = new HashSet<PersonHandle>();
		for (String member : getMembers(groupSecurityClient)) {
			Identity user = getUserDetails(groupSecurityClient, member);
			if (user != null) {
				projectUsers.add(toPersonHandle(user));
			}
		}
		Preconditions.checkState(projectUsers.size() > 0, "Failed to retrieve TFS users for any project");
		return projectUsers;
	}

	@SuppressWarnings("restriction")
	private PersonHandle toPersonHandle(Identity user) {
		PersonHandleBuilder builder = service.newPersonHandleBuilder();
		// The account name becomes the ID. The display name is stored in both the generic and the
		// TFS-specific field, and the domain is kept as well.
		builder.setAttribute(PersonFields.ID, user.getAccountName());
		builder.setAttribute(PersonFields.DISPLAY_NAME, user.getDisplayName());
		builder.setAttribute(TfsFieldTemplates.TFS_DISPLAY_NAME, user.getDisplayName());
		builder.setAttribute(TfsFieldTemplates.DOMAIN, user.getDomain());
		return builder.create();
	}

	@SuppressWarnings("restriction")
	private GroupSecurityClient getGroupSecurityClient() {
		GroupSecurityClient groupSecurityClient = null;
		// If the web service cannot be obtained, the result stays null and checkNotNull throws
		// NullPointerException with the given message.
		_GroupSecurityServiceSoap groupWebService = (_GroupSecurityServiceSoap) tfsTeamProjectCollection
				.getWebService(_GroupSecurityServiceSoap.class);
		if (groupWebService != null) {
			groupSecurityClient = new GroupSecurityClient(tfsTeamProjectCollection, groupWebService);
		}
		return Preconditions.checkNotNull(groupSecurityClient, "Unable to retrieve user information");
	}

	@SuppressWarnings("restriction")
	private String[] getGroups(GroupSecurityClient groupSecurityClient) {
		// Reads the authenticated identity by its SID. The SIDs in its getMemberOf list are the
		// groups searched for members.
		Identity identity = groupSecurityClient.readIdentity(SearchFactor.SID, tfsTeamProjectCollection
				.getAuthenticatedIdentity().getDescriptor().getIdentifier(), QueryMembership.EXPANDED);
		return identity.getMemberOf();
	}

	@SuppressWarnings("restriction")
	@Nullable
	private Identity readProjectGroup(String group, GroupSecurityClient groupSecurityClient) {
		try {
			// Any exception is caught and turned into null, so one unreadable group does not stop
			// the others.
			return groupSecurityClient.readIdentity(SearchFactor.SID, group, QueryMembership.EXPANDED);
		} catch (Exception e) {
			LOG.trace(MessageFormat.format("Cannot retrieve users of {0} group", group), e);
		}
		return null;
	}

	@SuppressWarnings("restriction")
	private Set<String> getMembers(GroupSecurityClient groupSecurityClient) {
		Set<String> members = new HashSet<String>();
		for (String group : getGroups(groupSecurityClient)) {
			Identity groupDetails = readProjectGroup(group, groupSecurityClient);
			if (groupDetails != null) {
				// Members shared by several groups collapse in the set, so each member is read
				// only once later.
				members.addAll(ImmutableSet.copyOf(groupDetails.getMembers()));
			}
		}
		// Throws if no readable group produced any member.
		Preconditions.checkState(members.size() > 0, "Failed to retrieve TFS users for any group");
		return members;
	}

	@SuppressWarnings("restriction")
	@Nullable
	private Identity getUserDetails(GroupSecurityClient groupSecurityClient, String member) {
		try {
			// Membership is not requested because only the identity's type and display name are
			// checked.
			Identity id = groupSecurityClient.readIdentity(SearchFactor.SID, member, QueryMembership.NONE);

			// Make sure we are looking at a valid user's id instead of the identity for
			// a group or application
			Set<IdentityType> acceptableUserTypes = ImmutableSet.of(IdentityType.WINDOWS_USER,
					IdentityType.UNKNOWN_IDENTITY_TYPE);

			// Groups, applications, null results and identities without a display name all return
			// null and are left out.
			if (id == null || !acceptableUserTypes.contains(id.getType())
					|| Strings.isNullOrEmpty(id.getDisplayName())) {
				return null;
			}

			return id;
		} catch (Exception e) {
			// User on one of the groups may reference invalid or unused account
			LOG.trace(MessageFormat.format("Failed to retrieve details of user {0}", member), e);
		}
		return null;
	}

	/**
	 * ID, TFS display name and domain are read with the checked getter. The display name uses the
	 * plain getter and may be absent.
	 */
	public static Person convertToPerson(PersonHandle personHandle, PersonBuilder personBuilder) {
		personBuilder.setAttribute(PersonFields.ID, personHandle.getAttributeChecked(PersonFields.ID));
		personBuilder.setAttribute(PersonFields.DISPLAY_NAME,
				personHandle.getAttribute(PersonFields.DISPLAY_NAME));
		personBuilder.setAttribute(TfsFieldTemplates.TFS_DISPLAY_NAME,
				personHandle.getAttributeChecked(TfsFieldTemplates.TFS_DISPLAY_NAME));
		personBuilder.setAttribute(TfsFieldTemplates.DOMAIN,
				personHandle.getAttributeChecked(TfsFieldTemplates.DOMAIN));
		return personBuilder.create();
	}

}
