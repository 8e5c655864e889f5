/*
 * Builds sysex banks byte by byte and checks how `Fs1rSynth` detects, loads, saves and converts
 * them. `dump` frames a payload as one bulk dump with its checksum. `named` fills a payload with a
 * seeded pattern under a name, and `bank` strings such dumps together into a whole file. `open`
 * detects the format and loads a file. `dump`, `named`, `bank` and `open` are static, and the
 * other tests in this package build their files with them. The tests here save an unchanged file
 * byte for byte, convert sysex to MIDI and back, and reject a broken checksum or data of another
 * kind.
 */
package aldeNix;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import common.DataFormat;
import common.synth.ChecksumException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.SysexMessage;
import javax.sound.midi.Track;
import javax.swing.JPanel;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * FS1R sysex and MIDI files opened, saved and saved in the other format.
 */
class Fs1rFileTest
  {
    @TempDir
    Path dir;

    /**
     * Bulk dump with the checksum the format asks for
     */
    static byte[] dump(final int high, final int low, final byte[] data)
      {
        final ByteArrayOutputStream os = new ByteArrayOutputStream();
        // The two size bytes split `data.length` into seven-bit parts. For example, 608 gives 4
        // and 96, since 4*128+96 = 608.
        final int[] head = {0xF0, 0x43, 0x00, 0x5E, data.length>>7, data.length&0x7F, high, 0, low};
        int sum = 0;
        for (int n=0; n<head.length; n++)
          {
            os.write(head[n]);
            // The checksum counts the header from the size bytes at index 4 onward, then every
            // payload byte.
            if (n>=4) sum += head[n];
          }
        for (final byte b : data) sum += b;
        os.write(data, 0, data.length);
        // `-sum & 0x7F` makes the counted bytes plus the checksum a multiple of 128. For example,
        // a sum of 300 gives 84, because 384 = 3*128.
        os.write(-sum & 0x7F);
        os.write(0xF7);
        return os.toByteArray();
      }

    static byte[] named(final int size, final String name, final int seed)
      {
        final byte[] data = new byte[size];
        // `& 0x7F` keeps every byte within 0..127. The seed makes payloads of equal size differ.
        for (int n=0; n<size; n++) data[n] = (byte)((n*7+seed)&0x7F);
        // The name overwrites the first bytes of the pattern; an empty name leaves the pattern
        // whole.
        System.arraycopy(name.getBytes(), 0, data, 0, name.length());
        return data;
      }

    /**
     * A file with system data, 128 performances and 128 voices, each with its own name and data
     */
    static byte[] bank(final boolean performances, final boolean system)
      {
        final ByteArrayOutputStream os = new ByteArrayOutputStream();
        if (system) os.writeBytes(dump(0x00, 0, named(80, "", 3)));
        // Performance names are padded to 12 characters ("Perf 000    ") and voice names to 10
        // ("Voice 000 ").
        for (int n=0; n<128 && performances; n++) os.writeBytes(dump(0x11, n, named(400, String.format("Perf %03d    ", n), n)));
        // The seed n+1 keeps voice n's data different from performance n's.
        for (int n=0; n<128; n++) os.writeBytes(dump(0x51, n, named(608, String.format("Voice %03d ", n), n+1)));
        return os.toByteArray();
      }

    File write(final String name, final byte[] data) throws Exception
      {
        final File f = this.dir.resolve(name).toFile();
        Files.write(f.toPath(), data);
        return f;
      }

    static Fs1rSynth open(final File f) throws Exception
      {
        final Fs1rSynth synth = new Fs1rSynth(f, Fs1rSynth.detectFormat(f));
        synth.loadFromFile(new JPanel(), false);
        return synth;
      }

    static void assertSameData(final Fs1rSynth a, final Fs1rSynth b)
      {
        assertEquals(a.getVoices().size(), b.getVoices().size());
        for (int n=0; n<a.getVoices().size(); n++)
          assertArrayEquals(a.getVoices().getVoice(n).getData(), b.getVoices().getVoice(n).getData());
        // The performance count is taken from `a`, so `b` needs at least as many performances.
        for (int n=0; n<a.getPerformances().size(); n++)
          assertArrayEquals(a.getPerformances().getPerformance(n).getData(), b.getPerformances().getPerformance(n).getData());
        assertArrayEquals(a.getSystemData().getData(), b.getSystemData().getData());
      }

    @Test
    void opensMidiFile() throws Exception
      {
        final Sequence sequence = new Sequence(Sequence.PPQ, 480);
        final Track track = sequence.createTrack();
        final byte[] voice = dump(0x51, 3, named(608, "Midi Voice", 9));
        track.add(new MidiEvent(new SysexMessage(voice, voice.length), 0));
        final File f = this.dir.resolve("voice.mid").toFile();
        MidiSystem.write(sequence, 1, f);
        assertEquals(DataFormat.FS1R_MID, Fs1rSynth.detectFormat(f));
        final Fs1rSynth synth = open(f);
        assertEquals("Midi Voice", synth.getVoices().getVoice(3).getName());
        assertFalse(synth.hasPerformances());
      }

    @Test
    void savesUnchangedSysexFileByteForByteAndAsMidiFile() throws Exception
      {
        final byte[] data = bank(true, true);
        final File f = this.write("bank.syx", data);
        final Fs1rSynth synth = open(f);
        synth.saveFile();
        // Saving a file that was loaded and not changed must write back exactly the bytes that
        // were read.
        assertArrayEquals(data, Files.readAllBytes(f.toPath()));

        final Fs1rSynth mid = (Fs1rSynth)synth.convertToFormat(DataFormat.FS1R_MID);
        mid.setFile(this.dir.resolve("bank.mid").toFile());
        mid.saveFile();
        final Fs1rSynth reopened = open(mid.getFile());
        assertEquals(DataFormat.FS1R_MID, reopened.model);
        assertSameData(synth, reopened);

        final Fs1rSynth syx = (Fs1rSynth)reopened.convertToFormat(DataFormat.FS1R_SYX);
        syx.setFile(this.dir.resolve("again.syx").toFile());
        syx.saveFile();
        assertSameData(synth, open(syx.getFile()));
      }

    @Test
    void reportsChecksumError() throws Exception
      {
        final byte[] data = bank(true, true);
        // Flips the low bit of the last voice's checksum, the byte just before the closing F7.
        data[data.length-2] ^= 1;
        assertThrows(ChecksumException.class, () -> open(this.write("bad.syx", data)));
      }

    @Test
    void fileOfNeitherFormatIsNotRecognised() throws Exception
      {
        // A sysex message whose fourth byte differs from the one `dump` writes and which carries
        // no payload.
        final byte[] dx7 = {(byte)0xF0, 0x43, 0x00, 0x09, 0x20, 0x00, (byte)0xF7};
        assertEquals(DataFormat.EMPTY, Fs1rSynth.detectFormat(this.write("dx7.syx", dx7)));
        // Begins like a MIDI file header but holds nothing after it.
        assertEquals(DataFormat.EMPTY, Fs1rSynth.detectFormat(this.write("text.mid", "MThd nothing".getBytes())));
      }
  }
