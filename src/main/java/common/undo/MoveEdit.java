package common.undo;

import common.synth.Operator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

/**
 * Moves the source items onto the target. Within one bank the items are taken out and put back at
 * the target's place, so they keep their identity; into another bank they are copied, and the
 * places they leave get reset items.
 */
public class MoveEdit extends TransferEdit
  {
    private Operator[] oldOrder;
    private Operator[] newOrder;
    private CopyEdit copy;
    private Operator[] left;
    private Operator[] reset;

    public MoveEdit(final Operator source, final Operator target)
      {
        super(source, target, "move");
      }

    @Override
    public void redo()
      {
        final List<Operator> sources = this.sourceItems();
        final Operator bank = this.target.getParent();
        if (this.newOrder==null && this.copy==null)
          {
            if (sources.get(0).getParent()==bank)
              {
                this.oldOrder = bank.toArray();
                // equal items of a bank are told apart by identity
                final Set<Operator> moving = Collections.newSetFromMap(new IdentityHashMap<>());
                moving.addAll(sources);
                final List<Operator> order = new ArrayList<>();
                for (final Operator op : this.oldOrder) if (!moving.contains(op)) order.add(op);
                order.addAll(Math.min(this.target.getIndex(), order.size()), sources);
                this.newOrder = order.toArray(new Operator[0]);
              }
            else
              {
                this.copy = new CopyEdit(this.source, this.target);
                this.left = sources.toArray(new Operator[0]);
                this.reset = new Operator[this.left.length];
                for (int n=0; n<this.left.length; n++)
                  {
                    this.reset[n] = (Operator)this.left[n].clone();
                    this.reset[n].resetDefaults();
                  }
              }
          }
        if (this.newOrder!=null)
          {
            order(bank, this.newOrder);
          }
        else
          {
            this.copy.redo();
            for (int n=0; n<this.left.length; n++)
              place(this.left[n].getParent(), this.reset[n], this.left[n].getIndex());
          }
      }

    @Override
    public void undo()
      {
        if (this.newOrder!=null)
          {
            order(this.target.getParent(), this.oldOrder);
          }
        else
          {
            for (int n=0; n<this.left.length; n++)
              place(this.reset[n].getParent(), this.left[n], this.reset[n].getIndex());
            this.copy.undo();
          }
      }

    /**
     * Put the items in the bank in the given order, marking those that change slots
     */
    private static void order(final Operator bank, final Operator[] order)
      {
        for (int n=0; n<order.length; n++)
          {
            if (order[n].getIndex()!=n) mark(order[n]);
            bank.setItem(order[n], n);
          }
        bank.updateView();
      }
  }
