package common;

/**
 * Text of stored values as shown to the user.
 */
public final class TextFormat
  {
    private TextFormat()
      {
      }

    /**
     * The text without its padding blanks; empty for none
     */
    public static String format(final String text)
      {
        return text==null ? "" : text.trim();
      }
  }
