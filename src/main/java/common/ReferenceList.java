/*
 * Keeps one static list of file references, one per absolute path, in the order the files were
 * first added.
 */
package common;

import java.io.File;
import java.util.Vector;

/**
 * The FS1R files opened in the program.
 */
public final class ReferenceList
  {
    private static final Vector<Reference> references = new Vector<>();

    private ReferenceList()
      {
      }

    public static Vector<Reference> getReferences()
      {
        return references;
      }

    /**
     * Add a file once
     */
    public static void add(final File file)
      {
        final String path = file.getAbsolutePath();
        // Paths are compared as text, so absolute paths that differ only in form, such as through
        // a .. segment, make two entries.
        for (final Reference r : references) if (r.getFile().equals(path)) return;
        references.add(new Reference(path));
      }
  }
