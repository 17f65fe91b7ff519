package com.ibm.oslc.cm.adaptor.jira.view;

/**
 * What every Velocity view reads: the services and web base URLs, the page title, and whether
 * the user is an administrator.
 */
public class ViewModelBase {
	private String servicesBaseUrl;
	private String webBaseUrl;
	private String pageTitle;
	private boolean admin;

	public ViewModelBase() {
	}

	public ViewModelBase(String baseUrl) {
		this.servicesBaseUrl = baseUrl;
		this.webBaseUrl = baseUrl;
	}

	public String getServicesBaseUrl() { return servicesBaseUrl; }
	public void setServicesBaseUrl(String servicesBaseUrl) { this.servicesBaseUrl = servicesBaseUrl; }
	public String getWebBaseUrl() { return webBaseUrl; }
	public void setWebBaseUrl(String webBaseUrl) { this.webBaseUrl = webBaseUrl; }
	public String getPageTitle() { return pageTitle; }
	public void setPageTitle(String pageTitle) { this.pageTitle = pageTitle; }
	public boolean isAdmin() { return admin; }
	public void setAdmin(boolean admin) { this.admin = admin; }
}
