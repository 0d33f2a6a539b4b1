/*
 * Exposes one permission name as a constant so code need not repeat the literal.
 */
package com.fenvalix.fie;

/** Wrapper for the manifest file. */
public final class Manifest {
  /** Permissions. */
  public static final class permission {
    public static final String C2D_MESSAGE="com.fenvalix.fie.permission.C2D_MESSAGE";
  }
}
