/*
 * Reference to an artifact that adds its workspace, its _type and its FormattedID. Instances come
 * either from Gson through the no-argument constructor or from a plain map through
 * createForToEntityConversion.
 */
package com.selvovo.connector.rally.model;

import com.google.gson.annotations.SerializedName;
import com.selvovo.artifacts.types.ValueWithLabel;

import java.util.Map;

import org.eclipse.jdt.annotation.Nullable;

public class ArtifactReference extends Reference {
	@SuppressWarnings("unused")
	@SerializedName("Workspace")
	@Nullable
	private Reference workspace;

	@SuppressWarnings("unused")
	@SerializedName("_type")
	@Nullable
	private String type;

	@Nullable
	@SerializedName("FormattedID")
	private String formattedId;

	/**
	 * Builds the map-based form: the "_type" entry of the map becomes the type and the workspace
	 * value is wrapped in a Reference. The formatted id stays null until setFormattedId is called.
	 */
	public static ArtifactReference createForToEntityConversion(Map<String, String> referenceMap,
			ValueWithLabel workspace) {
		return new ArtifactReference(referenceMap, workspace);
	}

	private ArtifactReference(Map<String, String> referenceMap, ValueWithLabel workspace) {
		super(referenceMap);
		this.workspace = new Reference(workspace);
		this.type = referenceMap.get("_type");
	}

	/**
	 * Leaves all fields null for Gson to fill from the JSON.
	 */
	public ArtifactReference() {
		super();
	}

	@Nullable
	public Reference getWorkspace() {
		return workspace;
	}

	@Nullable
	public String getType() {
		return type;
	}

	@Nullable
	public String getFormattedId() {
		return formattedId;
	}

	public void setFormattedId(String formattedId) {
		this.formattedId = formattedId;
	}
}
