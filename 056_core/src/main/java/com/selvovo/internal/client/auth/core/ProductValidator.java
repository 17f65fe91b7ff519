package com.selvovo.internal.client.auth.core;

import com.selvovo.commons.core.util.TasktopCommonsUtil;

import java.util.Arrays;
import java.util.List;

import net.padlocksoftware.padlock.license.License;
import net.padlocksoftware.padlock.license.LicenseTest;
import net.padlocksoftware.padlock.license.TestResult;
import net.padlocksoftware.padlock.validator.ValidationParameters;
import net.padlocksoftware.padlock.validator.ValidatorPlugin;

/**
 * Product Validator to verify that the product of the licence matches this installed product
 */
public class ProductValidator implements ValidatorPlugin {

	/** ID */
	public static final String ID = "com.selvovo.internal.client.auth.core.productValidator";

	/** Full feature application */
	public static final String PRODUCT_ID_DEV = "com.selvovo.dev";

	/** Sync application intended for subscription product */
	public static final String PRODUCT_ID_SYNC = "com.selvovo.sync";

	/** Partner sync application intended for subscription product */
	public static final String PRODUCT_ID_SERENA_SYNC = "com.serena.sync";

	/**
	 * Also passed into every LicenseTest below, so failures are reported under this description.
	 */
	private static final String DESCRIPTION = "Product Validator";

	@Override
	public String getDescription() {
		return DESCRIPTION;
	}

	@Override
	public String getName() {
		return ID;
	}

	@Override
	public TestResult validate(License license, ValidationParameters parameters) {

		// Always one of the three PRODUCT_ID constants.
		String productId = getInstalledProductId();
		// Uses the same key as SubscriptionConstants.PROPERTY_PRODUCTS, which getProductsInLicense
		// reads, so the two must stay equal.
		if (license.getProperty("products") != null) {
			// Match is exact and case-sensitive. For example, "com.selvovo.dev com.selvovo.sync"
			// accepts the dev and sync installations.
			List<String> productsInLicense = getProductsInLicense(license);
			if (productsInLicense.contains(productId)) {
				return new TestResult(createLicenseTest(), true);
			}
			// if dealing with a sync installation, check against the sync product ids too
			else if (productId.equals(PRODUCT_ID_SYNC) && productsInLicense.contains(PRODUCT_ID_SERENA_SYNC)) {
				return new TestResult(createLicenseTest(), true);
			} else if (productId.equals(PRODUCT_ID_SERENA_SYNC) && productsInLicense.contains(PRODUCT_ID_SYNC)) {
				return new TestResult(createLicenseTest(), true);
			} else {
				return new TestResult(createLicenseTest(), false);
			}
		} else {
			// license had no products so this was an older license. either they are a sync installation or dev .. and they
			// are fine
			if (productId.equals(PRODUCT_ID_DEV) || productId.equals(PRODUCT_ID_SYNC)) {
				return new TestResult(createLicenseTest(), true);
			} else {
				// don't allow old licenses for other products
				return new TestResult(createLicenseTest(), false);
			}
		}
	}

	/**
	 * Built per call. A partner sync installation gets partner support wording instead of the
	 * default text.
	 */
	private LicenseTest createLicenseTest() {
		String supportMessage = "Please update your license at acme.example or email support@acme.example for more information.";
		if (PRODUCT_ID_SERENA_SYNC.equals(getInstalledProductId())) {
			supportMessage = "Please contact Globex customer support for more information";
		}
		return new LicenseTest(ID, DESCRIPTION, "License valid.", "Your license is not valid for this product. "
				+ supportMessage);
	}

	/**
	 * Single spaces separate the ids. Repeated spaces yield empty entries, which never match a
	 * product id.
	 */
	private List<String> getProductsInLicense(License license) {
		String[] products = license.getProperty(SubscriptionConstants.PROPERTY_PRODUCTS).split(" ");
		List<String> ret = Arrays.asList(products);
		return ret;
	}

	/**
	 * The partner check comes first, so it wins if both checks report true.
	 */
	private String getInstalledProductId() {
		if (TasktopCommonsUtil.isSerenaSync()) {
			return PRODUCT_ID_SERENA_SYNC;
		} else if (TasktopCommonsUtil.isSync()) {
			return PRODUCT_ID_SYNC;
		} else {
			return PRODUCT_ID_DEV;
		}
	}
}
