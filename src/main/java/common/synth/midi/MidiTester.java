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
     * The ports of the running test
     */
    private static MidiOutPort output = null;
    private static MidiInPort input = null;

    /**
     * Reset, and close the ports of the transfer
     */
    public static void reset()
      {
        state = 0;
        SynthLink.endTransfer();
      }

    /**
     * Output Port by Name
     */
    protected static MidiOutPort openOutput(final String name)
      {
        output = new MidiOutPort(name);
        return output;
      }

    /**
     * Input Port by Name
     */
    protected static MidiInPort openInput(final String name)
      {
        input = new MidiInPort(name);
        return input;
      }

    public static MidiOutPort getOutput()
      {
        return output;
      }

    public static MidiInPort getInput()
      {
        return input;
      }
  }
