/*
 * Builds a fixed list of 32 OperatorItem children, item n at position n, and returns them typed
 * through getOperator, which casts the stored child.
 */
package model.operator;

import common.synth.Operator;
import common.synth.OperatorBank;

import model.performance.OperatorItem;

/**
 * The 32 DX7II performances of a document.
 */
public class OperatorRange extends OperatorBank
  {
    public OperatorRange(final Operator parent, final int index)
      {
        super(parent, index);
        this.displayName = "Performances";
        for (int n=0; n<32; n++) this.add(new OperatorItem(this, n));
      }

    public OperatorItem getOperator(final int index)
      {
        return (OperatorItem)this.get(index);
      }
  }
