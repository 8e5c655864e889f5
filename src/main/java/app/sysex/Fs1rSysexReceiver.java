package app.sysex;

import common.synth.midi.MidiInPort;
import common.synth.midi.MidiOutPort;
import common.synth.midi.MidiTimeoutException;

/**
 * Asks the FS1R for its system data and takes its answer.
 */
public class Fs1rSysexReceiver {

	private final int analogOrDigital;

	/**
	 * Constructor Method
	 */
	public Fs1rSysexReceiver(int analogOrDigital) {
		this.analogOrDigital = analogOrDigital;
	}

	/**
	 * Send the request and wait for the answer
	 */
	public void receive(Fs1rSysexMessage message, MidiOutPort out, MidiInPort in, int sysExChannel) throws MidiTimeoutException {
		out.send(new byte[] {(byte) 0xF0, 0x43, (byte) (0x20 | sysExChannel), 0x5E, 0x00, 0x00, 0x00, (byte) 0xF7});
		message.data = in.receive();
	}
}
