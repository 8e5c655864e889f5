package app.sysex;

import common.synth.midi.MidiInPort;
import common.synth.midi.SysexException;

import javax.sound.midi.MidiUnavailableException;

/**
 * Reads the system data, address 00 00 00.
 */
public final class SystemDataReader {

	private final MidiInPort port;

	/**
	 * Constructor Method
	 */
	public SystemDataReader(MidiInPort port) {
		this.port = port;
	}

	/**
	 * Request the dump and fill the item with the answer
	 */
	public void read(SystemDataBuffer item) throws SysexException, MidiUnavailableException {
		item.receive(port, 0x000000);
	}
}
