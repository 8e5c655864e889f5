package dx7.sequence.io;

import alveVio.Document;

import java.io.File;
import java.io.IOException;

/**
 * Reads the voices of a DX7 sequence file into a document.
 */
public class Dx7SequenceReader
  {
    /**
     * True if the file is a DX7 sequence file
     */
    public static boolean isDx7Sequence(final File file) throws IOException
      {
        throw new UnsupportedOperationException("issue 6");
      }

    /**
     * Read the voices of the file into the document
     */
    public void convert(final File file, final Document document) throws IOException
      {
        throw new UnsupportedOperationException("issue 6");
      }
  }
