/*
 * Stand-in for Google Analytics' MapBuilder (no registry here serves the old SDK): only the
 * members that the app calls. It builds the map of an event's category, action, label and value.
 */
package com.google.analytics.tracking.android;

import java.util.LinkedHashMap;
import java.util.Map;

public class MapBuilder {

	private final Map<String, String> campos = new LinkedHashMap<String, String>();

	public static MapBuilder createEvent(String category, String action, String label, Long value) {
		MapBuilder builder = new MapBuilder();
		builder.campos.put("category", category);
		builder.campos.put("action", action);
		builder.campos.put("label", label);
		builder.campos.put("value", String.valueOf(value));
		return builder;
	}

	public Map<String, String> build() {
		return campos;
	}
}
