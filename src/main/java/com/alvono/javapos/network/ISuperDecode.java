/*
 * Exposes the latest scan's data-type code and its raw bytes.
 */
package com.alvono.javapos.network;

public interface ISuperDecode
{
	int getLatestScanDataType();
	byte[] getLatestScanData();
}
