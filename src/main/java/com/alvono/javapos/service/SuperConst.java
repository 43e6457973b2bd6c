package com.alvono.javapos.service;

/**
 * This interface defines values which are defined by the service, but are the
 * same for all service instances.
 */
public interface SuperConst
{
  /**
   * The JavaPOS specification which this service implements.
   */
  static final int MAJOR_VERSION = 1000000;

  /**
   * The minor revision of JavaPOS that this service implements.
   */
  static final int MINOR_VERSION = 6000;

  /**
   * The version of the service itself.
   */
  static final int BUILD_VERSION = 3;

  /**
   * The description of the service in human readable form.
   */
  static final String SERVICE_DESC = 
   "Metrologic Scanner JPOS Service Driver, (C) 2002-2003 Metrologic Instruments";

  /**
   * The description of the device in human readable form. 
   */
  static final String PHYSICAL_DESC = "Metrologic Scanner";

  /**
   * A human readable device name. */
  static final String PHYSICAL_NAME = "Metrologic Scanner";
}
