/*
 * Enumerates the kinds of test items the connector handles. For each kind it supplies a schema
 * handler and a REST handler, and says whether it is a work item type and whether new work items
 * of it can be created. Each constant carries an id: work item kinds use a work item type category
 * reference name, and the others use a fixed marker string. Entities are resolved to a constant
 * through the category name or id of their type value. getCategoryToArtifactTypeNameMap fetches
 * the project's categories over REST and builds a lookup from these ids to the artifact type names
 * used for them.
 */
package com.selvovo.connector.microsoft.tfs;

import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.microsoft.tfs.crud.TfsTestCaseRestHandler;
import com.selvovo.connector.microsoft.tfs.crud.TfsTestItemRestHandler;
import com.selvovo.connector.microsoft.tfs.crud.TfsTestPlanRestHandler;
import com.selvovo.connector.microsoft.tfs.crud.TfsTestResultRestHandler;
import com.selvovo.connector.microsoft.tfs.crud.TfsTestRunRestHandler;
import com.selvovo.connector.microsoft.tfs.crud.TfsTestSuiteRestHandler;
import com.selvovo.connector.microsoft.tfs.rest.model.TfsWorkItemType;
import com.selvovo.connector.microsoft.tfs.rest.model.TfsWorkItemTypeCategory;
import com.selvovo.connector.microsoft.tfs.schema.TfsFieldTemplates;
import com.selvovo.connector.microsoft.tfs.schema.test.TfsTestCaseRestFields;
import com.selvovo.connector.microsoft.tfs.schema.test.TfsTestItemSchemaHandler;
import com.selvovo.connector.microsoft.tfs.schema.test.TfsTestPlanRestFields;
import com.selvovo.connector.microsoft.tfs.schema.test.TfsTestResultRestFields;
import com.selvovo.connector.microsoft.tfs.schema.test.TfsTestRunRestFields;
import com.selvovo.connector.microsoft.tfs.schema.test.TfsTestSuiteRestFields;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.eclipse.jdt.annotation.Nullable;

public enum TfsTestItemType {
	/**
	 * Test plans and suites are work item types, but test cases are the only constant that reports
	 * itself creatable as a work item.
	 */
	TEST_PLAN("Microsoft.TestPlanCategory") {
		@Override
		public boolean isWorkItemType() {
			return true;
		}

		@Override
		public TfsTestItemSchemaHandler getSchemaHandler(RestClient client, ArtifactRepository repository,
				ArtifactSchemaScope scope, RepositoryStateProvider repositoryStateProvider) {
			return new TfsTestPlanRestFields(client, repository, scope);
		}

		@Override
		public TfsTestItemRestHandler getRestHandler(RestClient client, ArtifactService service,
				Conversions conversions) {
			return new TfsTestPlanRestHandler(client, service, conversions);
		}

		@Override
		public boolean isWorkItemCreateable() {
			return false;
		}
	},
	TEST_SUITE("Microsoft.TestSuiteCategory") {
		@Override
		public boolean isWorkItemType() {
			return true;
		}

		@Override
		public TfsTestItemSchemaHandler getSchemaHandler(RestClient client, ArtifactRepository repository,
				ArtifactSchemaScope scope, RepositoryStateProvider repositoryStateProvider) {
			return new TfsTestSuiteRestFields(client, repository, scope, repositoryStateProvider);
		}

		@Override
		public TfsTestItemRestHandler getRestHandler(RestClient client, ArtifactService service,
				Conversions conversions) {
			return new TfsTestSuiteRestHandler(client, service, conversions);
		}

		@Override
		public boolean isWorkItemCreateable() {
			return false;
		}
	},
	/**
	 * Results and runs are not work items, and their ids are not category names. They are matched
	 * only through fromId and are added to the type name map by hand.
	 */
	TEST_RESULT("$resultId") {
		@Override
		public boolean isWorkItemType() {
			return false;
		}

		@Override
		public TfsTestItemSchemaHandler getSchemaHandler(RestClient client, ArtifactRepository repository,
				ArtifactSchemaScope scope, RepositoryStateProvider repositoryStateProvider) {
			return new TfsTestResultRestFields(client, repository, scope, repositoryStateProvider);
		}

		@Override
		public TfsTestItemRestHandler getRestHandler(RestClient client, ArtifactService service,
				Conversions conversions) {
			return new TfsTestResultRestHandler(client, service, conversions);
		}

		@Override
		public boolean isWorkItemCreateable() {
			return false;
		}
	},
	TEST_RUN("$runId") {
		@Override
		public boolean isWorkItemType() {
			return false;
		}

		@Override
		public TfsTestItemSchemaHandler getSchemaHandler(RestClient client, ArtifactRepository repository,
				ArtifactSchemaScope scope, RepositoryStateProvider repositoryStateProvider) {
			return new TfsTestRunRestFields(client, repository, scope, repositoryStateProvider);
		}

		@Override
		public TfsTestItemRestHandler getRestHandler(RestClient client, ArtifactService service,
				Conversions conversions) {
			return new TfsTestRunRestHandler(client, service, conversions);
		}

		@Override
		public boolean isWorkItemCreateable() {
			return false;
		}
	},
	TEST_CASE("Microsoft.TestCaseCategory") {
		@Override
		public boolean isWorkItemType() {
			return true;
		}

		@Override
		public TfsTestItemSchemaHandler getSchemaHandler(RestClient client, ArtifactRepository repository,
				ArtifactSchemaScope scope, RepositoryStateProvider repositoryStateProvider) {
			return new TfsTestCaseRestFields(client, repository, scope, repositoryStateProvider);
		}

		@Override
		public TfsTestItemRestHandler getRestHandler(RestClient client, ArtifactService service,
				Conversions conversions) {
			return new TfsTestCaseRestHandler(client, service, conversions);
		}

		@Override
		public boolean isWorkItemCreateable() {
			return true;
		}
	};

