package undo;

import alveVio.Document;

import common.undo.TransferEdit;

import model.operator.OperatorRange;
import model.performance.PerformancePart;

/**
 * Points the parts of pasted performances at the places their voices now have in the document.
 */
public class CopyPerformancesEdit extends TransferEdit
  {
    private final int[] indices;
    private final boolean[] flags;
    private final int[][] old;

    /**
     * @param indices new voice number by old voice number, -1 to keep it
     * @param flags the performances to remap
     */
    public CopyPerformancesEdit(final Document document, final int[] indices, final String name, final boolean[] flags)
      {
        super(document.getOperators(), document.getOperators(), name);
        this.indices = indices;
        this.flags = flags;
        this.old = new int[flags.length][2];
      }

    @Override
    public void redo()
      {
        final OperatorRange range = (OperatorRange)this.target;
        for (int n=0; n<this.flags.length; n++)
          for (int j=0; j<2 && this.flags[n]; j++)
            {
              final PerformancePart part = (PerformancePart)range.getOperator(n).get(j);
              final int v = this.old[n][j] = part.getVoiceNumber();
              if (v<this.indices.length && this.indices[v]!=-1) part.setVoiceNumber(this.indices[v]);
            }
        range.updateView();
      }

    @Override
    public void undo()
      {
        final OperatorRange range = (OperatorRange)this.target;
        for (int n=0; n<this.flags.length; n++)
          for (int j=0; j<2 && this.flags[n]; j++)
            ((PerformancePart)range.getOperator(n).get(j)).setVoiceNumber(this.old[n][j]);
        range.updateView();
      }
  }
