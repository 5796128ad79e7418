package com.elex.chatservice.util;

import android.content.Context;

/** Finds resources by name. */
public class ResUtil {
	/** The id of the named resource of a type ("drawable", "layout"...), 0 when there is none. */
	public static int getId(Context context, String type, String name) {
		// A null or empty name gives 0 without a lookup.
		return name == null || name.isEmpty() ? 0 : context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
