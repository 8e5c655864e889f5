package app.sysex;

import common.synth.midi.MidiInPort;
import common.synth.midi.MidiTimeoutException;
import common.synth.midi.SynthLink;

import java.util.Arrays;

import javax.sound.midi.MidiUnavailableException;

/**
 * An FS1R bulk dump: F0 43 0n 5E bh bl ah am al data cs F7.
 */
public abstract class SysexDumpItem {

	/**
	 * The whole message, F0 to F7
	 */
	protected byte[] data;
	protected int length;

	/**
	 * Build the bulk dump of the given bytes to the address ah am al (0xAAMMLL)
	 */
	protected final void build(int address, byte[] payload) {
		data = dump(address, payload);
		length = data.length;
	}

	/**
	 * The bulk dump of the given bytes to the address ah am al (0xAAMMLL)
	 */
	public static byte[] dump(int address, byte[] payload) {
		int length = payload.length + 11;
		byte[] data = new byte[length];
		data[0] = (byte) 0xF0; //sysex start
		data[1] = 0x43; //yamaha
		data[2] = 0x00; //sub status
		data[3] = 0x5E; // FS1R Identifier
		data[4] = (byte) (payload.length >> 7);
		data[5] = (byte) (payload.length & 0x7F);
		data[6] = (byte) ((address >> 16) & 0x7F);
		data[7] = (byte) ((address >> 8) & 0x7F);
		data[8] = (byte) (address & 0x7F);
		System.arraycopy(payload, 0, data, 9, payload.length);
		data[length - 2] = checksum(data, 4, length);
		data[length - 1] = (byte) 0xF7; //End of message code
		return data;
	}

	/**
	 * Request the dump at the address from the synth and take its answer
	 */
	protected final void receive(MidiInPort port, int address) throws MidiTimeoutException, MidiUnavailableException {
		SynthLink.send(new byte[] {(byte) 0xF0, 0x43, 0x20, 0x5E,
			(byte) (address >> 16), (byte) ((address >> 8) & 0x7F), (byte) (address & 0x7F), (byte) 0xF7});
		receive(port);
	}

	/**
	 * Take the next message from the port
	 */
	public final void receive(MidiInPort port) throws MidiTimeoutException {
		data = port.receive();
		length = data.length;
	}

	/**
	 * Checksum of the bytes from start to the checksum byte
	 */
	protected final byte checksum(int start) {
		return checksum(data, start, length);
	}

	private static byte checksum(byte[] data, int start, int length) {
		int sum = 0;
		for (int i = start; i < length - 2; i++) {
			sum += data[i];
		}
		return (byte) (-sum & 0x7F);
	}

	/**
	 * The data bytes between address and checksum
	 */
	public final byte[] getData() {
		return Arrays.copyOfRange(data, 9, length - 2);
	}

	/**
	 * True for a whole bulk dump with a matching checksum
	 */
	public final boolean isValid() {
		return data != null && isValid(data);
	}

	/**
	 * True if the message, F0 to F7, is a whole bulk dump with a matching checksum
	 */
	public static boolean isValid(byte[] message) {
		return message.length > 11 && message[message.length - 2] == checksum(message, 4, message.length);
	}

	/**
	 * Kind of dump, by the address high byte
	 */
	public final BulkType getType() {
		int ah = data[6];
		if (ah == 0x00) {
			return BulkType.SYSTEM_BULK;
		} else if (ah == 0x10 || ah == 0x11) {
			return BulkType.PERFORMANCE_BULK;
		} else if ((ah >= 0x40 && ah <= 0x43) || ah == 0x51) {
			return BulkType.VOICE_BULK;
		}
		return BulkType.ERROR;
	}

	/**
	 * Send the dump to the synth
	 */
	public final void write() throws MidiUnavailableException {
		SynthLink.send(data);
	}
}
