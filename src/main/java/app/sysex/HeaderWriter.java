package app.sysex;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes the DX7II bank header that tells which 32 voices the following bank data fills:
 * F0 43 10 19 4D bb F7 (bb 0: voices 1-32, 1: voices 33-64).
 */
public final class HeaderWriter {

	private final int bank;

	public HeaderWriter(int bank) {
		this.bank = bank;
	}

	public void write(OutputStream str) throws IOException {
		str.write(new byte[] { (byte) 0xF0, 0x43, 0x10, 0x19, 0x4D, (byte) bank, (byte) 0xF7 });
	}
}
