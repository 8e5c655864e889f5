package app.sysex;

import app.voice.Voice;

/**
 * Bulk dump of an internal voice, address 51 00 nn.
 */
public final class VoiceBuffer extends SysexDumpItem {

	/**
	 * Empty Constructor Method(for reading from the synth)
	 */
	public VoiceBuffer() {
	}

	/**
	 * Constructor Method(for writing a voice to its slot)
	 */
	public VoiceBuffer(Voice voice) {
		build(0x510000 | voice.getIndex(), voice.getData());
	}
}
