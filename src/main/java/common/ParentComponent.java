package common;

import javax.swing.JFrame;

/**
 * The window that parents the program's dialogs.
 */
public class ParentComponent extends JFrame
  {
    public ParentComponent(final String title)
      {
        super(title);
      }
  }
