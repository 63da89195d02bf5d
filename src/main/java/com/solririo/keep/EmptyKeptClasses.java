/*
 * Holds a single Class array field that is empty; the class declares nothing else.
 */
package com.solririo.keep;

public class EmptyKeptClasses {
  public Class[] clzz = new Class[] {
	 };
}
