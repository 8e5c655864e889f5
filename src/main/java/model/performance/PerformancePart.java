package model.performance;

import common.synth.Operator;

/**
 * Part A or B of a DX7II performance: the voice it plays (0-63 internal, 64-127 cartridge).
 */
public class PerformancePart extends Operator
  {
    public PerformancePart(final Operator parent, final int index)
      {
        super(parent, index);
      }

    public int getVoiceNumber()
      {
        return ((OperatorItem)this.parent).data[1+this.index];
      }

    public void setVoiceNumber(final int number)
      {
        ((OperatorItem)this.parent).data[1+this.index] = (byte)number;
      }

    @Override
    public String getDisplayName()
      {
        return this.parent.getName()+" Part "+(char)('A'+this.index);
      }
  }
