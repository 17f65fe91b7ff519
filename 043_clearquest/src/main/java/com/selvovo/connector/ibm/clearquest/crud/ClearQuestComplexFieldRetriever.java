/*
 * Base class for fields whose values sit in a separate server collection rather than in the record
 * itself. retrieveOnto asks the subclass which fields to fill. For each field it builds a
 * collection path from the working copy's database, type and id plus the field label. It then
 * fetches every page of root elements, flattens their elements and keeps those with a reference
 * URI. The subclass's createType converts each kept element, and the resulting list is set on the
 * working copy.
 */
package com.selvovo.connector.ibm.clearquest.crud;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.rest.RestResponse;
import com.selvovo.artifacts.rest.data.PaginationStrategy;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ibm.clearquest.ClearQuestFieldTemplates;
import com.selvovo.connector.ibm.clearquest.ClearQuestUrl;
import com.selvovo.connector.ibm.clearquest.model.ClearQuestElement;
import com.selvovo.connector.ibm.clearquest.model.ClearQuestRootElement;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.eclipse.jdt.annotation.Nullable;

/**
 * For a field (or fields), retrieve the field value from the complex response at a given URI
 */
public abstract class ClearQuestComplexFieldRetriever<T> {

	private final RestClient client;
	private final ArtifactRepository repository;

	public ClearQuestComplexFieldRetriever(RestClient client, ArtifactRepository repository) {
		this.client = client;
		this.repository = repository;
	}

	/**
	 * Fields are fetched one after another. If fetching a field throws, the loop stops and the
	 * fields already processed keep their new values.
	 */
	void retrieveOnto(ArtifactWorkingCopy workingCopy) {
		List<Field<List<T>>> fields = getFields(workingCopy);
		for (Field<List<T>> field : fields) {
			List<T> typesList = retrieveFromServer(field, workingCopy);
			workingCopy.setAttribute(field, typesList);
		}
	}

	abstract List<Field<List<T>>> getFields(ArtifactWorkingCopy workingCopy);

	List<T> retrieveFromServer(Field<List<T>> field, ArtifactWorkingCopy workingCopy) {
		// List order is page order, then element order within each page. Collectors.toList keeps
		// any null that createType returns.
		return getRootElements(getPath(field, workingCopy)).stream().flatMap(this::getElementsFromRoot)
				.filter(this::hasReferenceUri).map(element -> createType(field, element, workingCopy))
				.collect(Collectors.toList());
	}

	private String getPath(Field<List<T>> field, ArtifactWorkingCopy workingCopy) {
		ValueWithLabel db = workingCopy.getAttributeChecked(ClearQuestFieldTemplates.DB);
		ValueWithLabel type = workingCopy.getAttributeChecked(ArtifactFields.TYPE);
		Long artifactId = workingCopy.getAttributeChecked(ClearQuestFieldTemplates.ID);
		return new ClearQuestUrl(repository).collectionRetrievalPath(db.getId(), type.getId(), artifactId,
				field.getLabel());
	}

	private List<ClearQuestRootElement> getRootElements(String path) {
		return client.doGetPaged(path, ClearQuestRootElement.class, getPaginationStrategy());
	}

	private Stream<ClearQuestElement> getElementsFromRoot(ClearQuestRootElement rootElement) {
		return rootElement.getElements().stream();
	}

	/**
	 * The "next" paging marker is part of the same element list that gets flattened, so this
	 * filter is what keeps it out of createType when it has no reference URI.
	 */
	private boolean hasReferenceUri(ClearQuestElement element) {
		return !Strings.isNullOrEmpty(element.getRefUri());
	}

	@Nullable
	abstract T createType(Field<List<T>> field, ClearQuestElement clearQuestElement, ArtifactWorkingCopy workingCopy);

	/**
	 * Paging follows the server's "next" marker. The first element named "next" in a page supplies
	 * the path of the following page. When no such element exists, or the element list is null,
	 * paging stops.
	 */
	private PaginationStrategy<ClearQuestRootElement> getPaginationStrategy() {
		return new PaginationStrategy<ClearQuestRootElement>() {
			@Override
			public boolean hasMorePages(String path, RestResponse<ClearQuestRootElement> response) {
				return nextPage(response.getPayload().getElements()) != null;
			}

			@Override
			public String getNextPagePath(String oldPath, RestResponse<ClearQuestRootElement> response) {
				// Called only after hasMorePages found a marker. If the marker comes back null
				// here, checkNotNull throws a NullPointerException instead of passing null on as
				// the next path.
				return Preconditions.checkNotNull(nextPage(response.getPayload().getElements()));
			}

			@Nullable
			private String nextPage(@Nullable List<ClearQuestElement> elements) {
				if (elements != null) {
					final Optional<ClearQuestElement> nextPageElement = elements.stream()
							.filter(element -> "next".equals(element.getName())).findFirst();
					if (nextPageElement.isPresent()) {
						return nextPageElement.get().getValue();
					}
				}
				return null;
			}
		};
	}
}
