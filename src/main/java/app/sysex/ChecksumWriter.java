package app.sysex;

import model.voice.Block;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * A voice as a checksummed single VCED message, F0 43 0n 00 01 1B.
 */
public final class ChecksumWriter extends SysexPayload {

	/**
	 * Constructor Method
	 */
	public ChecksumWriter(Block block) {
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		try {
			block.writeSingle(os);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		build(0x00, os.toByteArray());
	}
}
