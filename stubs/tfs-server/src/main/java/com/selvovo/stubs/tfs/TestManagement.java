/*
 * Part of the TFS server stand-in: the test management API of a project, kept in memory. Test plans (each with a root
 * suite), suites with their test cases and test points (one per configuration), runs, results and the attachments of
 * runs and results are stored as the JSON objects the client sends, with the ids, revisions, states and references the
 * server gives them; they can be read back, listed in pages, updated and deleted.
 */
package com.selvovo.stubs.tfs;

import static com.selvovo.stubs.tfs.TfsServer.list;
import static com.selvovo.stubs.tfs.TfsServer.map;

import com.google.gson.reflect.TypeToken;
import com.selvovo.stubs.tfs.TfsServer.Failure;
import com.selvovo.stubs.tfs.TfsServer.Project;
import com.selvovo.stubs.tfs.TfsServer.Request;

import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

final class TestManagement {

	private static final Pattern PLAN = Pattern.compile("test/plans/(\\d+)", Pattern.CASE_INSENSITIVE);

	private static final Pattern SUITES = Pattern.compile("test/plans/(\\d+)/suites", Pattern.CASE_INSENSITIVE);

	private static final Pattern SUITE = Pattern.compile("test/plans/(\\d+)/suites/(\\d+)", Pattern.CASE_INSENSITIVE);

	private static final Pattern SUITE_CASES = Pattern.compile("test/plans/(\\d+)/suites/(\\d+)/testcases(/([\\d,]+))?",
			Pattern.CASE_INSENSITIVE);

	private static final Pattern SUITE_CASE_POINTS = Pattern.compile("testplan/plans/(\\d+)/suites/(\\d+)/testcase/(\\d+)",
			Pattern.CASE_INSENSITIVE);

	private static final Pattern RUN = Pattern.compile("test/runs/(\\d+)", Pattern.CASE_INSENSITIVE);

	private static final Pattern RESULTS = Pattern.compile("test/runs/(\\d+)/results", Pattern.CASE_INSENSITIVE);

	private static final Pattern RESULT = Pattern.compile("test/runs/(\\d+)/results/(\\d+)", Pattern.CASE_INSENSITIVE);

	private static final Pattern ATTACHMENTS = Pattern.compile("test/runs/(\\d+)(/results/(\\d+))?/attachments(/(\\d+))?",
			Pattern.CASE_INSENSITIVE);

	private final TfsServer server;

	private final Map<Long, Map<String, Object>> plans = new LinkedHashMap<>();

	private final Map<Long, Map<String, Object>> suites = new LinkedHashMap<>();

	/** The test case ids of each suite. */
	private final Map<Long, List<Long>> suiteCases = new LinkedHashMap<>();

	private final Map<Long, Map<String, Object>> runs = new LinkedHashMap<>();

	private final Map<Long, Map<Long, Map<String, Object>>> results = new LinkedHashMap<>();

	/** Attachments keyed by "run" or "run/result". */
	private final Map<String, List<Map<String, Object>>> attachments = new LinkedHashMap<>();

	private final Map<Long, byte[]> attachmentContent = new LinkedHashMap<>();

	private final List<Map<String, Object>> configurations = new ArrayList<>();

	private long nextId = 1;

	TestManagement(TfsServer server) {
		this.server = server;
	}

	long addConfiguration(String name) {
		long id = nextId++;
		configurations.add(map("id", id, "name", name));
		return id;
	}

