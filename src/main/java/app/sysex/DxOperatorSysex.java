package app.sysex;

import app.voice.Voice;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public final class DxOperatorSysex extends SysexDumpItem {
	
	/**
	 * Empty ConstructorMethod
	 */
	public DxOperatorSysex() {
	}

	/**
	 * Contructor Method(for creating from voice documents)
	 */
	public DxOperatorSysex(Voice voice, int part) throws IOException {
		this.data = null;
		this.length = 0;
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		os.write(0xF0); //sysex start
		os.write(0x43); //yamaha
		os.write(0x00); //sub status
		os.write(0x5E); // FS1R Identifier
		os.write(0x04);
		os.write(0x60);
		// part sets the low bits, so part 3 gives 0x43.
		os.write(0x40 | part); //Voice Edit Buffer of the part
		os.write(0x00);
		os.write(0x00);
		voice.writeTo(os); //Write the voice data
		// A placeholder keeps the message length final; it is replaced once data and length are
		// set.
		os.write(0x00); //Checksum
		os.write (0xF7); //End of message code
		this.data = os.toByteArray();
		this.length = data.length;
		// The checksum lands in the second-last byte, just before F7.
		this.data[data.length-2] = checksum(4);
	}

}
