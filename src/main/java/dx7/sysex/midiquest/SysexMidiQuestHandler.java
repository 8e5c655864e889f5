package dx7.sysex.midiquest;

import alveVio.Document;

import java.io.File;
import java.io.IOException;

/**
 * Reads the voices of a MIDI Quest bank file into a document.
 */
public class SysexMidiQuestHandler
  {
    /**
     * True if the file is a MIDI Quest bank file
     */
    public static boolean isMidiQuestFile(final File file) throws IOException
      {
        throw new UnsupportedOperationException("issue 6");
      }

    /**
     * Read the voices of the file into the document
     */
    public void read(final File file, final Document document) throws IOException
      {
        throw new UnsupportedOperationException("issue 6");
      }
  }
