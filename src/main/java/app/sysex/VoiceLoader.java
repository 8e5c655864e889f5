package app.sysex;

import common.synth.midi.MidiInPort;
import common.synth.midi.SysexException;

import javax.sound.midi.MidiUnavailableException;

/**
 * Reads the voice edit buffer of a part (0-3), address 4p 00 00.
 */
public final class VoiceLoader {

	private final MidiInPort port;
	private final int part;

	/**
	 * Constructor Method
	 */
	public VoiceLoader(MidiInPort port, int part) {
		this.port = port;
		this.part = part;
	}

	/**
	 * Request the dump and fill the item with the answer
	 */
	public void load(DxOperatorSysex item) throws SysexException, MidiUnavailableException {
		item.receive(port, (0x40 | part) << 16);
	}
}
