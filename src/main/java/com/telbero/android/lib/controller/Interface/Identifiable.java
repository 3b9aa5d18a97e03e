/*
 * Empty interface with no methods; it serves only as a type.
 */
package com.telbero.android.lib.controller.Interface;

public interface Identifiable {
}
