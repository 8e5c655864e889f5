package app.sysex;

import common.synth.midi.MidiInPort;
import common.synth.midi.MidiOutPort;
import common.synth.midi.MidiTimeoutException;

/**
 * Asks the DX for a voice and takes its answer.
 */
public class SysexReceiver {

	/**
	 * Send the request and wait for the answer
	 */
	public void receive(SysexMessage message, MidiOutPort out, MidiInPort in, int sysExChannel) throws MidiTimeoutException {
		out.send(new byte[] {(byte) 0xF0, 0x43, (byte) (0x20 | sysExChannel), 0x00, (byte) 0xF7});
		message.data = in.receive();
	}
}
