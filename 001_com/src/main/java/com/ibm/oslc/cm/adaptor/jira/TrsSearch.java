/*
 * Records Jira issue events and user-creation events as numbered changes, and serves them to
 * paging clients through per-client sessions. It also serves a paged listing of base resources:
 * priorities, users, issue types, issues and projects. Each change takes the next value of one
 * shared counter, so order reflects arrival across both change lists. A session made by
 * createSession fixes how many changes it sees and walks both lists from newest to oldest, merging
 * them by order. getSession hands a session out locked, the caller must call release, and a
 * scheduled task drops sessions idle for over four minutes.
 */
package com.ibm.oslc.cm.adaptor.jira;

import com.atlassian.crowd.embedded.api.User;
import com.atlassian.event.api.EventListener;
import com.atlassian.event.api.EventPublisher;
import com.atlassian.jira.bc.issue.search.SearchService;
import com.atlassian.jira.event.issue.IssueEvent;
import com.atlassian.jira.event.type.EventType;
import com.atlassian.jira.event.user.UserEvent;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.issuetype.IssueType;
import com.atlassian.jira.issue.priority.Priority;
import com.atlassian.jira.issue.search.SearchException;
import com.atlassian.jira.issue.search.SearchResults;
import com.atlassian.jira.jql.builder.JqlClauseBuilder;
import com.atlassian.jira.jql.builder.JqlQueryBuilder;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.web.ExecutingHttpRequest;
import com.atlassian.jira.web.bean.PagerFilter;
import com.atlassian.query.Query;
import com.ibm.oslc.cm.adaptor.jira.license.LicenseLogger;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.eclipse.lyo.core.trs.ChangeEvent;
import org.eclipse.lyo.core.trs.Creation;
import org.eclipse.lyo.core.trs.Deletion;
import org.eclipse.lyo.core.trs.Modification;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.InitializingBean;

/**
 * Do change search.
 *
 */
public class TrsSearch implements InitializingBean, DisposableBean {

	/**
	 * Holds one client's cursors: changeListsOffsets index into the shared change lists and move
	 * downward, while baseListOffset and offsetWithinBaseList track position in the shared base
	 * lists.
	 */
	public class Session {

		public Date cutoffDate() { return cutoffDate; }

		/**
		 * Compute the maximum page (0-based) for the change query set.
		 */
		public int getMaxPage() {
			// Counts the pages whose start offsets are recorded, which is one past the highest
			// page that can be replayed.
			return pageOffsets.size();
		}

		/**
		 * Update page offset information.
		 *
		 * Asking for one page past the max is expected. This means that you will always
		 * get at least one empty result to let the client know that the result set is at
		 * the end and they can stop polling.
		 */
		public void saveChangesPageOffsets(int page) {
			// Only the next unrecorded page is stored, so pages are recorded in sequence and
			// repeating an earlier page keeps its saved offsets.
			if (page != pageOffsets.size()) return;
			pageOffsets.add(new PageOffset(changeListsOffsets));
		}

		/**
		 * Fill out the indices for the returned page of changes, and return
		 * the total number of changes.
		 */
		public int getTotalChanges(int page) throws SearchException {
			// Restores the cursor to where the requested page began, so a recorded page can be
			// fetched again; the total is fixed at session creation.
			if (page >= pageOffsets.size()) throw new IllegalStateException("asking for unknown page");
			PageOffset offsets = pageOffsets.get(page);
			for (int idx = 0; idx < changeListsOffsets.length; ++idx) {
				changeListsOffsets[idx] = offsets.offset(idx);
			}
			return totalChanges;
		}

		/**
		 * Returns the largest order among the current heads of both lists, which is the newest
		 * unread change, or -1 when both offsets are below zero; orders start at 1, so -1 is never
		 * a real order.
		 */
		public int getChangeLogOrder() {
			int order = -1;
			for (int idx = 0; idx < changeLists.size(); ++idx) {
				List<Change> list = changeLists.get(idx);
				int jdx = changeListsOffsets[idx];
				if (jdx >= 0) {
					Change change = list.get(jdx);
					if (order < change.order()) {
						order = change.order();
					}
				}
			}
			return order;
		}

