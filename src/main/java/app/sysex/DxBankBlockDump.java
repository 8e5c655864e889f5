/*
 * Builds a SysEx payload in memory: the document constructor has DxFileHandler.writeSecondBank
 * encode doc.getBank() for sysExChannel into a byte array, and openStream serves those bytes.
 */
package app.sysex;

import alveVio.DxDocument;
import alveVio.transfer.DxFileHandler;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class DxBankBlockDump extends SysexPayload {

	/**
	 * Constructor Method
	 */
	public DxBankBlockDump() {
		this.data = null;
		this.length = 0;
	}

	/**
	 * Constructor Method(for creating from document)
	 */
	public DxBankBlockDump(DxDocument doc, int sysExChannel)
		throws IOException {
		DxFileHandler handler = new DxFileHandler();
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		handler.writeSecondBank(os, doc.getBank(), sysExChannel);
		this.data = os.toByteArray();
		this.length = data.length;
	}

	/**
	 * Open Stream
	 */
	public final InputStream openStream() {
		// Needs the document constructor; after the empty one data is null and
		// ByteArrayInputStream throws NullPointerException.
		return new ByteArrayInputStream(data);
	}
}
