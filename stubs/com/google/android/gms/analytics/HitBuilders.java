/*
 * Stand-in for Google Analytics' hit builders: build() gives the hit's fields.
 */
package com.google.android.gms.analytics;

import java.util.LinkedHashMap;
import java.util.Map;

public final class HitBuilders {

	public static final class AppViewBuilder {
		public Map<String, String> build() {
			Map<String, String> hit = new LinkedHashMap<String, String>();
			// Unlike the real builders' protocol keys such as &t, keys here are plain names.
			hit.put("type", "screenview");
			return hit;
		}
	}

	public static final class EventBuilder {
		private final String category;
		private final String action;

		public EventBuilder(String category, String action) {
			this.category = category;
			this.action = action;
		}

		public Map<String, String> build() {
			Map<String, String> hit = new LinkedHashMap<String, String>();
			hit.put("type", "event");
			hit.put("category", category);
			hit.put("action", action);
			return hit;
		}
	}
}
