/*
 * Holds one permission-name string scoped to the app's own package.
 */
package com.taldatec.changducomic;

public final class PermissionConstants {

  public static final class Permission {
	public static final String MIPUSH_RECEIVE_PERMISSION = "com.taldatec.changducomic.permission.MIPUSH_RECEIVE";
  }

}
