package com.ibm.oslc.cm.adaptor.jira.query;

/**
 * The parameters of one OSLC query: the project it runs in, oslc.where, oslc.select,
 * oslc.orderBy, oslc.searchTerms, oslc.prefix and the page asked for.
 */
public class QueryOptions {
	private String projectId;
	private String baseUrl;
	private String where;
	private String select;
	private String orderBy;
	private String terms;
	private String prefixes;
	private int startIndex = 0;
	private int pageSize = 0;

	public String getProjectId() { return projectId; }
	public void setProjectId(String projectId) { this.projectId = projectId; }
	public String getBaseUrl() { return baseUrl; }
	public void setBaseUrl(String baseUrl) { this.baseUrl = baseUrl; }
	public String getWhere() { return where; }
	public void setWhere(String where) { this.where = where; }
	public String getSelect() { return select; }
	public void setSelect(String select) { this.select = select; }
	public String getOrderBy() { return orderBy; }
	public void setOrderBy(String orderBy) { this.orderBy = orderBy; }
	public String getTerms() { return terms; }
	public void setTerms(String terms) { this.terms = terms; }
	public String getPrefixes() { return prefixes; }
	public void setPrefixes(String prefixes) { this.prefixes = prefixes; }
	public int getStartIndex() { return startIndex; }
	public void setStartIndex(int startIndex) { this.startIndex = startIndex; }
	/** 0 means no paging: all results in one page. */
	public int getPageSize() { return pageSize; }
	public void setPageSize(int pageSize) { this.pageSize = pageSize; }
}
