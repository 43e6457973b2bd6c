/*
 * Bit flags for a device status word, each its own bit so they combine with OR and test with AND.
 */
package com.alvono.javapos.so;

public interface IDeviceStatus {

    public static final int DeviceOpened = 0x00000001;

    public static final int DeviceClaimed = 0x00000002;

    public static final int DeviceEnabled = 0x00000004;

    public static final int DataEventEnabled = 0x00000008;

    public static final int AutoDisable = 0x00000010;

    public static final int DecodeData = 0x00000020;

    public static final int AsyncMode = 0x00000040;

    public static final int EventsFrozen = 0x00000080;

    public static final int ScaleDisplay = 0x00000100;

    /**
     * Pounds is zero, so it cannot be tested with AND; a status means pounds when none of the unit
     * bits 0x1000, 0x2000 or 0x4000 is set.
     */
    public static final int ScaleWeightPounds = 0x00000000;

    public static final int ScaleWeightKilograms = 0x00001000;

    public static final int ScaleWeightOunces = 0x00002000;

    public static final int ScaleWeightGrams = 0x00004000;

    public static final int ScaleRead = 0x00008000;

    public static final int ScannerHasScale = 0x00010000;

    public static final int CapStatisticsReporting = 0x00020000;

    public static final int CapUpdateStatistics = 0x00040000;

    public static final int CapCompareFirmwareVersion = 0x00080000;

    public static final int CapUpdateFirmware = 0x00100000;

}
