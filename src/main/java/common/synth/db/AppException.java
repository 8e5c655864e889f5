package common.synth.db;

/**
 * A library operation failed.
 */
public class AppException extends Exception
  {
    public AppException(final String message)
      {
        super(message);
      }
  }
