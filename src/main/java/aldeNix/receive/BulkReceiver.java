package aldeNix.receive;

import app.sysex.BulkType;

import java.util.Vector;

import javax.swing.JFrame;

/**
 * Waits, with a dialog, for a bulk dump started on the synth's panel.
 */
public class BulkReceiver {

	private boolean cancelled = true;
	private final Vector results = new Vector();

	/**
	 * Receive the dump of the requested type
	 */
	public void receive(JFrame parent, BulkType type) {
		throw new UnsupportedOperationException("issue 5");
	}

	/**
	 * True when the user cancelled the dialog
	 */
	public boolean isCancelled() {
		return cancelled;
	}

	/**
	 * The received dump items (SysexDumpItem)
	 */
	public Vector getResults() {
		return results;
	}
}