		/**
		 * Fetch the next change log element that has a matching order and advance the offsets.
		 *
		 * Note this returns null if order is passed the end. This is ok. It means that
		 * the results are complete.
		 */
		public ChangeEvent nextChangeLogElement(URI baseURI, int order)
				throws URISyntaxException, SearchException {
			// Example: issue orders [1,3,4] and user orders [2] give offsets {2,0}; order 4
			// selects the issue list and moves its offset to 1, then orders 3, 2 and 1 follow.
			Change change = null;
			int idx;
			for (idx = 0; idx < changeLists.size(); ++idx) {
				List<Change> list = changeLists.get(idx);
				int jdx = changeListsOffsets[idx];
				if (jdx >= 0) {
					change = list.get(jdx);
					if (order == change.order()) {
						order = change.order();
						break;
					}
				}
			}
			// No head matched the order, which happens once every list is exhausted.
			if (idx == changeLists.size()) return null;
			changeListsOffsets[idx] = changeListsOffsets[idx] - 1; // step to the next older change
			if (change instanceof NewUser) {
				URI uri = baseURI.resolve("users/" + ((NewUser)change).userName() + "?trs=true");
				return new Creation(changeUri(change.when()), uri, order);
			} else {
				IssueChange issueChange = (IssueChange)change;
				URI uri = baseURI.resolve("changerequests/" + issueChange.issueKey() + "?trs=true");
				if (issueChange.isCreate()) {
					return new Creation(changeUri(change.when()), uri, order);
				} else if (issueChange.isDelete()) {
					return new Deletion(changeUri(change.when()), uri, order);
				} else {
					return new Modification(changeUri(change.when()), uri, order);
				}
			}
		}

		/**
		 * Return the change URI for the current position in the change lists,
		 * or null if no changes remain.
		 */
		public URI nextChangeLogUri() throws URISyntaxException, SearchException {
			int order = -1;
			Change change = null;
			for (int idx = 0; idx < changeLists.size(); ++idx) {
				List<Change> list = changeLists.get(idx);
				int jdx = changeListsOffsets[idx];
				if (jdx >= 0) {
					change = list.get(jdx);
					if (order < change.order()) {
						order = change.order();
					}
				}
			}
			// Null means both offsets are below zero, so no change remains for this session.
			if (order == -1) return null;
			return changeUri(change.when());
		}

		/**
		 * Setup for fetching the next base resource, and return the count.
		 */
		public int getTotalBaseResources(JIRAManager jiraMgr, int page) throws SearchException {
			// step 1: set up the base resource lists 
			synchronized (baseLists) {
			// priorities doubles as the built flag: it is set only after all six lists are added,
			// so later sessions skip the build inside the same lock.
			if (priorities == null) {
				List<Priority> allPriorities = new ArrayList<Priority>(jiraMgr.getAllPriorities());
				users = new ArrayList<User>(jiraMgr.getAllUsers());
				issueTypes = new ArrayList<IssueType>(jiraMgr.getAllIssueTypes());
				JqlQueryBuilder queryBuilder = JqlQueryBuilder.newBuilder();
				JqlClauseBuilder clauseBuilder = queryBuilder.where();
				// Only issues not created after the bean started are listed as base resources.
				clauseBuilder = clauseBuilder.not().createdAfter(cutoffDate());
				Query query = queryBuilder.buildQuery();
				SearchService searchService = jiraMgr.getSearchService();
				issueKeys = new ArrayList<String>();
				int offset = 0;
				// Pages through the search PAGE_SIZE issues at a time, taking the next offset from
				// getNextStart, until the collected keys reach the reported total.
				while (true) {
					PagerFilter<?> pagerFilter = new PagerFilter<Object>(offset, PAGE_SIZE);
					SearchResults results = searchService.search(jiraMgr.getCurrentUser(), query, pagerFilter);
					List<Issue> issues = results.getIssues();
					for (Issue issue : issues) {
						issueKeys.add(issue.getKey());
					}
					int total = results.getTotal();
					if (total <= issueKeys.size()) break;
					offset = results.getNextStart();
				}
				List<Project> projects = jiraMgr.getAllProjects();
				projectKeys = new ArrayList<String>(projects.size());
				for (Project project : projects) {
					projectKeys.add(project.getKey());
				}
				// nextBaseElement relies on this order, telling the three String lists apart by
				// position.
				baseLists.add(allPriorities);
				baseLists.add(users);
				baseLists.add(issueTypes);
				baseLists.add(issueKeys);
				baseLists.add(projectKeys);
				// Project keys go in twice: the first pass yields project URIs, the second their
				// services URIs.
				baseLists.add(projectKeys);
				priorities = allPriorities;
			}
			}

			// Example: 3 priorities, 60 users, 4 issue types, 100 issues and 10 projects give
			// 3+60+4+100+20 = 187.
			int total = priorities.size() + users.size() + issueTypes.size() +
					issueKeys.size() + projectKeys.size()*2;

			// step 2: update the offsets, count being page-specific, offset starting from how far we've gotten 
			int pageOffset = page * PAGE_SIZE;
			// A page past the end returns the total without moving the cursor.
			if (pageOffset >= total) return total; // nothing here
			for (baseListOffset = 0; baseListOffset < baseLists.size(); ++baseListOffset) {
				List<?> list = baseLists.get(baseListOffset);
				// Example: page 1 gives 50; the 3 priorities leave 47, which fits in 60 users, so
				// the cursor starts at user 47. A remainder equal to a list's size leaves the
				// cursor at its end, and nextBaseElement moves on.
				if (pageOffset <= list.size()) {
					offsetWithinBaseList = pageOffset;
					break;
				}
				pageOffset = pageOffset - list.size();
			}
			return total;
		}

