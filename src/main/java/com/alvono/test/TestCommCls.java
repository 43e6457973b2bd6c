/*
 * Opens COM1 through TestCommDataEvtCls so that incoming serial data is printed.
 */
package com.alvono.test;

public class TestCommCls {

	public static void main(String[] args) {
		TestCommDataEvtCls tvc = new TestCommDataEvtCls();
		tvc.Open("COM1");
	}
}
