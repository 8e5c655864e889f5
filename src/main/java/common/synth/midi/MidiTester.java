package common.synth.midi;

/**
 * Base of the MIDI connection tests. The state is the MIDI thru setting a test runs with.
 */
public class MidiTester
  {
    private static int state = 0;

    public static int getState()
      {
        return state;
      }

    public static void setState(final int value)
      {
        state = value;
      }

    /**
     * Reset
     */
    public static void reset()
      {
        state = 0;
      }

    /**
     * Output Port by Name
     */
    protected static MidiOutPort openOutput(final String name)
      {
        throw new UnsupportedOperationException("issue 5");
      }

    /**
     * Input Port by Name
     */
    protected static MidiInPort openInput(final String name)
      {
        throw new UnsupportedOperationException("issue 5");
      }
  }
