package alveVio.transfer;

import alveVio.Document;

import common.synth.Operator;
import common.undo.CompoundEdit2;

/**
 * Copies along the voices that transferred performances use.
 */
public final class OperatorCopier
  {
    private OperatorCopier()
      {
      }

    /**
     * Add to undo the edits that bring the voices the source performances use from the source
     * document to the destination document
     *
     * @param dokeepers the destination performances whose voices are copied
     */
    public static void copyOperators(final CompoundEdit2 undo, final Document source, final Document destination,
      final Operator items, final boolean[] dokeepers)
      {
        throw new UnsupportedOperationException("issue 10");
      }
  }
