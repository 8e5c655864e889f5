package app.sysex;

import common.synth.midi.MidiInPort;
import common.synth.midi.SysexException;

import javax.sound.midi.MidiUnavailableException;

/**
 * Reads the performance edit buffer, address 10 00 00.
 */
public final class PerformanceLoader {

	private final MidiInPort port;

	/**
	 * Constructor Method
	 */
	public PerformanceLoader(MidiInPort port) {
		this.port = port;
	}

	/**
	 * Request the dump and fill the item with the answer
	 */
	public void load(PerformanceBuffer item) throws SysexException, MidiUnavailableException {
		item.receive(port, 0x100000);
	}
}
