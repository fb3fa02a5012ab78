/*
 * Stand-in for the obfuscated phone-number parser implementation org.a.b.b (here b_2):
 * a(String) keeps the digits and a leading '+', dropping spaces, brackets, dots and dashes.
 * null stays null.
 */
package org.a.b;

public class b_2 extends a_2 {
	@Override
	public String a(String number) {
		if (number == null) {
			return null;
		}
		String s = number.trim();
		String digits = s.replaceAll("[^0-9]", "");
		return s.startsWith("+") ? "+" + digits : digits;
	}
}
