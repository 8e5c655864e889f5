package common.undo;

import common.synth.Operator;
import common.synth.OperatorBank;
import common.synth.OperatorList;
import common.synth.Synth;
import common.synth.db.DatabaseEntry;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.undo.AbstractUndoableEdit;

/**
 * An edit that carries items from a source to a target. It is applied by calling redo, and undo
 * puts the target back as it was.
 */
public abstract class TransferEdit extends AbstractUndoableEdit
  {
    protected final Operator source;
    protected final Operator target;
    private final String name;

    protected TransferEdit(final Operator source, final Operator target, final String name)
      {
        this.source = source;
        this.target = target;
        this.name = name;
      }

    @Override
    public String getPresentationName()
      {
        return this.name;
      }

    @Override
    public abstract void redo();

    @Override
    public abstract void undo();

    @Override
    public boolean canUndo()
      {
        return true;
      }

    @Override
    public boolean canRedo()
      {
        return true;
      }

    /**
     * The items a transfer carries: a list's items, or the source itself; of a library entry, the
     * item it holds
     */
    protected final List<Operator> sourceItems()
      {
        final List<Operator> list = new ArrayList<>();
        if (this.source instanceof OperatorList)
          for (int n=0; n<this.source.size(); n++) list.add(item(this.source.get(n)));
        else
          list.add(item(this.source));
        return list;
      }

    private static Operator item(final Operator op)
      {
        return op instanceof DatabaseEntry ? ((DatabaseEntry)op).getItem() : op;
      }

    /**
     * Replace the item at index of the parent, mark it, relink the owner's banks and refresh the owner
     */
    protected static void place(final Operator parent, final Operator item, final int index)
      {
        parent.setItem(item, index);
        mark(item);
        if (parent.getOwner() instanceof Synth) ((Synth)parent.getOwner()).linkBanks(JOptionPane.getRootFrame());
        parent.updateView();
      }

    /**
     * Mark an item put in a slot as changed, and the items that hold it, so that the voice or
     * performance it is part of is sent; a bank counts as all of its items
     */
    protected static void mark(final Operator item)
      {
        for (Operator op = item; op!=null; op = op.getParent()) op.setMarked(true);
        if (item instanceof OperatorBank) for (int n=0; n<item.size(); n++) item.get(n).setMarked(true);
      }
  }
