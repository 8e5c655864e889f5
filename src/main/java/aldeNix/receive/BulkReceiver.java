package aldeNix.receive;

import app.sysex.BulkType;
import app.sysex.SysexDumpItem;

import common.Messages;
import common.synth.midi.MidiInPort;
import common.synth.midi.MidiTimeoutException;
import common.synth.midi.SynthLink;

import java.awt.BorderLayout;
import java.util.Vector;

import javax.sound.midi.MidiUnavailableException;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Waits, with a dialog, for a bulk dump started on the synth's panel.
 */
public class BulkReceiver {

	private boolean cancelled = true;
	private final Vector results = new Vector();
	private volatile boolean stopped = false;

	/**
	 * Receive the dump of the requested type: the dump ends when no item followed the last one in
	 * time; Cancel stops the wait
	 */
	public void receive(JFrame parent, BulkType type) {
		final MidiInPort port;
		try {
			port = SynthLink.getPort();
		} catch (MidiUnavailableException e) {
			JOptionPane.showMessageDialog(parent, "MIDI Interface Error: " + e.getMessage(), Messages.getProductName() + " Error", JOptionPane.ERROR_MESSAGE);
			return;
		}
		final JDialog dialog = new JDialog(parent, Messages.getProductName(), true);
		dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		final JButton cancel = new JButton("Cancel");
		cancel.addActionListener(e -> {
			stopped = true;
			dialog.dispose();
		});
		dialog.add(new JLabel(" Start a " + type.getLabel() + " bulk dump on the FS1R now. "), BorderLayout.CENTER);
		dialog.add(cancel, BorderLayout.SOUTH);
		dialog.pack();
		dialog.setLocationRelativeTo(parent);
		new Thread(() -> {
			while (!stopped) {
				try {
					SysexDumpItem item = new SysexDumpItem() { };
					item.receive(port);
					if (item.isValid()) results.add(item);
				} catch (MidiTimeoutException e) {
					if (!results.isEmpty()) break;
				}
			}
			SwingUtilities.invokeLater(dialog::dispose);
		}).start();
		dialog.setVisible(true);
		cancelled = stopped;
		stopped = true;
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
