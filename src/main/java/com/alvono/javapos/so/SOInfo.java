/*
 * Defines service version numbers in the JavaPOS form major*1000000 + minor*1000 + build, plus
 * description strings, as constants that any implementing class can read without qualification.
 */
package com.alvono.javapos.so;

public interface SOInfo {

  //default is 1.7.1
  final static int Scanner_Major_v17 = 1000000;
  final static int Scanner_Minor_v17 = 7000;
  final static int Scanner_Minor_v18 = 8000;
  final static int Scanner_Minor_v19 = 9000;
  final static int Scanner_Minor_v110= 10000;
  final static int Scanner_Build_v17 = 1; 

  /**
   * For 1.7.1 this is 1000000 + 7000 + 1 = 1007001; the 1.8 to 1.10 values carry build 0, so 1.10
   * is 1000000 + 10000 = 1010000.
   */
  final static int Scanner_Version_v17 = Scanner_Major_v17 + Scanner_Minor_v17 + Scanner_Build_v17; //1.7.1
  final static int Scanner_Version_v18 = Scanner_Major_v17 + Scanner_Minor_v18; //1.8
  final static int Scanner_Version_v19 = Scanner_Major_v17 + Scanner_Minor_v19;
  final static int Scanner_Version_v110= Scanner_Major_v17 + Scanner_Minor_v110;

  final static int Scale_Major = 1000000;
  final static int Scale_Minor = 7000;
  final static int Scale_Build = 1; 

  final static int Scale_Version = Scale_Major + Scale_Minor + Scale_Build; //1.7.1


  /**
   * getDeviceServiceDescription in the device class returns the v1.7 string.
   */
  final static String Service_Description_v17 = "Acmevision JPOS Service Object v1.7 2003 Acmevision";
  final static String Service_Description_v18 = "Acmevision JPOS Service Object v1.8 2007 Acmevision";
  final static String Service_Description_v19 = "Acmevision JPOS Service Object v1.9 2007 Acmevision";
  final static String Service_Description_v110= "Acmevision JPOS Service Object v1.10 2009 Acmevision";
}
