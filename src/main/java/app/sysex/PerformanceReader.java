package app.sysex;

import common.synth.midi.MidiInPort;
import common.synth.midi.SysexException;

import javax.sound.midi.MidiUnavailableException;

/**
 * Reads an internal performance, address 11 00 nn.
 */
public final class PerformanceReader {

	private final MidiInPort port;
	private final int index;

	/**
	 * Constructor Method
	 */
	public PerformanceReader(MidiInPort port, int index) {
		this.port = port;
		this.index = index;
	}

	/**
	 * Request the dump and fill the item with the answer
	 */
	public void read(PerformanceBuffer2 item) throws SysexException, MidiUnavailableException {
		item.receive(port, 0x110000 | index);
	}
}
