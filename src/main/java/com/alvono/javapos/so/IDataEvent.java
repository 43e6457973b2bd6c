/*
 * Callback that receives a block of bytes; ComArbiter uses it for device and DirectIO targets.
 */
package com.alvono.javapos.so;

public interface IDataEvent {

	public void NewData( byte[] data );
	
}
