/*
 * Reads and writes FS1R bulk dumps carried as sysex events in a standard MIDI file, and reuses
 * SysexFile's scan, apply and messages for the dump handling. read collects the sysex messages of
 * every track, in track order. load applies them and stores the file's MIDI format on the synth,
 * and save takes the resolution and file type from that stored format.
 */
package app.file;

import aldeNix.Fs1rSynth;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiFileFormat;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.SysexMessage;
import javax.sound.midi.Track;

/**
 * An FS1R MIDI file: a standard MIDI file whose events carry the bulk dumps of an FS1R sysex file.
 */
public class MidiFile extends SysexFile {

	/**
	 * Constructor method
	 */
	public MidiFile(Fs1rSynth synth) {
		super(synth);
	}

	/**
	 * True for a standard MIDI file that carries an FS1R bulk dump
	 */
	public static boolean isMidiFile(File file) throws IOException {
		try {
			// Only messages longer than four bytes are tested, because isFs1rDump reads the first
			// four bytes.
			for (byte[] m : read(file)) if (m.length > 4 && isFs1rDump(m, 0)) return true;
		} catch (InvalidMidiDataException | IOException e) {
			return false;
		}
		return false;
	}

	private static List<byte[]> read(File file) throws IOException, InvalidMidiDataException {
		List<byte[]> list = new ArrayList<>();
		Sequence sequence = MidiSystem.getSequence(file);
		for (Track track : sequence.getTracks()) {
			for (int n = 0; n < track.size(); n++) {
				if (track.get(n).getMessage() instanceof SysexMessage) list.add(track.get(n).getMessage().getMessage());
			}
		}
		return list;
	}

	public static void resetFile(File file) throws IOException {
		try {
			scan(read(file));
		} catch (InvalidMidiDataException e) {
			// A file that is not valid MIDI clears all three section flags instead of failing.
			scan(new ArrayList<>());
		}
	}

	@Override
	public void load(File file) throws IOException {
		try {
			apply(read(file));
			synth.setMidiFileFormat(MidiSystem.getMidiFileFormat(file));
		} catch (InvalidMidiDataException e) {
			throw new IOException(e.getMessage(), e);
		}
	}

	@Override
	public void save(File file) throws IOException {
		MidiFileFormat format = synth.getMidiFileFormat();
		try {
			Sequence sequence = new Sequence(Sequence.PPQ, format.getResolution());
			Track track = sequence.createTrack();
			long tick = 0;
			for (byte[] m : messages()) {
				track.add(new MidiEvent(new SysexMessage(m, m.length), tick));
				// Dumps are spaced a sixteenth note apart: at 480 ticks per quarter note, each
				// dump sits 120 ticks after the one before.
				tick += format.getResolution() / 4;
			}
			MidiSystem.write(sequence, format.getType(), file);
		} catch (InvalidMidiDataException e) {
			throw new IOException(e.getMessage(), e);
		}
	}
}
