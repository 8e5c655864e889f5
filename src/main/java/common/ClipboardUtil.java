package common;

import common.synth.Operator;

import java.util.HashSet;
import java.util.Set;

/**
 * The program's clipboard: what was copied or is being dragged, the document it came from, and
 * the target a paste or drop goes to.
 */
public final class ClipboardUtil
  {
    private static Operator content = null;
    private static Object sourceDocument = null;
    private static boolean dragging = false;
    private static Operator target = null;
    private static Object targetDocument = null;
    private static final Set<Object> locked = new HashSet<>();

    private ClipboardUtil()
      {
      }

    /**
     * Copy an item, or start dragging it
     */
    public static void copy(final Operator item, final boolean drag)
      {
        content = item;
        sourceDocument = item==null ? null : item.getOwner();
        dragging = drag;
      }

    /**
     * What was copied or is being dragged
     */
    public static Object getContent()
      {
        return content;
      }

    /**
     * Set the item and document a paste or drop goes to
     */
    public static void setTarget(final Operator item, final Object document)
      {
        target = item;
        targetDocument = document;
      }

    /**
     * True while the content is dragged rather than pasted
     */
    public static boolean isDragging()
      {
        return dragging;
      }

    /**
     * True if the content came from the given document
     */
    public static boolean isSameDocument(final Object document)
      {
        return document!=null && document==sourceDocument;
      }

    /**
     * True if the document takes no pastes
     */
    public static boolean isLocked(final Object document)
      {
        return locked.contains(document);
      }
  }
