/*
 * Sends messages to a java.util.logging logger named after the product name: plain messages at
 * INFO, errors with their throwable at WARNING.
 */
package common;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Application log.
 */
public final class ErrorLog
  {
    private static final Logger LOGGER = Logger.getLogger(Messages.getProductName());

    private ErrorLog()
      {
      }

    /**
     * Log a Message
     */
    public static void log(final String message)
      {
        LOGGER.info(message);
      }

    /**
     * Log an Error
     */
    public static void log(final String message, final Throwable e)
      {
        LOGGER.log(Level.WARNING, message, e);
      }

    /**
     * Report an Error
     */
    public static void report(final String message, final Throwable e)
      {
        // Reporting only logs the error; this method shows nothing to the user.
        log(message, e);
      }
  }
