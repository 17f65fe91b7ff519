/*
 * Builds a portfolio write request body in two steps. First, fields converts an artifact into
 * stock single-value, stock multi-value and custom fields and stores them. Then forWritePortfolio
 * assembles them into one portfolio inside a new data bus. Calling forWritePortfolio first makes
 * checkNotNull throw NullPointerException. Of the multi-value fields, only stakeholders and
 * managers are passed on.
 */
package com.selvovo.connector.ca.ppm.model.xog.portfolio;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.Artifact;
import com.selvovo.connector.ca.ppm.convert.CaPpmArtifactConverter;
import com.selvovo.connector.ca.ppm.model.xog.CaPpmWriteCustomInfoColumnValue;
import com.selvovo.connector.ca.ppm.schema.CaPpmPortfolio;

import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

import org.eclipse.jdt.annotation.Nullable;

/**
 * This class has several lateinit fields but will throw runtime exceptions if
 * it is used before it is properly instantiated.
 */
@SuppressWarnings("null")
public class CaPpmWritePortfolioNikuDataBusBuilder {

	@Nullable
	private Map<QName, String> stockFields;

	@Nullable
	private Map<QName, List<String>> stockMultiValueFields;

	@Nullable
	private List<CaPpmWriteCustomInfoColumnValue> customFields;

	/**
	 * Overwrites all three field sets on each call, so the builder reflects the last artifact
	 * converted.
	 */
	public CaPpmWritePortfolioNikuDataBusBuilder fields(Artifact artifact, CaPpmArtifactConverter converter) {
		this.stockFields = converter.toXogStockSingleValueFields(artifact);
		this.stockMultiValueFields = converter.toXogStockMultiValueFields(artifact);
		this.customFields = converter.toXogCustomFields(artifact);
		return this;
	}

	public CaPpmWritePortfolioNikuDataBus forWritePortfolio() {
		CaPpmWritePortfolioNikuDataBusPortfolio portfolio = new CaPpmWritePortfolioNikuDataBusPortfolio(
				Preconditions.checkNotNull(stockFields), getStakeholders(), getManagers(),
				Preconditions.checkNotNull(customFields));
		return new CaPpmWritePortfolioNikuDataBus(portfolio);
	}

	private List<String> getStakeholders() {
		return getPortfolioUsers(Preconditions.checkNotNull(CaPpmPortfolio.stakeholders().getIdentity()));
	}

	private List<String> getManagers() {
		return getPortfolioUsers(Preconditions.checkNotNull(CaPpmPortfolio.managers().getIdentity()));
	}

	/**
	 * Looks the field up under a QName with no namespace, built from its identity, so converter
	 * keys must match that form; an absent key gives an empty user list.
	 */
	private List<String> getPortfolioUsers(String fieldIdentity) {
		QName key = new QName(fieldIdentity);
		List<String> fields = Preconditions.checkNotNull(stockMultiValueFields).get(key);
		return MoreObjects.firstNonNull(fields, ImmutableList.<String> of());
	}

}
