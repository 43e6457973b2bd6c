package com.alvono.javapos.so;

import jpos.events.DataEvent;

     /**
* Class to extend the DataEvent, making a byte array available.
*/
public class SuperDataEvent extends DataEvent {
	/**
	* The raw data bytes of this event.
	*/
	public byte[] Data;
	
	/**
	 * Data is not set here; the caller fills it after construction.
	 */
	public SuperDataEvent(Object source, int status) {
		super(source, status);
	}
}
