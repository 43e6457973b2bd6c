/*
 * Prints characters 5 through 9 of a fixed string, which for this string is "yiger".
 */
package com.alvono.test;

public class TestString {

	public static void main(String[] args) {
		String s = "woshiyigerenshenmerangderen";
		String str1 = s.substring( 5, 10 );
		System.out.println(str1);
	}

	public void changeStr(String str){
		// Only the local parameter is reassigned, and the caller's reference is unchanged.
		str = "String 2";
	}
}