	@SuppressWarnings("unchecked")
	Object route(Request request, Project project, String path) {
		Matcher matcher;
		String method = request.method;
		if (path.equalsIgnoreCase("test/configurations")) {
			return list(configurations);
		}
		if (path.equalsIgnoreCase("test/plans")) {
			if (method.equals("POST")) {
				Map<String, Object> plan = create(request.json(new TypeToken<Map<String, Object>>() {
				}), project);
				plan.put("id", server.saveTestWorkItem(project, "Microsoft.TestPlanCategory", null, plan, request.user));
				Map<String, Object> root = create(map("name", plan.get("name"), "suiteType", "StaticTestSuite"), project);
				root.put("id", server.saveTestWorkItem(project, "Microsoft.TestSuiteCategory", null, root, request.user));
				root.put("plan", map("id", plan.get("id")));
				suites.put(id(root), root);
				plan.put("rootSuite", map("id", root.get("id")));
				plans.put(id(plan), plan);
				return plan;
			}
			return list(TfsServer.page(new ArrayList<>(plans.values()), request));
		}
		if ((matcher = SUITE_CASES.matcher(path)).matches()) {
			Map<String, Object> suite = suite(matcher.group(1), matcher.group(2));
			List<Long> cases = suiteCases.computeIfAbsent(id(suite), s -> new ArrayList<>());
			if (matcher.group(4) != null) {
				List<Long> ids = List.of(matcher.group(4).split(",")).stream().map(Long::valueOf)
						.collect(Collectors.toList());
				if (method.equals("POST")) {
					ids.stream().filter(id -> !cases.contains(id)).forEach(cases::add);
				} else if (method.equals("DELETE")) {
					cases.removeAll(ids);
				} else {
					return null;
				}
				return list(ids.stream().map(this::suiteCase).collect(Collectors.toList()));
			}
			return list(cases.stream().map(this::suiteCase).collect(Collectors.toList()));
		}
		if ((matcher = SUITE_CASE_POINTS.matcher(path)).matches()) {
			Map<String, Object> suite = suite(matcher.group(1), matcher.group(2));
			long testCase = Long.parseLong(matcher.group(3));
			if (!suiteCases.getOrDefault(id(suite), List.of()).contains(testCase)) {
				return list(List.of());
			}
			// Point ids here come from a fixed formula: suite id times 1000, plus test case id
			// times 10, plus configuration id. For example, suite 3, case 7 and configuration 1
			// give point 3071. A real server assigns point ids of its own.
			List<Map<String, Object>> points = configurations.stream()
					.map(c -> map("id", id(suite) * 1000 + testCase * 10 + ((Number) c.get("id")).longValue(),
							"configurationId", c.get("id"), "configurationName", c.get("name")))
					.collect(Collectors.toList());
			List<Map<String, Object>> fields = new ArrayList<>();
			fields.add(map("System.Title", server.field(testCase, "System.Title")));
			fields.add(map("System.Rev", server.field(testCase, "System.Rev")));
			return list(List.of(map("workItem", map("id", testCase, "name", server.field(testCase, "System.Title"),
					"workItemFields", fields), "pointAssignments", points)));
		}
		if ((matcher = SUITE.matcher(path)).matches()) {
			Map<String, Object> suite = suite(matcher.group(1), matcher.group(2));
			switch (method) {
			case "GET":
				return suite;
			case "PATCH":
				update(suite, request);
				server.saveTestWorkItem(project, null, id(suite), suite, request.user);
				return suite;
			case "DELETE":
				suites.remove(id(suite));
				return map();
			case "POST":
				Map<String, Object> child = create(request.json(new TypeToken<Map<String, Object>>() {
				}), project);
				child.put("id", server.saveTestWorkItem(project, "Microsoft.TestSuiteCategory", null, child,
						request.user));
				child.put("plan", map("id", Long.valueOf(matcher.group(1))));
				child.put("parent", map("id", suite.get("id")));
				suites.put(id(child), child);
				return list(List.of(child));
			default:
				return null;
			}
		}
		if ((matcher = SUITES.matcher(path)).matches()) {
			String planId = matcher.group(1);
			return list(suites.values().stream()
					.filter(s -> planId.equals(String.valueOf(((Map<String, Object>) s.get("plan")).get("id"))))
					.collect(Collectors.toList()));
		}
		if ((matcher = PLAN.matcher(path)).matches()) {
			Map<String, Object> plan = plans.get(Long.valueOf(matcher.group(1)));
			if (plan == null) {
				throw new Failure(404, "TestObjectNotFoundException", "Test plan " + matcher.group(1) + " not found.");
			}
			if (method.equals("PATCH")) {
				update(plan, request);
				server.saveTestWorkItem(project, null, id(plan), plan, request.user);
				return plan;
			} else if (method.equals("DELETE")) {
				plans.remove(id(plan));
				return map();
			}
			return plan;
		}
		if (path.equalsIgnoreCase("test/runs")) {
			if (method.equals("POST")) {
				Map<String, Object> run = create(request.json(new TypeToken<Map<String, Object>>() {
				}), project);
				run.putIfAbsent("state", "NotStarted");
				run.put("webAccessUrl", server.uri() + "/" + project.name + "/_TestManagement/Runs?runId=" + run.get("id"));
				runs.put(id(run), run);
				results.put(id(run), new LinkedHashMap<>());
				return run;
			}
			return list(TfsServer.page(new ArrayList<>(runs.values()), request));
		}
		if ((matcher = ATTACHMENTS.matcher(path)).matches()) {
			run(matcher.group(1));
			String key = matcher.group(3) == null ? matcher.group(1) : matcher.group(1) + "/" + matcher.group(3);
			if (matcher.group(3) != null) {
				result(matcher.group(1), matcher.group(3));
			}
			List<Map<String, Object>> list = attachments.computeIfAbsent(key, k -> new ArrayList<>());
			if (matcher.group(5) != null) {
				byte[] content = attachmentContent.get(Long.valueOf(matcher.group(5)));
				if (content == null) {
					throw new Failure(404, "TestObjectNotFoundException", "Attachment " + matcher.group(5) + " not found.");
				}
				return new TfsServer.Attachment(String.valueOf(matcher.group(5)), content, null);
			}
			if (method.equals("POST")) {
				Map<String, Object> body = request.json(new TypeToken<Map<String, Object>>() {
				});
				byte[] content = Base64.getDecoder().decode((String) body.get("stream"));
				long id = nextId++;
				attachmentContent.put(id, content);
				Map<String, Object> attachment = map("id", id, "fileName", body.get("fileName"), "comment",
						body.get("comment"), "createdDate", TfsServer.now(), "size", content.length, "url",
						server.uri() + "/" + project.name + "/_apis/test/runs/" + key.replace("/", "/results/")
								+ "/attachments/" + id);
				list.add(attachment);
				return map("id", id, "url", attachment.get("url"));
			}
			return list(list);
		}
		if ((matcher = RESULT.matcher(path)).matches()) {
			return result(matcher.group(1), matcher.group(2));
		}
		if ((matcher = RESULTS.matcher(path)).matches()) {
			Map<String, Object> run = run(matcher.group(1));
			Map<Long, Map<String, Object>> runResults = results.get(id(run));
			List<Map<String, Object>> answer = new ArrayList<>();
			if (method.equals("POST")) {
				for (Map<String, Object> body : request.json(new TypeToken<List<Map<String, Object>>>() {
				})) {
					Map<String, Object> result = create(body, project);
					result.put("testRun", map("id", run.get("id"), "name", run.get("name")));
					result.putIfAbsent("state", "Pending");
					result.putIfAbsent("outcome", "Unspecified");
					runResults.put(id(result), result);
					answer.add(result);
				}
				return list(answer);
			}
			if (method.equals("PATCH")) {
				for (Map<String, Object> body : request.json(new TypeToken<List<Map<String, Object>>>() {
				})) {
					Map<String, Object> result = result(matcher.group(1), String.valueOf(((Number) body.get("id"))
							.longValue()));
					body.remove("id");
					result.putAll(body);
					result.put("revision", ((Number) result.get("revision")).longValue() + 1);
					answer.add(result);
				}
				return list(answer);
			}
			return list(TfsServer.page(new ArrayList<>(runResults.values()), request));
		}
		if ((matcher = RUN.matcher(path)).matches()) {
			Map<String, Object> run = run(matcher.group(1));
			if (method.equals("PATCH")) {
				return update(run, request);
			} else if (method.equals("DELETE")) {
				runs.remove(id(run));
				return map();
			}
			return run;
		}
		return null;
	}

