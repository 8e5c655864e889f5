package app.sysex;

import model.voice.Block;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * The additional (DX7II) parameters of a voice as a single ACED message, F0 43 0n 05 00 31.
 */
public final class ParameterWriter extends SysexPayload {

	/**
	 * Constructor Method
	 */
	public ParameterWriter(Block block) {
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		try {
			block.writeSingleExtra(os);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		build(0x05, os.toByteArray());
	}
}
