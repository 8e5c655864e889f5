/*
 * Runs an interactive MIDI round trip with the synth and reports the outcome in Swing dialogs.
 * testConnection opens the named output and input ports, has a SysexReceiver fill a SysexMessage,
 * and checks its length, manufacturer ID and format; when doBankDump is 1 it also sends a
 * SysexRequest and checks the same message again against other values. For the duration of the
 * test the shared MidiTester state is replaced by midiThru. The finally block closes whichever
 * port objects were obtained and restores the previous state. cleanup only delegates to
 * MidiTester.reset.
 */
package app.sysex;

import common.ErrorLog;
import common.Messages;
import common.synth.GlobalFlags;
import common.synth.midi.MidiInPort;
import common.synth.midi.MidiOutPort;
import common.synth.midi.MidiTester;
import common.synth.midi.MidiTimeoutException;

import java.awt.Window;

import javax.swing.JOptionPane;

public final class DxMidiTester extends MidiTester {

	/**
	 * Reset
	 */
	public static void cleanup() {
		MidiTester.reset();
	}

	/**
	 * Test a Midi Connection
	 */
	public static boolean testConnection(Window parent, String outName, String inName, int midiThru, int doBankDump, int sysExChannel, boolean forWrite) {
		MidiOutPort out = null;
		MidiInPort in = null;
		boolean success = false;
		boolean sysexSent = false;
		// Saved so the finally block can put the shared state back even when the test throws.
		int prevState = MidiTester.getState();
		MidiTester.setState(midiThru);
		try {
			if (GlobalFlags.logEnabled) ErrorLog.log("Testing the DX7 MIDI Interface");
			out = openOutput(outName);
			in = openInput(inName);
			out.open();
			in.open();
			SysexMessage message = new SysexMessage();
			SysexReceiver rcv = new SysexReceiver();
			// The reply must have length 0x00A3 (163), manufacturer ID 0x43 and format 0x00; a
			// mismatch only shows an error dialog without leaving the try block.
			rcv.receive(message, out, in, sysExChannel);
			//Test that the received Message was a bulk dump of the every expected length and format	
			if ((message.getLength() != 0x00A3)
				|| (message.getManufacturerId() != 0x43)
				|| (message.getFormat() != 0x00)) {
				String messageString =
					"A message was received from the synth being checked"
						+ "\nBut it was not a recognisable DX Sysex Message.";
				JOptionPane.showMessageDialog(
					parent,
					messageString,
					Messages.getProductName(),
					JOptionPane.ERROR_MESSAGE);
			}
			// From here on a timeout is attributed to the second exchange, which selects the
			// second wording in the timeout handler.
			sysexSent = true;
			//Test the Bank Dump option if required
			if (doBankDump == 1) {
				SysexRequest req = new SysexRequest();
				// The message object is checked again after this call, now against length 0x0039
				// (57), manufacturer ID 0x43 and format 0x05.
				req.send(message);
				//Test that the received Message was a bulk dump of the every expected length and format	
				if ((message.getLength() != 0x0039)
					|| (message.getManufacturerId() != 0x43)
					|| (message.getFormat() != 0x05)) {
					String messageString =
						"A message was received from the synth being checked"
							+ "\nBut it was not a recognisable DX Sysex Message.";
					JOptionPane.showMessageDialog(
						parent,
						messageString,
						Messages.getProductName(),
						JOptionPane.ERROR_MESSAGE);
				}
			}
			//Display an OK Message if the test was not interrupted by exceptions
			String text = "Successful MIDI Communication Established with the DX";
			JOptionPane.showMessageDialog(
				parent,
				text,
				Messages.getProductName(),
				JOptionPane.INFORMATION_MESSAGE);
			success = true;
		} catch (MidiTimeoutException e) {
			String ms;
			if (!sysexSent) {
				ms =
					"MIDI Interface time out."
						+ "\nA message was sent to the DX on the selected MIDI Output Port."
						+ "\nEither the response was not received on the selected MIDI Input Port,"
						+ "\nor a response was received but the "
						+ Messages.getProductName()
						+ " and DX \"SYSEX Device Number\" settings do not match.";
			} else {
				ms =
					"A DX7II message was sent to the DX on the selected MIDI Output Port."
						+ "\nBut the expected response was not received. As communication was"
						+ "\nestablished with a DX7 message, this implies the connected device is"
						+ "\na DX7 and not a DX7II.";
			}
			JOptionPane.showMessageDialog(
				parent,
				ms,
				Messages.getProductName(),
				JOptionPane.ERROR_MESSAGE);
			ErrorLog.log("Application Error", e);

		} catch (Exception e) {
			String text = "MIDI Interface Error: " + e.getMessage();
			JOptionPane.showMessageDialog(
				parent,
				text,
				Messages.getProductName(),
				JOptionPane.ERROR_MESSAGE);
			ErrorLog.log("Application Error", e);
		} finally {
			if (out != null)
				out.close();
			if (in != null)
				in.close();
			MidiTester.setState(prevState);
		}
		return success;
	}

}
