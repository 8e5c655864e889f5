package common.synth.midi;

/**
 * Data read from the synth that cannot be taken.
 */
public class ImportException extends SysexException
  {
    public ImportException(final String message)
      {
        super(message);
      }
  }
