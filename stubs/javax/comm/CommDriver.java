/*
 * Stand-in for javax.comm.CommDriver (see CommPortIdentifier); jSerialComm needs no driver.
 */
package javax.comm;

public interface CommDriver {
	void initialize();
}
