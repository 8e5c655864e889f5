/*
 * Packages a document's bank as an in-memory SysEx payload: the document constructor lets
 * DxFileHandler.writeBank encode doc.getBank() with the given sysExChannel into a byte array, and
 * openStream hands out a new stream over that array on each call.
 */
package app.sysex;

import alveVio.DxDocument;
import alveVio.transfer.DxFileHandler;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class DxBankDump extends SysexPayload {

	/**
	 * Constructor Method
	 */
	public DxBankDump() {
		this.data = null;
		this.length = 0;
	}

	/**
	 * Constructor Method(for creating from document)
	 */
	public DxBankDump(DxDocument doc, 	int sysExChannel) throws IOException {
		DxFileHandler handler = new DxFileHandler();
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		handler.writeBank(os, doc.getBank(), sysExChannel);	
		this.data = os.toByteArray();
		this.length = data.length;
	}

	/**
	 * Open Stream
	 */
	public final InputStream openStream() {
		return new ByteArrayInputStream(data);
	}
}
