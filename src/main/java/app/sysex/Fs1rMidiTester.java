/*
 * Provides two static MIDI routines for the synth. testConnection opens the named ports and lets
 * an Fs1rSysexReceiver built with analogOrDigital fill an Fs1rSysexMessage. It checks the message
 * header, reports by dialog and closes any port objects it obtained in finally. receiveFromMemory
 * asks BulkReceiver for a manual bulk of the kind matching contents[0] and checks the kind that
 * came back. It then applies the result to memory as a ReceiveEdit that may be added to the
 * caller's CompoundEdit.
 */
package app.sysex;

import app.performance.Performance;
import app.voice.Voice;

import common.ErrorLog;
import common.Messages;
import common.synth.GlobalFlags;
import common.synth.Operator;
import common.synth.midi.MidiInPort;
import common.synth.midi.MidiOutPort;
import common.synth.midi.MidiTester;
import common.synth.midi.MidiTimeoutException;
import javax.swing.undo.CompoundEdit;

import edits.ReceiveEdit;

import aldeNix.Fs1rSynth;
import aldeNix.receive.BulkReceiver;

import java.awt.Window;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public final class Fs1rMidiTester extends MidiTester {

	/**
	 * Reset
	 */
	public static void cleanup() {
		MidiTester.reset();
	}

	/**
	 * Test a Midi Connection
	 */

	public static boolean testConnection(Window parent, String outName, String inName, int analogOrDigital, int sysExChannel, boolean polyOrSingle) {
		MidiOutPort out = null;
		MidiInPort in = null;
		boolean success = false;
		try {
			//Open the ports
			if (GlobalFlags.logEnabled) ErrorLog.log("Testing the FS1r MIDI Interface");
			out = openOutput(outName);
			in = openInput(inName);
			out.open();
			in.open();
			//Test that the message received was a recognisable FS1R Sysex message
			Fs1rSysexMessage message = new Fs1rSysexMessage();
			Fs1rSysexReceiver rcv = new Fs1rSysexReceiver(analogOrDigital);
			rcv.receive(message, out, in, sysExChannel);
			// The header must read manufacturer 0x43, model 0x5E and zero function, group and
			// sub-function; no length is checked, and a mismatch only shows an error dialog
			// without leaving the try block.
			if (
					(message.getManufacturerId() != 0x43) ||
					(message.getModelId() != 0x5E) ||
					(message.getFunction() != 0x00) ||
					(message.getGroup() != 0x00) ||
					(message.getSubFunction() != 0x00) 									
			) {
				String messageString = "A message was received from the synth being checked" + "\nBut it was not a recognisable FS1R Sysex Message.";
				JOptionPane.showMessageDialog(parent, messageString, Messages.getProductName(), JOptionPane.ERROR_MESSAGE);
			}
			//Display an OK Message if the test was not interrupted by exceptions
			String text = "Successful MIDI Communication Established with the FS1R";
			JOptionPane.showMessageDialog(parent, text, Messages.getProductName(),	JOptionPane.INFORMATION_MESSAGE);
			success = true;
		} catch (MidiTimeoutException e) {
			ErrorLog.log("Application Error", e);
			String ms ="MIDI Interface time out."
				+ "\nA message was sent to the FS1R on the selected MIDI Output Port."
				+ "\nEither the response was not received on the selected MIDI Input Port,"
				+ "\nor a response was received but the " + Messages.getProductName()
				+ " and FS1R \"SYSEX Device Number\" settings do not match.";
			JOptionPane.showMessageDialog(parent, ms, Messages.getProductName(), JOptionPane.ERROR_MESSAGE); 
		} catch (Exception e) {
			ErrorLog.log("Application Error", e);
			String text = "MIDI Interface Error: " + e.getMessage();
		    JOptionPane.showMessageDialog(parent, text, Messages.getProductName(), JOptionPane.ERROR_MESSAGE);
		} finally {
			if (out != null) out.close();
			if (in != null) in.close();
		}
		return success;
	}
	
	/**
	 * Receive a manual bulk dump from the FS1R into the given contents
	 */
	public static void receiveFromMemory(JFrame parent, CompoundEdit edit, Fs1rSynth memory, Fs1rSynth rcvSynth, Operator[] contents) {
		//Prepare the Receiver
		BulkReceiver rcv = new BulkReceiver();
		// Chosen from the runtime class of the first slot only, so contents must hold at least one
		// element or ArrayIndexOutOfBoundsException is thrown; anything other than Voice or
		// Performance gives BulkType.ERROR.
		BulkType reqType;
		if (contents[0] instanceof Voice) {
			reqType = BulkType.VOICE_BULK;
		} else if (contents[0] instanceof Performance) {
			reqType = BulkType.PERFORMANCE_BULK;
		} else {
			reqType = BulkType.ERROR;
		}
		if (GlobalFlags.logEnabled) ErrorLog.log("Receiving from FS1r Memory");
		rcv.receive(parent, reqType);
		// A cancelled receive leaves memory and edit untouched.
		if (!rcv.isCancelled()) { //Don't action if receive was cancelled
			// Only element 0 is inspected below, so an empty result vector would make get(0) throw
			// ArrayIndexOutOfBoundsException.
			Vector receivedBulk = rcv.getResults();
			// Set true only when the received type matches the requested kind; for example, Voice
			// contents with a PERFORMANCE_BULK reply leave it false and show the warning.
			boolean validTest = false;
			if (contents[0] instanceof Voice
				&& ((SysexDumpItem) receivedBulk.get(0)).getType() == BulkType.VOICE_BULK) {
				validTest = true;
			} else if (contents[0] instanceof Performance
				&& ((SysexDumpItem) receivedBulk.get(0)).getType() == BulkType.PERFORMANCE_BULK) {
				validTest = true;
			}
			if (!validTest) {
				//Show the wrong type of Bulk dump warning
				String message = "You requested a manual "
					+ contents[0].getTypeName()
					+ " Bulk Dump. However, a "
					+ ((SysexDumpItem) receivedBulk.get(0)).getType().getLabel()
					+ " Dump was received.";
				ErrorLog.log(message);
				JOptionPane.showMessageDialog(
					parent,
					message,
					Messages.getProductName() + " Error",
					JOptionPane.ERROR_MESSAGE);
			} else {
				//do the receive into the file
				ReceiveEdit receiveEdit =
					new ReceiveEdit(
						parent,
						memory,
						contents,
						receivedBulk);
				// Applied at once; it joins the caller's CompoundEdit only when memory and
				// rcvSynth are different objects by reference and the edit reports itself
				// significant.
				receiveEdit.redo();
				if (memory != rcvSynth && receiveEdit.isSignificant())
					edit.addEdit(receiveEdit);
			}
		}
	}

}
