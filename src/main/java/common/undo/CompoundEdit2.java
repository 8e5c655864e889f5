package common.undo;

import javax.swing.undo.CompoundEdit;

/**
 * A named compound edit. Built with checkEmpty, it is significant only when it holds a
 * significant edit.
 */
public class CompoundEdit2 extends CompoundEdit
  {
    private final String name;
    private final boolean checkEmpty;

    public CompoundEdit2(final String name)
      {
        this(name, false);
      }

    public CompoundEdit2(final String name, final boolean checkEmpty)
      {
        this.name = name;
        this.checkEmpty = checkEmpty;
      }

    @Override
    public String getPresentationName()
      {
        return this.name;
      }

    @Override
    public boolean isSignificant()
      {
        return this.checkEmpty ? super.isSignificant() : true;
      }
  }