	/** The suites of the collection that hold a test case (asked collection-wide). */
	@SuppressWarnings("unchecked")
	Object suitesOf(long testCase) {
		return list(suites.values().stream()
				.filter(s -> suiteCases.getOrDefault(id(s), List.of()).contains(testCase))
				.map(s -> map("id", s.get("id"), "name", s.get("name"), "plan", s.get("plan")))
				.collect(Collectors.toList()));
	}

	private Map<String, Object> create(Map<String, Object> body, Project project) {
		Map<String, Object> item = new LinkedHashMap<>(body);
		item.put("id", nextId++);
		item.put("revision", 1L);
		item.put("project", map("name", project.name, "id", project.id));
		item.put("createdDate", TfsServer.now());
		return item;
	}

	private static Map<String, Object> update(Map<String, Object> item, Request request) {
		Map<String, Object> body = request.json(new TypeToken<Map<String, Object>>() {
		});
		body.remove("id");
		item.putAll(body);
		item.put("revision", ((Number) item.get("revision")).longValue() + 1);
		return item;
	}

	private Map<String, Object> suiteCase(long testCase) {
		return map("testCase", map("id", String.valueOf(testCase), "name", server.field(testCase, "System.Title")),
				"pointAssignments", configurations.stream().map(c -> map("configuration", c))
						.collect(Collectors.toList()));
	}

	@SuppressWarnings("unchecked")
	private Map<String, Object> suite(String planId, String suiteId) {
		Map<String, Object> suite = suites.get(Long.valueOf(suiteId));
		if (suite == null || !planId.equals(String.valueOf(((Map<String, Object>) suite.get("plan")).get("id")))) {
			throw new Failure(404, "TestObjectNotFoundException",
					"Test suite " + suiteId + " not found in plan " + planId + ".");
		}
		return suite;
	}

	private Map<String, Object> run(String runId) {
		Map<String, Object> run = runs.get(Long.valueOf(runId));
		if (run == null) {
			throw new Failure(404, "TestObjectNotFoundException", "Test run " + runId + " not found.");
		}
		return run;
	}

	private Map<String, Object> result(String runId, String resultId) {
		run(runId);
		Map<String, Object> result = results.get(Long.valueOf(runId)).get(Long.valueOf(resultId));
		if (result == null) {
			throw new Failure(404, "TestObjectNotFoundException",
					"Test result " + resultId + " not found in run " + runId + ".");
		}
		return result;
	}

	private static long id(Map<String, Object> item) {
		return ((Number) item.get("id")).longValue();
	}
}
