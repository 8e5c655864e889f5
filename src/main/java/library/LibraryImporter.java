package library;

import common.synth.Operator;
import common.synth.Synth;
import common.synth.device.SynthDevice;

import java.awt.Component;

/**
 * Stores the voices and performances of FS1R files in the library database.
 */
public class LibraryImporter
  {
    public LibraryImporter()
      {
      }

    /**
     * True if the file of the synth is already in the library
     */
    public boolean isAlreadyImported(final Synth synth)
      {
        throw new UnsupportedOperationException("issue 7");
      }

    public void importVoice(final Component parent, final Operator voice, final boolean promptForAuthor,
        final int duplicateAction, final int duplicateNameAction)
      {
        throw new UnsupportedOperationException("issue 7");
      }

    public void importPerformance(final Component parent, final Operator performance, final boolean promptForAuthor,
        final int duplicateAction, final int duplicateNameAction)
      {
        throw new UnsupportedOperationException("issue 7");
      }

    /**
     * Device of the library for the synth's kind, or null
     */
    public SynthDevice findDevice(final Synth synth)
      {
        throw new UnsupportedOperationException("issue 7");
      }

    public void setHostSynth(final SynthDevice device)
      {
        throw new UnsupportedOperationException("issue 7");
      }

    /**
     * End the import of one file
     */
    public void finishImport()
      {
        throw new UnsupportedOperationException("issue 7");
      }
  }
