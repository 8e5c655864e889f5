package common.synth.patch;

import java.util.Arrays;

/**
 * For each slot of a synth, the bank map index of the item to put there; -1 for none. Voices
 * take slots 0 to 127, performances 128 on.
 */
public class SlotMap
  {
    private final int[] slots;

    public SlotMap(final int size)
      {
        this.slots = new int[size];
        Arrays.fill(this.slots, -1);
      }

    public void setSlot(final int index, final int mapIndex)
      {
        this.slots[index] = mapIndex;
      }

    public int getSlot(final int index)
      {
        return index>=0 && index<this.slots.length ? this.slots[index] : -1;
      }
  }
