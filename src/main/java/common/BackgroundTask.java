package common;

import java.awt.Component;

import javax.swing.SwingUtilities;

/**
 * A task that does its work on its own thread and then finishes on the event thread.
 */
public abstract class BackgroundTask
  {
    /**
     * Component the task works for
     */
    protected final Component component;

    private Thread thread;

    protected BackgroundTask(final Component component)
      {
        this.component = component;
      }

    /**
     * Start the work on a new thread
     */
    public final void start()
      {
        this.thread = new Thread(() ->
          {
            try
              {
                this.doWork();
              }
            finally
              {
                SwingUtilities.invokeLater(this::finished);
              }
          }, this.getClass().getSimpleName());
        this.thread.start();
      }

    /**
     * The work, off the event thread
     */
    public abstract void doWork();

    /**
     * Called on the event thread once the work has ended
     */
    public void finished()
      {
      }

    /**
     * Cancel the work
     */
    public void cancel()
      {
      }
  }
