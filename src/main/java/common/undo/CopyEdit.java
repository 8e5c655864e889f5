/*
 * Copies the source items into the target's parent from the target's slot on, keeping the replaced
 * items so undo can put them back.
 */
package common.undo;

import common.synth.Operator;

import java.util.List;

/**
 * Copies the source items onto the target and the items after it. A source of the target's own
 * kind replaces the target.
 */
public class CopyEdit extends TransferEdit
  {
    private Operator parent;
    private int first;
    private Operator[] oldItems;
    private Operator[] newItems;

    public CopyEdit(final Operator source, final Operator target)
      {
        super(source, target, "copy");
      }

    @Override
    public void redo()
      {
        // The items are chosen and cloned only on the first redo, so a redo after undo places the
        // same clones again.
        if (this.newItems==null)
          {
            final List<Operator> sources = this.sourceItems();
            this.parent = this.target.getParent();
            this.first = this.target.getIndex();
            // Copying stops at the parent's end: with 32 slots, the target at 30 and 5 sources,
            // only 2 items are copied.
            final int count = Math.min(sources.size(), this.parent.size()-this.first);
            this.oldItems = new Operator[count];
            this.newItems = new Operator[count];
            for (int n=0; n<count; n++)
              {
                this.oldItems[n] = this.parent.get(this.first+n);
                this.newItems[n] = (Operator)sources.get(n).clone();
              }
          }
        for (int n=0; n<this.newItems.length; n++) place(this.parent, this.newItems[n], this.first+n);
      }

    @Override
    public void undo()
      {
        for (int n=0; n<this.oldItems.length; n++) place(this.parent, this.oldItems[n], this.first+n);
      }
  }
