/*
 * Copies three bytes into a Vector<Byte>, converts it to a Byte array, and prints the middle
 * element, 2.
 */
package com.alvono.javapos.test;

import java.util.Vector;

public class TestVector {

	public static void main(String[] args) {
		Vector<Byte> vector = new Vector<Byte>();

		byte[] data = {0x01, 0x02, 0x03};
		Byte[] data1 = new Byte[3];

		for (int i=0; i<data.length; i++) {
			vector.add(data[i]);
		}
		// The array already holds three slots, matching the vector's size, so toArray fills it in
		// place.
		data1 = vector.toArray(data1);
		byte test = data1[1];
		System.out.println(test);
		
	}

}
