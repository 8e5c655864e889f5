package dx7.sysex.midiquest;

import alveVio.Document;
import alveVio.transfer.DxFileHandler;

import common.SysexChecker;
import common.synth.ChecksumException;
import common.synth.GlobalFlags;

import dx7.sequence.io.Dx7SequenceReader;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Reads the voices of a file that wraps DX7 sysex into a document: a MIDI Quest bank file, read
 * from the first DX7 voice dump after the wrapper's own bytes, or a DX7 sequence file.
 */
public class SysexMidiQuestHandler
  {
    /**
     * True if the file is a MIDI Quest bank file or a DX7 sequence file
     */
    public static boolean isMidiQuestFile(final File file) throws IOException
      {
        return SysexChecker.find(Files.readAllBytes(file.toPath()))>0 || Dx7SequenceReader.isDx7Sequence(file);
      }

    /**
     * Read the voices of the file into the document
     */
    public void read(final File file, final Document document) throws ChecksumException, IOException
      {
        final byte[] b = Files.readAllBytes(file.toPath());
        final int at = SysexChecker.find(b);
        if (at<0) new Dx7SequenceReader().convert(file, document);
        else new DxFileHandler().read(new ByteArrayInputStream(b, at, b.length-at), document, GlobalFlags.checkChecksums);
      }
  }
