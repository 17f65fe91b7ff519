/*
 * Configures a Mylyn repository query as one of the predefined backlog-item queries by writing its
 * query-kind attributes and a set of "com.selvovo.hp.qc.filter." attributes. Callers obtain an
 * instance from builder(), chain the setters to collect summary, configuration, user name,
 * releases, sprints and workspace, and then call build() once they are all set. build() first
 * validates the collected values against what the chosen kind needs, then clears every earlier
 * filter attribute on the query and writes only the filters that apply to that kind. The three
 * static kind sets decide which of the owner, status and entity-type filters are written.
 */
package com.selvovo.internal.hp.qc.core.model;

import com.google.common.base.Predicates;
import com.google.common.collect.Collections2;
import com.selvovo.internal.hp.qc.core.config.QCRepositoryConfiguration;
import com.selvovo.internal.hp.qc.core.util.QCConstants;
import com.selvovo.internal.hp.qc.core.util.QCConstants.QCPreDefinedQueryKind;
import com.selvovo.internal.hp.qc.core.util.QCConstants.QCTaskKind;

import java.util.Collection;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;

import org.eclipse.core.runtime.Assert;
import org.eclipse.mylyn.tasks.core.IRepositoryQuery;

public class QCPredefinedQueryBuilder {
	
	private final IRepositoryQuery query;
	private final QCPreDefinedQueryKind kind;
	private String summary;
	private String userName;
	private QCRepositoryConfiguration configuration;
	private List<String> releases;
	private List<String> sprints;
	private String workspaceId;
	
	/**
	 * Kinds in this set get an RBI_OWNER filter and make build() require a non-null user name.
	 */
	private static final EnumSet<QCPreDefinedQueryKind> REQUIRE_USERNAME = EnumSet.of(QCPreDefinedQueryKind.MY_DEFECTS,QCPreDefinedQueryKind.MY_BACKLOG,QCPreDefinedQueryKind.COMPLETED);
	/**
	 * Kinds in this set get an RBI_STATUS filter built by setStatus().
	 */
	private static final EnumSet<QCPreDefinedQueryKind> REQUIRE_STATUS = EnumSet.of(QCPreDefinedQueryKind.BACKLOG,QCPreDefinedQueryKind.MY_BACKLOG,QCPreDefinedQueryKind.COMPLETED);
	/**
	 * Kinds in this set get an RBI_ENTITY_TYPE filter fixed to the defect kind.
	 */
	private static final EnumSet<QCPreDefinedQueryKind> REQUIRE_ENTITY_TYPE = EnumSet.of(QCPreDefinedQueryKind.MY_DEFECTS,QCPreDefinedQueryKind.DEFECTS);
	
	private QCPredefinedQueryBuilder(IRepositoryQuery query,QCPreDefinedQueryKind kind) {
		Assert.isLegal(query != null);
		Assert.isLegal(kind != null);
		this.query = query;
		this.kind = kind;
	}
	
	public static QCPredefinedQueryBuilder builder(IRepositoryQuery query,QCPreDefinedQueryKind kind){
		return new QCPredefinedQueryBuilder(query,kind);
	}
	
	/**
	 * Fails with IllegalStateException before touching the query if the configuration is missing,
	 * a user name is needed but null, or the kind is valid for releases but no releases were
	 * given. The sprint list is required only for BACKLOG, and only when that kind is valid for
	 * sprints.
	 */
	public void build(){
		check(configuration != null);
		check((REQUIRE_USERNAME.contains(kind) && userName != null) || !REQUIRE_USERNAME.contains(kind));
		check((releases!=null && !releases.isEmpty()) || !kind.isValidForRelease());
		
		if(kind==QCPreDefinedQueryKind.BACKLOG){
			check((sprints!=null && !sprints.isEmpty()) || !kind.isValidForSprint());
		}
		
		query.setAttribute("com.selvovo.hp.qc.query.kind", "com.selvovo.hp.qc.query.kind.predefined");
		query.setAttribute("com.selvovo.hp.qc.predefined.query.id", kind.name());
		query.setAttribute("com.selvovo.hp.qc.query.task.kind", QCConstants.QCTaskKind.BACKLOG_ITEM.getQcTaskKind());
		
		// Clearing must come before the setters below, otherwise filters written for a previous
		// kind would stay on the query.
		resetQueryOptions();
		setStatus();
		setEntityType();		
		query.setSummary(summary);

		setQueryFilterIfRequired("RBI_OWNER",userName, REQUIRE_USERNAME.contains(kind));
		setQueryFilterIfRequired("RBI_RELEASE_ID",QCFilter.buildValueString(releases), kind.isValidForRelease());
		// Sprints are optional for kinds other than BACKLOG, so the sprint filter is written only
		// when some were given.
		if(sprints != null && !sprints.isEmpty()){
			setQueryFilterIfRequired("RBI_SPRINT_ID",QCFilter.buildValueString(sprints), kind.isValidForSprint());
		}
		if(workspaceId != null){
			setQueryFilterIfRequired("RBI_PRODUCT_GROUP_ID",workspaceId, true);
		}
		
	}
	
