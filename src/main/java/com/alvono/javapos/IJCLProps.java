/*
 * String keys for scale, model, serial-number, interface, remote, port, scale-display, kilogram
 * and debug property names.
 */
package com.alvono.javapos;

public interface IJCLProps {
	String HAS_SCALE = "HasScale";
	String MODEL = "Model";
	String SERIALNUMBER = "SerialNumber";
	String INTERFACE = "Interface";    
	String ISUSEDBYMBEAN = "Mbean";
	String ISREMOTEMND = "RemoteMasterMND";
	String JSERVERPORT = "JServerPort";	
	String MBEANSERVERPORT = "MBeanServerport";
	
	String HAS_SCALE_DISPLAY = "HasScaleDisplay";
	String USES_KILOS = "UsesKilograms";
	
	String DEBUG_MODE = "Debug";
		
}
