package common.synth.midi;

/**
 * The synth did not answer in time.
 */
public class MidiTimeoutException extends SysexException
  {
    public MidiTimeoutException(final String message)
      {
        super(message);
      }
  }
