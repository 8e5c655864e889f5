package common;

/**
 * The view's selection: tab 0 voices, tab 1 performances; the index is one based.
 */
public final class Selection
  {
    private static int selectedTab = -1;
    private static int selectedIndex = 0;

    private Selection()
      {
      }

    public static int getSelectedTab()
      {
        return selectedTab;
      }

    public static int getSelectedIndex()
      {
        return selectedIndex;
      }

    /**
     * Set by the view when its selection changes
     */
    public static void select(final int tab, final int index)
      {
        selectedTab = tab;
        selectedIndex = index;
      }
  }
