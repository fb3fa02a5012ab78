/*
 * Stand-in for the obfuscated phone-number parser org.a.b.a (here a_2) of an unavailable library:
 * a(String) cleans a dialled number.
 */
package org.a.b;

public abstract class a_2 {
	public abstract String a(String number);
}
