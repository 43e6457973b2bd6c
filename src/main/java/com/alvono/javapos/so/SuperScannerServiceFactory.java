/*
 * Creates scanner service objects for the JavaPOS loader by reflection, using the entry's
 * "serviceClass" property, then hands the entry to the new instance. Any failure in loading,
 * construction or the casts is rethrown as JPOS_E_NOSERVICE with the original cause attached.
 */
package com.alvono.javapos.so;

import java.lang.reflect.Constructor;

import com.alvono.javapos.service.SuperScan;

import jpos.JposConst;
import jpos.JposException;
import jpos.config.JposEntry;
import jpos.loader.JposServiceInstance;
import jpos.loader.JposServiceInstanceFactory;

public class SuperScannerServiceFactory implements JposServiceInstanceFactory {

	/**
	 * The JposEntry must name, in "serviceClass", a class with a public no-argument constructor
	 * that is both a JposServiceInstance and a SuperDevice17, or the legacy service.SuperScan.
	 */
	public JposServiceInstance createInstance(String logicalName,
			JposEntry jposEntry) throws JposException {

		// Checked up front, so a missing property gets its own message instead of the generic
		// creation failure.
		if (!jposEntry.hasPropertyWithName("serviceClass"))
			throw new JposException(JposConst.JPOS_E_NOSERVICE,
					"The JposEntry does not contain the 'serviceClass' property");

		JposServiceInstance serviceInstance = null;
		try {
			String serviceClassName = (String) jposEntry
					.getPropertyValue("serviceClass");
			Class serviceClass = Class.forName(serviceClassName);

			// The empty array selects the public no-argument constructor and is reused as the
			// empty argument list.
			Class[] params = {};
			Constructor ctor = serviceClass.getConstructor(params);

			serviceInstance = (JposServiceInstance) ctor.newInstance(params);

			// A class that is neither SuperScan nor SuperDevice17 fails this cast with
			// ClassCastException, which the catch below wraps.
			if (serviceInstance instanceof SuperScan)
				((SuperScan) serviceInstance).setJposEntry(jposEntry);
			else
				((SuperDevice17) serviceInstance).setJposEntry(jposEntry);
		} catch (Exception e) {
			throw new JposException(JposConst.JPOS_E_NOSERVICE,
					"Could not create the service instance", e);
		}
		return serviceInstance;
	}
}
