/*
 * Content provider for recent search suggestions, with static helpers to record a query or wipe
 * the history. The constructor and the helpers use the same authority and DATABASE_MODE_QUERIES,
 * so saved queries reach this provider's database.
 */
package com.talvetor.guahao.provider;

import android.content.Context;
import android.content.SearchRecentSuggestionsProvider;
import android.provider.SearchRecentSuggestions;

public class XiaoshanSearchSuggestionsProvider extends SearchRecentSuggestionsProvider {
	private final static String AUTHORITY = "com.talvetor.plat.xiaoshan.search.suggest.recent";

	public static void save(Context context, String query) {
		// The second display line is null because the mode does not include DATABASE_MODE_2LINES.
		suggestions(context).saveRecentQuery(query, null);
	}

	public static void clear(Context context) {
		suggestions(context).clearHistory();
	}

	private static SearchRecentSuggestions suggestions(Context context) {
		return new SearchRecentSuggestions(context, AUTHORITY, DATABASE_MODE_QUERIES);
	}

	public XiaoshanSearchSuggestionsProvider() {
		setupSuggestions(AUTHORITY, DATABASE_MODE_QUERIES);
	}
}
