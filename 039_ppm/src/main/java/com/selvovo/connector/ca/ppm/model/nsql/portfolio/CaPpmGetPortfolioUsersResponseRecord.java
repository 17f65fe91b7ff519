/*
 * Holds one portfolio-user row bound from named query elements; its internal id is the
 * portfolio-user entry id, separate from the user's resource id. The id getters may return null,
 * whereas the name and group code getters throw NullPointerException when their elements were
 * missing from the response.
 */
package com.selvovo.connector.ca.ppm.model.nsql.portfolio;

import com.google.common.base.Preconditions;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmObject;

import javax.xml.bind.annotation.XmlElement;

import org.eclipse.jdt.annotation.Nullable;

public class CaPpmGetPortfolioUsersResponseRecord implements CaPpmObject {

	/**
	 * getInternalId returns this value, so the object's identity follows the portfolio-user entry
	 * rather than userResourceId.
	 */
	@XmlElement(name = "portfolio_user_internal_id", namespace = "http://www.niku.com/xog/Query")
	@Nullable
	private Long internalId;

	@XmlElement(name = "portfolio_internal_id", namespace = "http://www.niku.com/xog/Query")
	@Nullable
	private Long portfolioInternalId;

	@XmlElement(name = "user_resource_id", namespace = "http://www.niku.com/xog/Query")
	@Nullable
	private Long userResourceId;

	@XmlElement(name = "user_full_name", namespace = "http://www.niku.com/xog/Query")
	@Nullable
	private String userFullName;

	@XmlElement(name = "user_group_code", namespace = "http://www.niku.com/xog/Query")
	@Nullable
	private String groupCode;

	@Nullable
	public Long getPortfolioInternalId() {
		return portfolioInternalId;
	}

	@Nullable
	public Long getUserResourceId() {
		return userResourceId;
	}

	public String getUserFullName() {
		return Preconditions.checkNotNull(userFullName);
	}

	public String getGroupCode() {
		return Preconditions.checkNotNull(groupCode);
	}

	@Override
	@Nullable
	public Long getInternalId() {
		return internalId;
	}

}
