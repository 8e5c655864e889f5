package common.synth.midi;

/**
 * A sysex transfer that failed.
 */
public class SysexException extends Exception
  {
    public SysexException(final String message)
      {
        super(message);
      }
  }
