package app.sysex;

import common.synth.midi.SynthLink;

import javax.sound.midi.MidiUnavailableException;

/**
 * A DX sysex message or a run of them, F0 to F7.
 */
public abstract class SysexPayload {

	protected byte[] data;
	protected int length;

	/**
	 * Build a single DX message: F0 43 00 ff, the byte count, the body, its checksum and F7
	 */
	protected final void build(int format, byte[] body) {
		length = body.length + 8;
		data = new byte[length];
		data[0] = (byte) 0xF0; //sysex start
		data[1] = 0x43; //yamaha
		data[2] = 0x00; //sub status
		data[3] = (byte) format;
		data[4] = (byte) (body.length >> 7);
		data[5] = (byte) (body.length & 0x7F);
		int sum = 0;
		for (int i = 0; i < body.length; i++) {
			data[6 + i] = body[i];
			sum += body[i];
		}
		data[length - 2] = (byte) (-sum & 0x7F); //Checksum
		data[length - 1] = (byte) 0xF7; //End of message code
	}

	/**
	 * Send the message to the synth
	 */
	public final void write() throws MidiUnavailableException {
		SynthLink.send(data);
	}
}
