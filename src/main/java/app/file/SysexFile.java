package app.file;

import aldeNix.Fs1rSynth;
import app.sysex.SysexDumpItem;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * An FS1R sysex file: a row of bulk dumps `F0 43 0n 5E bh bl ah am al data cs F7` holding the
 * system data (address 00 00 00), the performances (11 00 nn) and the voices (51 00 nn).
 */
public class SysexFile {

	public static final int SYSTEM = 0x00;
	public static final int PERFORMANCE = 0x11;
	public static final int VOICE = 0x51;

	/**
	 * Sections of the file last given to resetFile
	 */
	private static boolean voiceSection;
	private static boolean performanceSection;
	private static boolean systemDataSection;

	protected final Fs1rSynth synth;
	private boolean checksumErrors = false;

	/**
	 * Constructor method
	 */
	public SysexFile(Fs1rSynth synth) {
		this.synth = synth;
	}

	/**
	 * True if the file starts with an FS1R bulk dump
	 */
	public static boolean isSysexFile(File file) throws IOException {
		byte[] b = new byte[4];
		try (InputStream is = new FileInputStream(file)) {
			return is.readNBytes(b, 0, 4) == 4 && isFs1rDump(b, 0);
		}
	}

	/**
	 * Reads which sections the file holds
	 */
	public static void resetFile(File file) throws IOException {
		scan(split(Files.readAllBytes(file.toPath())));
	}

	protected static void scan(List<byte[]> messages) {
		voiceSection = performanceSection = systemDataSection = false;
		for (byte[] m : messages) {
			if (m.length < 11 || !isFs1rDump(m, 0)) continue;
			voiceSection |= m[6] == VOICE;
			performanceSection |= m[6] == PERFORMANCE;
			systemDataSection |= m[6] == SYSTEM;
		}
	}

	public static boolean hasVoiceSection() {
		return voiceSection;
	}

	public static boolean hasPerformanceSection() {
		return performanceSection;
	}

	public static boolean hasSystemDataSection() {
		return systemDataSection;
	}

	protected static boolean isFs1rDump(byte[] b, int at) {
		return b[at] == (byte) 0xF0 && b[at + 1] == 0x43 && (b[at + 2] & 0xF0) == 0 && b[at + 3] == 0x5E;
	}

	/**
	 * Splits a byte stream into its sysex messages
	 */
	protected static List<byte[]> split(byte[] b) {
		List<byte[]> list = new ArrayList<>();
		for (int n = 0; n < b.length; n++) {
			if (b[n] != (byte) 0xF0) continue;
			int end = n;
			while (end < b.length && b[end] != (byte) 0xF7) end++;
			byte[] m = new byte[Math.min(end + 1, b.length) - n];
			System.arraycopy(b, n, m, 0, m.length);
			list.add(m);
			n = end;
		}
		return list;
	}

	/**
	 * Loads the file's dumps into the synth; a dump with a bad checksum is left out and noted
	 */
	public void load(File file) throws IOException {
		apply(split(Files.readAllBytes(file.toPath())));
	}

	protected final void apply(List<byte[]> messages) {
		for (byte[] m : messages) {
			if (m.length < 11 || !isFs1rDump(m, 0)) continue;
			int count = (m[4] << 7) | m[5];
			if (m.length != count + 11 || !SysexDumpItem.isValid(m)) {
				checksumErrors = true;
				continue;
			}
			byte[] data = new byte[count];
			System.arraycopy(m, 9, data, 0, count);
			int number = m[8];
			if (m[6] == VOICE && synth.hasVoices() && number < synth.getVoices().size()) {
				synth.getVoices().getVoice(number).setData(data);
			} else if (m[6] == PERFORMANCE && synth.hasPerformances() && number < synth.getPerformances().size()) {
				synth.getPerformances().getPerformance(number).setData(data);
			} else if (m[6] == SYSTEM && synth.hasSystemData()) {
				synth.getSystemData().setData(data);
			}
		}
	}

	/**
	 * The synth's data as bulk dumps: system data, performances, voices
	 */
	protected final List<byte[]> messages() {
		List<byte[]> list = new ArrayList<>();
		if (synth.hasSystemData()) list.add(SysexDumpItem.dump(SYSTEM << 16, synth.getSystemData().getData()));
		if (synth.hasPerformances()) {
			for (int n = 0; n < synth.getPerformances().size(); n++)
				list.add(SysexDumpItem.dump(PERFORMANCE << 16 | n, synth.getPerformances().getPerformance(n).getData()));
		}
		if (synth.hasVoices()) {
			for (int n = 0; n < synth.getVoices().size(); n++)
				list.add(SysexDumpItem.dump(VOICE << 16 | n, synth.getVoices().getVoice(n).getData()));
		}
		return list;
	}

	public void save(File file) throws IOException {
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		for (byte[] m : messages()) os.write(m);
		Files.write(file.toPath(), os.toByteArray());
	}

	public boolean hasChecksumErrors() {
		return checksumErrors;
	}
}
