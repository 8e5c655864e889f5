/*
 * Wraps one document as an in-memory SysEx payload: the document constructor has
 * DxFileHandler.write encode doc.getDocument() into a byte array, with no channel argument, and
 * openStream returns a new stream over that array.
 */
package app.sysex;

import alveVio.DxDocument;
import alveVio.transfer.DxFileHandler;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class DxVoiceDump extends SysexPayload {

	/**
	 * Constructor Method
	 */
	public DxVoiceDump() {
		this.data = null;
		this.length = 0;
	}

	/**
	 * Constructor Method(for creating from document)
	 */
	public DxVoiceDump(DxDocument doc) throws IOException {
		DxFileHandler handler = new DxFileHandler();
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		handler.write(os, doc.getDocument());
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
