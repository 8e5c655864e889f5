package dx7.sequence.io;

import alveVio.Document;
import alveVio.transfer.DxFileHandler;

import common.SysexChecker;
import common.synth.ChecksumException;
import common.synth.GlobalFlags;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Track;

/**
 * Reads the voices of a DX7 sequence file into a document: a standard MIDI file whose tracks carry
 * DX7 sysex messages.
 */
public class Dx7SequenceReader
  {
    /**
     * True if the file is a DX7 sequence file
     */
    public static boolean isDx7Sequence(final File file) throws IOException
      {
        return SysexChecker.find(sysex(file))>=0;
      }

    /**
     * Read the voices of the file into the document
     */
    public void convert(final File file, final Document document) throws ChecksumException, IOException
      {
        new DxFileHandler().read(new ByteArrayInputStream(sysex(file)), document, GlobalFlags.checkChecksums);
      }

    /**
     * The Yamaha sysex messages of the tracks one after another; none if the file is no MIDI file
     */
    private static byte[] sysex(final File file) throws IOException
      {
        final ByteArrayOutputStream os = new ByteArrayOutputStream();
        try
          {
            for (final Track track : MidiSystem.getSequence(file).getTracks())
              for (int n=0; n<track.size(); n++)
                {
                  final byte[] m = track.get(n).getMessage().getMessage();
                  if (m.length>3 && m[0]==(byte)0xF0 && m[1]==0x43) os.write(m);
                }
          }
        catch (final InvalidMidiDataException e)
          {
            // not a MIDI file
          }
        return os.toByteArray();
      }
  }
