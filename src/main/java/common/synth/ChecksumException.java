package common.synth;

/**
 * Data whose checksum does not match.
 */
public class ChecksumException extends Exception
  {
    public ChecksumException(final String message)
      {
        super(message);
      }
  }
