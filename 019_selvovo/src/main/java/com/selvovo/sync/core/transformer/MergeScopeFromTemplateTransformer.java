package com.selvovo.sync.core.transformer;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Copies scope fields from each template task-mapping into the mappings derived from it, then
 * strips the scope from the template.
 */
public class MergeScopeFromTemplateTransformer extends AbstractSynchronizerTransformer {

	private static final String SCOPE_ELEMENT = "<scope/>";
	private static final String PROPERTY = "property";
	private static final String REPOSITORY = "> repository";
	private static final String TEMPLATE_MAPPING = "task-mapping[template=true]";
	private static final String SCOPE = "scope";

	@Override
	public void transform(Document config) {
		Elements templates = config.select(TEMPLATE_MAPPING);
		for (Element template : templates) {
			// Note: in a template the '> repository' only selects the
			// repositories of the template-taskmapping
			Elements templateRepositories = template.select(REPOSITORY);
			// Derived mappings are those whose from-template-id equals this template's id
			// attribute.
			for (Element derivedMapping : config.select("task-mapping".concat("[from-template-id="
					+ template.attr("id") + "]"))) {
				Elements derrivedRepositories = derivedMapping.select(REPOSITORY);
				// Repositories are paired by position, so each template and derived mapping is
				// expected to hold at least two.
				mergeScopeFields(templateRepositories.get(0), derrivedRepositories.get(0));
				mergeScopeFields(templateRepositories.get(1), derrivedRepositories.get(1));
			}
			// Removed only after every derived mapping has been merged, because the template scope
			// is the copy source.
			template.select(SCOPE).remove();
		}
	}

	private void mergeScopeFields(Element templateRepository, Element derrivedRepository) {
		// don't merge if the templates repository has no scope; don't create a
		// scope if there is none
		Element templateScope = templateRepository.select(SCOPE).first();
		if (templateScope != null) {
			// make sure there is a scope in the derived element
			Element derrivedScope = ensureAndGetScope(derrivedRepository);

			for (Element field : templateScope.children()) {
				// only copy the ones with a different id.
				if (derrivedScope.select(("field[id=").concat(field.attr("id")).concat("]")).isEmpty()) {
					// Cloned so the template keeps its field for the next derived mapping;
					// appending the node itself would move it.
					derrivedScope.appendChild(field.clone());
				}
			}
		}
	}

	/**
	 * Returns the scope element of the repository, creating it if there is
	 * none.
	 * 
	 * A new scope element is placed directly after the last property element,
	 * or first if the repository has no property elements.
	 * 
	 * @param repository
	 */
	private Element ensureAndGetScope(Element repository) {
		if (repository.select(SCOPE).isEmpty()) {
			if (repository.select(PROPERTY).isEmpty()) {
				// insert before the rest of the elements; elements must be in
				// strict order.
				repository.prepend(SCOPE_ELEMENT);
			} else {
				repository.select(PROPERTY).last().after(SCOPE_ELEMENT);
			}
		}
		// Re-selected because prepend and after return the repository or property, not the new
		// scope.
		return repository.select(SCOPE).first();
	}

	@Override
	public SyncConfigVersion getFromVersion() {
		return SyncConfigVersion.Version_4_3_0;
	}

	@Override
	public SyncConfigVersion getToVersion() {
		return SyncConfigVersion.Version_4_3_1;
	}

	@Override
	public String getDescription() {
		return Messages.MergeScopeFromTemplateTransformer_description;
	}

}
