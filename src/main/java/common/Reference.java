package common;

/**
 * A reference to a file the program has opened.
 */
public final class Reference
  {
    private final String file;

    public Reference(final String file)
      {
        this.file = file;
      }

    /**
     * Path of the file
     */
    public String getFile()
      {
        return this.file;
      }
  }
