/*
 * Keeps one static, shared list of open documents, adding each document at most once as judged by
 * equals.
 */
package common;

import java.util.Vector;

/**
 * The DX documents open in the program.
 */
public final class DocumentList
  {
    private static final Vector<Object> documents = new Vector<>();

    private DocumentList()
      {
      }

    public static Vector<Object> getAll()
      {
        return documents;
      }

    public static void add(final Object document)
      {
        if (!documents.contains(document)) documents.add(document);
      }
  }
