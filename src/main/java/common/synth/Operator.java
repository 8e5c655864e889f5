/*
 * Forms the base node of a tree of items: each has a parent, a zero-based index among its
 * siblings, ordered children, a display name, a mark flag and transfer flavors. Data flows through
 * writeTo and readFrom, which by default walk the children in order, and getData and setData wrap
 * them with byte-array streams. Cloning copies the subtree through copyTo, cloning children only
 * when the item owns them. Each item is its own Transferable payload, and updateView reports the
 * root owner to a static listener.
 */
package common.synth;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Vector;
import java.util.function.Consumer;

/**
 * An item of the data tree: a synth or document, a bank, a voice, an operator. Children are held
 * in items; the data of an item is what writeTo writes, by default its children's data in order.
 */
public abstract class Operator implements Transferable, Cloneable
  {
    /**
     * Receives the owner of an item whose display must be refreshed
     */
    public static Consumer<Operator> viewListener = null;

    /**
     * Set by add or setItem of an owning parent; null marks the root, where getOwner stops.
     */
    protected Operator parent;
    /**
     * Zero-based position in the owning parent; add, setItem and renumber keep it equal to the
     * list position.
     */
    protected int index;
    /**
     * One slot, which subclasses fill with their own flavor; an empty slot is skipped by
     * isDataFlavorSupported.
     */
    protected DataFlavor[] flavors = new DataFlavor[1];
    protected String displayName = "";
    protected int displayNameLength = 0;
    protected Vector<Operator> items = new Vector<>();

    /**
     * A list holds references to items of other parents and does not adopt them
     */
    protected boolean ownsItems = true;
    private boolean marked = false;

    protected Operator(final Operator parent, final int index)
      {
        this.parent = parent;
        this.index = index;
      }

    /**
     * Clone
     */
    @Override
    public Object clone()
      {
        try
          {
            // super.clone gives a shallow copy; without the next two lines the copy would share
            // the flavor array and the children list with this item.
            final Operator copy = (Operator)super.clone();
            copy.flavors = this.flavors.clone();
            copy.items = new Vector<>();
            // The copy gets a fresh empty list first, so copyTo appends each child with add, which
            // sets the child's parent to the copy when the copy owns its items.
            this.copyTo(copy);
            return copy;
          }
        catch (final CloneNotSupportedException e)
          {
            throw new IllegalStateException(e);
          }
      }

    /**
     * Copy this item's state and children into the copy
     */
    protected void copyTo(final Operator copy)
      {
        copy.displayName = this.displayName;
        copy.displayNameLength = this.displayNameLength;
        copy.marked = this.marked;
        for (int n=0; n<this.items.size(); n++)
          {
            // Owned children are deep-cloned; a non-owning list copies only its references, so the
            // copy points to the same items as the original.
            final Operator child = this.ownsItems ? (Operator)this.items.get(n).clone() : this.items.get(n);
            // Slots the target already has are replaced and extra children appended; target
            // children beyond this item's count stay as they were.
            if (n<copy.items.size()) copy.setItem(child, n); else copy.add(child);
          }
      }

    /**
     * Same class and equal children
     */
    @Override
    public boolean equals(final Object compare)
      {
        // Exact class match, so a subclass instance never equals a superclass instance; display
        // name, index and mark play no part.
        if (compare==null || compare.getClass()!=this.getClass()) return false;
        final Operator o = (Operator)compare;
        if (o.items.size()!=this.items.size()) return false;
        for (int n=0; n<this.items.size(); n++)
          {
            if (!this.items.get(n).equals(o.items.get(n))) return false;
          }
        return true;
      }

    @Override
    public int hashCode()
      {
        // Only the class feeds the hash, which agrees with equals since equal items share a class.
        return this.getClass().hashCode();
      }

    /**
     * Reset to the default values
     */
    public void resetDefaults()
      {
        for (final Operator op : this.items)
          {
            op.resetDefaults();
          }
      }

    public boolean isEditable()
      {
        return true;
      }

    public Operator getParent()
      {
        return this.parent;
      }

    public int getIndex()
      {
        return this.index;
      }

    public void setIndex(final int index)
      {
        this.index = index;
      }

    /**
     * One based number
     */
    public int getNumber()
      {
        return this.index+1;
      }

    public void setNumber(final int number)
      {
        this.index = number;
      }

    /**
     * The synth or document at the root of the tree
     */
    public Operator getOwner()
      {
        Operator op = this;
        while (op.parent!=null) op = op.parent;
        return op;
      }

    public Operator getDocument()
      {
        return this.getOwner();
      }

    public String getName()
      {
        return this.getDisplayName();
      }

    public String getDisplayName()
      {
        return this.displayName;
      }

    public String getTypeName()
      {
        return this.getDisplayName();
      }

    /**
     * Name of the file or synth the item belongs to
     */
    public String getSourceName()
      {
        return this.getOwner().getDisplayName();
      }

    @Override
    public String toString()
      {
        return this.getDisplayName();
      }

    /*
     * Children
     */

    public int size()
      {
        return this.items.size();
      }

    public Operator get(final int index)
      {
        return this.items.get(index);
      }

    public void add(final Operator item)
      {
        // Only an owning list adopts the item, giving it this parent and the next index, e.g. the
        // fourth child gets index 3; a non-owning list leaves the item's parent and index pointing
        // into its real owner.
        if (this.ownsItems)
          {
            item.parent = this;
            item.index = this.items.size();
          }
        this.items.add(item);
      }

    public void addItem(final Operator item)
      {
        this.add(item);
      }

    public void setItem(final Operator item, final int index)
      {
        if (this.ownsItems)
          {
            item.parent = this;
            item.index = index;
          }
        // The previous occupant of the slot keeps its old parent and index fields.
        this.items.set(index, item);
      }

    public Operator remove(final int index)
      {
        final Operator op = this.items.remove(index);
        // Keeps each index equal to its position, e.g. removing index 1 of four children moves the
        // last two to indexes 1 and 2.
        this.renumber();
        return op;
      }

    public void clear()
      {
        this.items.clear();
      }

    protected void renumber()
      {
        if (!this.ownsItems) return;
        for (int n=0; n<this.items.size(); n++)
          {
            this.items.get(n).index = n;
          }
      }

    public Operator[] toArray()
      {
        return this.items.toArray(new Operator[0]);
      }

    public int indexOf(final Operator item)
      {
        for (int n=0; n<this.items.size(); n++)
          {
            // Compares by identity, not equals, so an equal copy is not found.
            if (this.items.get(n)==item) return n;
          }
        return -1;
      }

    /**
     * First child whose data equals the given data
     */
    public Operator find(final Object data)
      {
        for (final Operator op : this.items)
          {
            // Compares serialized data, rebuilding each child's bytes through writeTo on every
            // test; data must be a byte array or the cast throws ClassCastException.
            if (Arrays.equals(op.getData(), (byte[])data)) return op;
          }
        return null;
      }

    /**
     * First child from start on with the given name
     */
    public Operator findByName(final String name, final int start)
      {
        for (int n=Math.max(0, start); n<this.items.size(); n++)
          {
            if (this.items.get(n).getName().equals(name)) return this.items.get(n);
          }
        return null;
      }

    /**
     * True if a child has the name of the given item
     */
    public boolean nameExists(final Operator item)
      {
        return this.findByName(item.getName(), 0)!=null;
      }

    /*
     * Data
     */

    public void writeTo(final OutputStream os) throws IOException
      {
        // Children are written in list order and readFrom reads them in the same order; a subclass
        // that changes one order must change the other.
        for (final Operator op : this.items)
          {
            op.writeTo(os);
          }
      }

    public void readFrom(final InputStream is) throws IOException
      {
        for (final Operator op : this.items)
          {
            op.readFrom(is);
          }
      }

    public byte[] getData()
      {
        final ByteArrayOutputStream os = new ByteArrayOutputStream();
        try
          {
            this.writeTo(os);
          }
        catch (final IOException e)
          {
            throw new IllegalStateException(e);
          }
        return os.toByteArray();
      }

    public void setData(final byte[] data)
      {
        try
          {
            // Bytes go to the items in the order readFrom consumes them, so the array must follow
            // the layout that writeTo produces.
            this.readFrom(new ByteArrayInputStream(data));
          }
        catch (final IOException e)
          {
            throw new IllegalStateException(e);
          }
      }

    /*
     * Marks: an item changed since it was last sent
     */

    public boolean isMarked()
      {
        return this.marked;
      }

    public void setMarked(final boolean marked)
      {
        this.marked = marked;
      }

    public void clearMarks()
      {
        this.marked = false;
        for (final Operator op : this.items)
          {
            op.clearMarks();
          }
      }

    /*
     * View
     */

    public void refreshItems()
      {
        this.updateView();
      }

    public void updateView()
      {
        // The listener gets the root owner, not this item, so a change deep in the tree refreshes
        // the whole document; with no listener set nothing happens.
        if (viewListener!=null) viewListener.accept(this.getOwner());
      }

    /*
     * Transferable
     */

    @Override
    public DataFlavor[] getTransferDataFlavors()
      {
        return this.flavors.clone();
      }

    @Override
    public boolean isDataFlavorSupported(final DataFlavor flavor)
      {
        for (final DataFlavor f : this.flavors)
          {
            // Null slots are skipped, so an item whose flavor slot was never filled supports no
            // flavor.
            if (f!=null && f.equals(flavor)) return true;
          }
        return false;
      }

    @Override
    public Object getTransferData(final DataFlavor flavor) throws UnsupportedFlavorException
      {
        if (!this.isDataFlavorSupported(flavor)) throw new UnsupportedFlavorException(flavor);
        // The item itself is the payload, not a copy, so a receiver that changes it changes the
        // original.
        return this;
      }
  }
