package app.sysex;

/**
 * A dump request to the DX.
 */
public class SysexRequest {

	/**
	 * Send the request
	 */
	public void send() {
		throw new UnsupportedOperationException("issue 5");
	}
}
