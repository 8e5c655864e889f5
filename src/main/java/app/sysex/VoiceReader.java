package app.sysex;

import common.synth.midi.MidiInPort;
import common.synth.midi.SysexException;

import javax.sound.midi.MidiUnavailableException;

/**
 * Reads an internal voice, address 51 00 nn.
 */
public final class VoiceReader {

	private final MidiInPort port;
	private final int index;

	/**
	 * Constructor Method
	 */
	public VoiceReader(MidiInPort port, int index) {
		this.port = port;
		this.index = index;
	}

	/**
	 * Request the dump and fill the item with the answer
	 */
	public void read(VoiceBuffer item) throws SysexException, MidiUnavailableException {
		item.receive(port, 0x510000 | index);
	}
}