	/**
	 * The bug category is accepted when building the type map even though no constant has this id,
	 * so fromId never returns a constant for it.
	 */
	public static final String BUG_CATEGORY = "Microsoft.BugCategory";

	private TfsTestItemType(String id) {
		this.id = id;
	}

	/**
	 * Compared with exact, case-sensitive equality in fromId, which returns the first match in
	 * declaration order, so ids must differ between constants.
	 */
	private final String id;

	public String getId() {
		return id;
	}

	public abstract boolean isWorkItemType();

	public abstract boolean isWorkItemCreateable();

	public abstract TfsTestItemSchemaHandler getSchemaHandler(RestClient client, ArtifactRepository repository,
			ArtifactSchemaScope scope, RepositoryStateProvider repositoryStateProvider);

	public abstract TfsTestItemRestHandler getRestHandler(RestClient client, ArtifactService service,
			Conversions conversions);

	/**
	 * Reads the entity's type attribute and resolves it in the same way as fromValueWithLabel.
	 */
	public static Optional<TfsTestItemType> from(Entity entity) {
		return fromValueWithLabel(
				entity.getAttributeChecked(ArtifactFields.TYPE));
	}

	public static Optional<TfsTestItemType> fromValueWithLabel(ValueWithLabel type) {
		// A typeCategoryName property takes precedence over the id. For example, a type whose id
		// is a work item type name but whose typeCategoryName is Microsoft.TestCaseCategory
		// resolves to TEST_CASE. Without the property the id itself is matched, which is how test
		// results and runs are recognised.
		if (type.hasProperty("typeCategoryName")) {
			return fromId(type.getProperty("typeCategoryName"));
		} else {
			return fromId(type.getId());
		}
	}

	public static Map<String, String> getCategoryToArtifactTypeNameMap(RestClient client,
			ArtifactRepository repository, ArtifactSchemaScope scope) {
		// Both attributes are needed to build the categories URL for the project.
		ValueWithLabel collection = scope.getAttributeChecked(TfsFieldTemplates.COLLECTION);
		ValueWithLabel project = scope.getAttributeChecked(ArtifactFields.PROJECT);

		// The helper issues a REST GET when it is constructed, so every call to this method goes
		// to the server.
		List<TfsWorkItemTypeCategory> categories = new TfsWorkItemTypeCategoriesUsingRest(client, repository, collection,
				project).getCategories();

		Map<String, String> categoriesToTypes = mapCategoriesToTypes(categories);
		// Test results and runs have no category on the server, so their ids are entered mapping
		// to themselves, replacing any entry that has the same key.
		categoriesToTypes.put(TEST_RESULT.getId(), TEST_RESULT.getId());
		categoriesToTypes.put(TEST_RUN.getId(), TEST_RUN.getId());
		// Returned read-only so that callers cannot alter the lookup.
		return Collections.unmodifiableMap(categoriesToTypes);
	}

	private static Map<String, String> mapCategoriesToTypes(List<TfsWorkItemTypeCategory> categories) {
		// Maps each supported category reference name to the name of its default work item type. A
		// category with a duplicate reference name overwrites the earlier entry.
		Map<String, String> categoriesToTypes = new HashMap<>();
		for (TfsWorkItemTypeCategory category : categories) {
			String categoryName = category.getReferenceName();
			TfsWorkItemType defaultWorkItemType = category.getDefaultWorkItemType();
			// Categories without a default work item type are skipped, so such a category is
			// absent from the result even when its name is supported.
			if (isSupportedCategory(categoryName) && defaultWorkItemType != null) {
				categoriesToTypes.put(categoryName, defaultWorkItemType.getName());
			}
		}
		return categoriesToTypes;
	}

	private static boolean isSupportedCategory(String referenceName) {
		// Bug categories are kept in the map alongside the categories of the work item constants.
		return fromId(referenceName).isPresent() || "Microsoft.BugCategory".equals(referenceName);
	}

	/**
	 * Scans all constants in order. A null or unknown id yields an empty Optional, because
	 * String.equals(null) is false.
	 */
	public static Optional<TfsTestItemType> fromId(@Nullable String id) {
		for (TfsTestItemType testType : values()) {
			if (testType.getId().equals(id)) {
				return Optional.of(testType);
			}
		}

		return Optional.empty();
	}
}
