package model.bank;

import common.synth.Operator;
import common.synth.OperatorBank;

import model.voice.Block;

/**
 * The 64 DX7 voices of a document: 1-32 the first bank, 33-64 the second.
 */
public class Bank extends OperatorBank
  {
    public Bank(final Operator parent, final int index)
      {
        super(parent, index);
        this.displayName = "Voices";
        for (int n=0; n<64; n++) this.add(new Block(this, n));
      }

    public Block getBlock(final int index)
      {
        return (Block)this.get(index);
      }

    /**
     * Reset count voices from the given one to the init voice
     */
    public void clear(final int from, final int count)
      {
        for (int n=from; n<from+count; n++) this.getBlock(n).resetDefaults();
      }

    /**
     * Clear unused bits and out of range values of every voice
     */
    public void normalize()
      {
        for (int n=0; n<this.size(); n++) this.getBlock(n).normalize();
      }
  }
