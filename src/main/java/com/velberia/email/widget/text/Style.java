/*
 * Holds one style as a type plus a table of arguments, with the main argument stored under the
 * type's name. StyleBuilder collects a type and a main argument and then creates the Style.
 * Equality and hashing use the type and the whole table, so two styles of the same type with equal
 * arguments compare equal.
 */
package com.velberia.email.widget.text;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

public class Style {
	/**
	 * Shared instance whose type is UNKNOWN and whose table is empty.
	 */
	public static final Style UNKNOWN = new Style();
	public static final String KEY_IS_DEFAULT = "is_default";

	public static class StyleBuilder {
		private IStyleable.StyleType mType = IStyleable.StyleType.UNKNOWN;
		private Object mMainArgument;

		public StyleBuilder setType(IStyleable.StyleType type) {
			mType = type;
			return this;
		}

		public <T> StyleBuilder setMainArgument(T argu) {
			mMainArgument = argu;
			return this;
		}

		public Style create() {
			Style style = new Style(mType);
			style.setMainArgument(mMainArgument);
			return style;
		}
	}

	private IStyleable.StyleType mType = IStyleable.StyleType.UNKNOWN;
	/**
	 * Hashtable accepts no null keys or values, so the setters remove a key instead of storing
	 * null.
	 */
	private Hashtable<Object, Object> mArguments = new Hashtable<Object, Object>();

	private Style(IStyleable.StyleType type) {
		mType = type;
	}

	private Style() {
	}

	public IStyleable.StyleType getType() {
		return mType;
	}

	@SuppressWarnings("unchecked")
	public <T> T getMainArgument() {
		String key = mType.getMainArgumentName();
		return (T) mArguments.get(key);
	}

	public <T> Style setMainArgument(T argu) {
		// For example, a FONT_BOLD style keeps its main argument under "FONT_BOLD", so setArgument
		// with that same string replaces the main argument.
		String key = mType.getMainArgumentName();
		if (argu == null) {
			mArguments.remove(key);
		} else {
			mArguments.put(key, argu);
		}

		return this;
	}

	@SuppressWarnings("unchecked")
	public <T> T getArgument(Object key)
    {
        return (T) mArguments.get(key);
    }

    public <T> Style setArgument(Object key, T argu)
    {
        if (argu == null) {
            mArguments.remove(key);
        } else {
            mArguments.put(key, argu);
        }

        return this;
    }

	@Override
	public int hashCode() {
		return (mType != null && mArguments != null) ? (mType.hashCode() ^ mArguments.hashCode())
				: super.hashCode();
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		} else if (!(o instanceof Style)) {
			return false;
		} else {
			Style styleToCompare = (Style) o;
			if (!this.mType.equals(styleToCompare.getType())) {
				return false;
			} else if (this.mArguments.size() != styleToCompare.mArguments.size()) {
				return false;
			} else {
				Iterator<Map.Entry<Object, Object>> iter = this.mArguments.entrySet().iterator();

				Map.Entry<Object, Object> curEntry;
				do {
					if (!iter.hasNext()) {
						return true;
					}

					// Stored values are never null, so calling equals on them cannot throw; a key
					// missing from the other table gives null and ends the loop with false.
					curEntry = iter.next();
				} while (curEntry.getValue().equals(styleToCompare.mArguments.get(curEntry.getKey())));

				return false;
			}
		}
	}

}