		/**
		 * Fetch resource URI.
		 */
		public URI nextBaseElement(URI baseURI) {
			List<?> list = null;
			while (true) {
				list = baseLists.get(baseListOffset);
				// Skips exhausted or empty lists and returns null once past the last one.
				if (list.size() > offsetWithinBaseList) break;
				++baseListOffset;
				if (baseListOffset == baseLists.size()) {
					return null;
				} else {
					offsetWithinBaseList = 0;
				}
			}
			Object entry = list.get(offsetWithinBaseList++);
			if (entry instanceof Priority) {
				return baseURI.resolve("priorities/" + ((Priority)entry).getId() + "?trs=true");
			} if (entry instanceof User) {
				return baseURI.resolve("users/" + ((User)entry).getName() + "?trs=true");
			} if (entry instanceof IssueType) {
				return baseURI.resolve("issueTypes/" + ((IssueType)entry).getId() + "?trs=true");
			} if (entry instanceof String) {
				// The String lists are issue keys, project keys, then project keys again, so the
				// list position picks the URI form.
				if (baseListOffset == baseLists.size()-3) {
					return baseURI.resolve("changerequests/" + (String)entry + "?trs=true");
				} else if (baseListOffset == baseLists.size()-2) {
					return baseURI.resolve("projects/" + (String)entry + "?trs=true");
				} else {
					return baseURI.resolve("projects/" + (String)entry + "/" + "services");
				}
			} else {
				throw new IllegalStateException("Unexpected base type: " + entry);
			}
		}

		/**
		 * Must follow every successful getSession, or later requests and the expiry task block on
		 * the semaphore.
		 */
		public void release(boolean updateReference) {
			lock.release();
			if (updateReference) {
				latestReference = new Date();
			}
		}

		void acquire(boolean updateReference) throws InterruptedException {
			lock.acquire();
			if (updateReference) {
				latestReference = new Date();
			}
		}

		Session() {
			totalChanges = issueChanges.size() + newUsers.size();
			// Offsets start at each list's newest entry, or -1 for an empty list; changes appended
			// later lie beyond them and this session never reaches them.
			changeListsOffsets = new int[] { issueChanges.size()-1, newUsers.size()-1 };
			changeLists.add(issueChanges);
			changeLists.add(newUsers);
			// Records where page 0 begins, so getTotalChanges(0) can restore it.
			saveChangesPageOffsets(0); // first page
		}

		protected long timeSinceLastReference() {
			Date now = new Date();
			return now.getTime() - latestReference.getTime();
		}
		
		private URI changeUri(Date date) throws URISyntaxException {
			try {
				// Timestamps are formatted to whole seconds, so changes within one second share a
				// URI.
				return new URI("urn:jira:issue:change:" + formatter.marshal(date));
			} catch (Exception e) {
				throw new IllegalStateException(e.getMessage(), e);
			}
		}

