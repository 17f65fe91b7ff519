package com.selvovo.internal.sync.studio.ui.wizards.quickstart;

import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.selvovo.internal.sync.core.SyncAdapter;
import com.selvovo.internal.sync.studio.ui.SyncConnectorBrandingService;

import org.eclipse.jdt.annotation.Nullable;
import org.eclipse.mylyn.tasks.core.TaskRepository;

/**
 * Pairs a sync adapter with an optional branding id. A null branding id stands for an unbranded
 * connector.
 */
public final class BrandedSyncAdapter {

	private final SyncAdapter adapter;

	@Nullable
	private final String brandingId;

	public BrandedSyncAdapter(SyncAdapter adapter, @Nullable String brandingId) {
		// The adapter is mandatory; the branding id may be null.
		this.adapter = Preconditions.checkNotNull(adapter);
		this.brandingId = brandingId;
	}

	public SyncAdapter getAdapter() {
		return adapter;
	}

	@Nullable
	public String getBrandingId() {
		return brandingId;
	}

	/**
	 * Do the given repository's connector kind and branding match this object's settings?
	 * 
	 * @param taskRepository
	 * @return whether both the connector kind and the branding id match
	 */
	public boolean matches(TaskRepository taskRepository) {
		String repositoryKind = taskRepository.getConnectorKind();
		String repositoryBranding = SyncConnectorBrandingService.getInstance().getBrandingId(taskRepository);
		// Objects.equal treats two nulls as equal. A null branding id therefore matches only
		// repositories that have no branding id.
		if (Objects.equal(adapter.getConnectorKind(), repositoryKind)
				&& Objects.equal(brandingId, repositoryBranding)) {
			return true;
		}

		return false;
	}

}
