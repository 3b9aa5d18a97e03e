/*
 * Ties the library's SGContentProvider to this app by supplying the one authority string the
 * provider answers to.
 */
package com.telbero.android.controller.provider;

import com.telbero.android.lib.controller.provider.SGContentProvider;

/**
 * The app's content provider: it serves the cached images and files of the pages.
 */
public class SGClientContentProvider extends SGContentProvider {

  /** The authority, as the manifest declares it. */
  public static final String AUTHORITY = "com.telbero.android.app10876.provider";

  /**
   * Every call returns the same constant, so the URIs built from it stay the same for the life of
   * the app.
   */
  @Override
  public String getAuthority() {
    return AUTHORITY;
  }
}
