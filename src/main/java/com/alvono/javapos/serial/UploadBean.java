/*
 * Declares native open, close, send and receive calls; the constructor does nothing.
 */
package com.alvono.javapos.serial;

public class UploadBean {

	public UploadBean() {

		
	}

	public native boolean Open(int type,int i);

	public native boolean Close();

	public native void send(char[] data);

	public native char[] receive();

}
