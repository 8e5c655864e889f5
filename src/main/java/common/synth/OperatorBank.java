package common.synth;

/**
 * A bank: an item that holds and numbers a row of items of one kind.
 */
public abstract class OperatorBank extends Operator
  {
    protected OperatorBank(final Operator parent, final int index)
      {
        super(parent, index);
      }
  }
