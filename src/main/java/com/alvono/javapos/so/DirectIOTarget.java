/*
 * An IDataEvent receiver whose NewData ignores whatever data it is given.
 */
package com.alvono.javapos.so;

public class DirectIOTarget implements IDataEvent {

	public void NewData(byte[] data)
	{
	}
}
