package dx7.sysex.midiquest;

import alveVio.Document;
import alveVio.transfer.DxFileHandler;

import common.SysexChecker;
import common.synth.ChecksumException;
import common.synth.GlobalFlags;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Reads the voices of a MIDI Quest bank file into a document: the file wraps DX7 sysex, which is
 * read from the first DX7 voice dump after the wrapper's own bytes.
 */
public class SysexMidiQuestHandler
  {
    /**
     * True if the file is a MIDI Quest bank file
     */
    public static boolean isMidiQuestFile(final File file) throws IOException
      {
        return SysexChecker.find(Files.readAllBytes(file.toPath()))>0;
      }

    /**
     * Read the voices of the file into the document
     */
    public void read(final File file, final Document document) throws ChecksumException, IOException
      {
        final byte[] b = Files.readAllBytes(file.toPath());
        final int at = SysexChecker.find(b);
        new DxFileHandler().read(new ByteArrayInputStream(b, at, b.length-at), document, GlobalFlags.checkChecksums);
      }
  }