		private Date latestReference = new Date();
		/**
		 * One fair permit lets a single request use the session at a time; the expiry task takes
		 * it too before checking idle time.
		 */
		private final Semaphore lock = new Semaphore(1, true);
		private int offsetWithinBaseList;
		private int baseListOffset = 0;
		private final List<List<Change>> changeLists = new ArrayList<List<Change>>(); 
		private final int[] changeListsOffsets;
		private final int totalChanges;
		private final List<PageOffset> pageOffsets = new ArrayList<PageOffset>();
	}

	/**
	 * The static methods use singleton, so they work only after this constructor has run.
	 */
	public TrsSearch(EventPublisher eventPublisher) {
		this.eventPublisher = eventPublisher;
		singleton = this;

		//Cleanup expired sessions
		Runnable expire = new Runnable() {
			public void run() {

				// Holding the singleton monitor keeps getSession and createSession off the map
				// during the scan; acquire waits while a request holds a session.
				synchronized(singleton) {
					List<String> deletes = new ArrayList<String>();
					for (String id : singleton.sessions.keySet()) {
						Session session = singleton.sessions.get(id);
						try {
							session.acquire(false);
						} catch (InterruptedException e) {
							continue;
						}
						// 240*1000 ms is four minutes, the same as the schedule period.
						if (session.timeSinceLastReference() > 240*1000)
							deletes.add(id);
						session.release(false);
					}

					for (String id : deletes) {
						singleton.sessions.remove(id);
					}
				}
			}
		};
		scheduler.scheduleWithFixedDelay(expire, 4, 4, TimeUnit.MINUTES);

	}

	public static TrsSearch getInstance() {
		return singleton;
	}

	/**
	 * Fetch by session and acquire.
	 */
	public static Session getSession(String id) {
		synchronized(singleton) {
			Session result = singleton.sessions.get(id);
			if (result == null) return null;
			try {
				result.acquire(true);
			} catch (InterruptedException e) {
				return null;
			}
			return result;
		}
	}

	@Override
	public void afterPropertiesSet() throws Exception {
		cutoffDate = new Date();
		eventPublisher.register(this);
	}

	@Override
	public void destroy() throws Exception {
		eventPublisher.unregister(this);
	}

	public void ExpireSessions() {

		long jiraTimeOut = 0;
		try {
			Properties licenseProperties = LicenseLogger.getPropertiesFile();
			// License.TimeOut is read as minutes; a missing file or key, or a value that cannot be
			// parsed, leaves the timeout at zero.
			jiraTimeOut =  Integer.valueOf(licenseProperties.getProperty("License.TimeOut")).intValue() ;
		} catch(Exception e) {
			LOGGER.warn("Could not get property file: "+LicenseLogger.getPropertiesFilePath());

		}
		// Without a positive timeout, no expiry of managed sessions is scheduled.
		if (jiraTimeOut <= 0L) {
			return;
		}

		Runnable expire = new Runnable() {
			public void run() {
				SessionManager.checkExpired();
			}
		};
		// Shares the single-thread scheduler with the session cleanup, so the two tasks never run
		// at once.
		scheduler.scheduleWithFixedDelay(expire, jiraTimeOut, jiraTimeOut , TimeUnit.MINUTES);

	}

	@SuppressWarnings("static-access")
	@EventListener
	public synchronized void onIssueEvent(IssueEvent issueEvent) {
		Issue issue = issueEvent.getIssue();
		// Every issue event is recorded whatever its type; isCreate and isDelete later pick the
		// kind of change event.
		issueChanges.add (new IssueChange(issue, issueEvent.getEventTypeId().longValue()));
	}

