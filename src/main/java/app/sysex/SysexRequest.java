package app.sysex;

import common.synth.midi.MidiTester;
import common.synth.midi.MidiTimeoutException;

/**
 * A dump request to the DX.
 */
public class SysexRequest {

	/**
	 * Send the request for the additional voice data (ACED) on the ports of the running test and
	 * wait for the answer, which the message then holds
	 */
	public void send(SysexMessage message) throws MidiTimeoutException {
		MidiTester.getOutput().send(new byte[] {(byte) 0xF0, 0x43, 0x20, 0x05, (byte) 0xF7});
		message.data = MidiTester.getInput().receive();
	}
}
