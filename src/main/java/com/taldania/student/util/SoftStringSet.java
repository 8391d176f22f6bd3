/*
 * A set of strings, each stored as a SoftReference keyed by the string itself. tryAdd stores the
 * key and returns true when the key is absent or its reference was cleared. It returns false for a
 * live entry.
 */
package com.taldania.student.util;

import java.lang.ref.SoftReference;
import java.util.HashMap;

public final class SoftStringSet {

	private HashMap cache;

	public SoftStringSet() {
		cache = new HashMap();
	}

	public final boolean tryAdd(String key) {
		boolean added = false;
		if (cache.containsKey(key)) {
			SoftReference ref = (SoftReference) cache.get(key);
			if (ref.get() == null) {
				added = true;
				add(key);
			}
		} else {
			added = true;
			add(key);
		}

		return added;
	}

	public final void add(String key) {
		cache.put(key, new SoftReference(key));
	}

	public final void remove(String key) {
		cache.remove(key);
	}

}