	@EventListener
	public synchronized void onUserEvent(UserEvent userEvent) {
		int eventTypeId = userEvent.getEventType();


		// On the login event, keep track of this session
		if (eventTypeId == 5) {
			try {

				HttpServletRequest request = ExecutingHttpRequest.get();
				if(request != null) {

					// The static flag means ExpireSessions runs only on the first login seen with
					// a request, even if it schedules nothing.
					if(!SchedulerKickedOff) {
						ExpireSessions();
						SchedulerKickedOff=true;
					}

					User user = userEvent.getUser();
					JiraSession jirasession = new JiraSession();
					jirasession.setUser(user.getName());
					jirasession.setJiraSessionCookie(request.getSession().getId());
					SessionManager.saveSession(request, jirasession);
				} 
			} catch(Exception e) {
				LOGGER.error("Error logging login event to file");
				LOGGER.error(e.getMessage());
				LOGGER.error(e.getStackTrace());
			}

		}
		// On the logout event, remove the session from the managed list
		if (eventTypeId == 6) {
			try {

				HttpServletRequest request = ExecutingHttpRequest.get();
				if(request != null) {
					User user = userEvent.getUser();
					JiraSession jirasession = new JiraSession();
					jirasession.setUser(user.getName());
					jirasession.setJiraSessionCookie(request.getSession().getId());
					SessionManager.unsaveSession(request, jirasession);
				} 
			} catch(Exception e) {
				LOGGER.error("Error logging logout event to file");
				LOGGER.error(e.getMessage());
				LOGGER.error(e.getStackTrace());
			}

		}

		// only user creation is recorded as a change
		if (eventTypeId != 1) return;
		User user = userEvent.getUser();
		newUsers.add(new NewUser(user));
	}

	public static String createSession() {
		synchronized(singleton) {
			// Each session is keyed by a fresh random UUID.
			String id = UUID.randomUUID().toString();
			Session session = singleton.new Session();
			singleton.sessions.put(id, session);
			return id;
		}
	}

	private interface Change {
		public Date when();
		public int order();
	}

	private class PageOffset {

		/**
		 * Copies the array, because the session keeps decrementing its own offsets after a page is
		 * saved.
		 */
		public PageOffset(int[] changeListOffsets) {
			offsets = new int[changeListOffsets.length];
			for (int idx = 0; idx < offsets.length; ++idx) {
				offsets[idx] = changeListOffsets[idx];
			}
		}

		public int offset(int entry) {
			return offsets[entry];
		}

		private final int[] offsets;
	}

	private class NewUser implements Change {

		public Date when() { return when; }
		public int order() { return order; }
		public String userName() { return name; }

		NewUser(User user) {
			name = user.getName();
			synchronized (singleton) {
				// Both change kinds draw from one counter under the singleton monitor, so orders
				// are unique and rising across issue and user changes.
				order = TrsSearch.this.order++;
			}
		}

		private final Date when = new Date();
		private final String name;
		private final int order;
	}

	private class IssueChange implements Change {

		public Date when() { return when; }
		public int order() { return order; }
		public String issueKey() { return issueKey; }
		/**
		 * Any event type other than created or deleted is reported as a modification.
		 */
		public boolean isCreate() { return changeType == EventType.ISSUE_CREATED_ID; }

		@SuppressWarnings("static-access")
		public boolean isDelete() { return changeType == EventType.ISSUE_DELETED_ID; }

		IssueChange(Issue issue, long changeType) {
			this.issueKey = issue.getKey();
			this.changeType = changeType;
			synchronized (singleton) {
				order = TrsSearch.this.order++;
			}
		}

		private final Date when = new Date();
		private final String issueKey;
		private final long changeType;
		private final int order;
	}

	/**
	 * Used both as the base-resource page size and as the Jira search batch size.
	 */
	public static final int PAGE_SIZE = 50;

	private static Logger LOGGER = Logger.getLogger(TrsSearch.class);
	private static boolean SchedulerKickedOff = false;

	private static TrsSearch singleton = null;

	private final EventPublisher eventPublisher;
	private Date cutoffDate;
	private final List<Change> issueChanges = new ArrayList<Change>();
	private final List<Change> newUsers = new ArrayList<Change>();

	private List<Priority> priorities = null;
	private List<User> users;
	private List<IssueType> issueTypes;
	private List<String> issueKeys;
	private List<String> projectKeys;
	/**
	 * Holds the six base lists in fixed order, and is also the lock for their one-time build.
	 */
	private final List<List<?>> baseLists = new ArrayList<List<?>>();

	private final XsdDateTimeFormatter formatter = new XsdDateTimeFormatter();
	private int order = 1;

	/**
	 * Maps session ids to sessions; reached under the singleton monitor.
	 */
	private final Map<String, Session> sessions = new HashMap<String, Session>();
	private final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);	
}
