/*
 * Creates a service object for the JavaPOS loader from the class named in an entry's serviceClass
 * property, using its public no-argument constructor. The entry is then handed to the new object
 * before it is returned, so that later calls such as open can read its properties.
 */
package com.alvono.javapos.so;

import java.lang.reflect.Constructor;

import jpos.JposConst;
import jpos.JposException;
import jpos.config.JposEntry;
import jpos.loader.JposServiceInstance;
import jpos.loader.JposServiceInstanceFactory;

public class SuperScaleServiceFactory implements JposServiceInstanceFactory {

    public JposServiceInstance createInstance(String logicalName, JposEntry jposEntry) throws JposException {
        String classname;

        // getting service class name
        if (!jposEntry.hasPropertyWithName("serviceClass")) {
            throw new JposException(JposConst.JPOS_E_NOSERVICE, "The JposEntry does not contain the 'serviceClass' property");
        }

        JposServiceInstance serviceInstance = null;

        try {
            classname = (String) jposEntry.getPropertyValue("serviceClass");
            Class serviceClass = Class.forName(classname);
            Class[] params = new Class[]{};
            Constructor ctor = serviceClass.getConstructor(params);
            Object[] args = new Object[]{};
            serviceInstance = (JposServiceInstance) ctor.newInstance(args);
            // The class must extend SuperDevice17 as well as implement JposServiceInstance; a
            // failed cast, a missing class or a missing public no-argument constructor all end in
            // the same JPOS_E_NOSERVICE exception with the cause attached.
            SuperDevice17 deviceService = (SuperDevice17) serviceInstance;
            deviceService.setJposEntry(jposEntry);
        }
        catch (Exception e) {
            throw new JposException(JposConst.JPOS_E_NOSERVICE, "Could not create the service instance", e);
        }
        return serviceInstance;
    }

}
