/*
 * Stand-in for javax.comm.PortInUseException (see CommPortIdentifier).
 */
package javax.comm;

public class PortInUseException extends Exception {
	public PortInUseException(String message) {
		super(message);
	}
}