	public QCPredefinedQueryBuilder setSummary(String summary){
		this.summary = summary;
		return this;
	}
	
	public QCPredefinedQueryBuilder withConfiguration(QCRepositoryConfiguration configuration){
		this.configuration = configuration;
		return this;
	}
	
	/**
	 * Copies the keys first so the loop does not walk the query's own attribute map while it sets
	 * entries on it. Matching keys are set to null rather than skipped.
	 */
	private void resetQueryOptions(){
		HashSet<String> attributes = new HashSet<String>(query.getAttributes().keySet());
		for (String key: attributes) {
			if (key!=null && key.startsWith("com.selvovo.hp.qc.filter.")) {
				query.setAttribute(key, null);
			}
		}
	}
	
	public QCPredefinedQueryBuilder setUserName(String userName){
		this.userName = userName;
		return this;
	}
	
	public QCPredefinedQueryBuilder setReleases(List<String> releases){
		this.releases = releases;
		return this;
	}
	
	public QCPredefinedQueryBuilder setSprints(List<String> sprints){
		this.sprints = sprints;
		return this;
	}
	
	public QCPredefinedQueryBuilder setWorkspaceId(String workspaceId){
		this.workspaceId = workspaceId;
		return this;
	}
	
	/**
	 * The last value of the configured RBI_STATUS list is taken as the done status. For a list A,
	 * B, C, COMPLETED filters on C and every other kind gets a value built from A and B. The
	 * filter is written only for kinds in REQUIRE_STATUS.
	 */
	private void setStatus(){
		QCField statusField = configuration.getField(QCTaskKind.BACKLOG_ITEM, "RBI_STATUS");
		QCFieldList statusFieldList = configuration.getFieldList(QCTaskKind.BACKLOG_ITEM, statusField);
		String statusDone = statusFieldList.getValues().get(statusFieldList.getValues().size() - 1);
		String status = null;
		if (kind == QCPreDefinedQueryKind.COMPLETED) {
			status = statusDone;
		} else {
			@SuppressWarnings({ "unchecked", "rawtypes" })
			Collection<String> notDoneStatus = Collections2.filter(statusFieldList.getValues(), Predicates.not(Predicates.equalTo(statusDone)));
			status = QCFilter.buildValueString(notDoneStatus);
		}
		setQueryFilterIfRequired("RBI_STATUS", status,REQUIRE_STATUS.contains(kind)) ;
	}
	
	private void setEntityType(){
		setQueryFilterIfRequired("RBI_ENTITY_TYPE", QCConstants.QCTaskKind.DEFECT.getAlmTaskKindSingular(),REQUIRE_ENTITY_TYPE.contains(kind));
	}
	
	/**
	 * Each key is stored with the filter prefix, so resetQueryOptions() can find it again on the
	 * next build().
	 */
	private void setQueryFilterIfRequired(String key,String value,boolean predicate){
		if(predicate){
			query.setAttribute("com.selvovo.hp.qc.filter." + key, value);
		}
	}
	
	/**
	 * Carries no message, so a failing call does not say which requirement was missed.
	 */
	private static void check(boolean expression){
		if(!expression){
			throw new IllegalStateException();
		}
	}
}
