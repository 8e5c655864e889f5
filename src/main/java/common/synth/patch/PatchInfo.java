package common.synth.patch;

/**
 * What is known of a block of patches: which bank map item goes to which slot.
 */
public class PatchInfo
  {
    private final SlotMap slotMap;

    public PatchInfo(final SlotMap slotMap)
      {
        this.slotMap = slotMap;
      }

    public SlotMap getSlotMap()
      {
        return this.slotMap;
      }
  }
