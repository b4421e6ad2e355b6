/*
 * Permission name strings for the com.velberia.email package, kept as constants; each joins a
 * fixed prefix to the package name.
 */
package com.velberia.email;

public final class Manifest {
	public static final class permission {
		/**
		 * Joins two literals, so it is still a compile-time constant.
		 */
		public static final String email = "getui.permission.GetuiService." + "com.velberia.email";
		public static final String ACCESS_PROVIDER = "com.velberia.email.permission.ACCESS_PROVIDER";
		public static final String READ_ATTACHMENT = "com.velberia.email.permission.READ_ATTACHMENT";
		public static final String MIPUSH_RECEIVE = "com.velberia.email.permission.MIPUSH_RECEIVE";
	}
}
