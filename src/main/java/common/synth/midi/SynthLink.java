package common.synth.midi;

import javax.sound.midi.MidiUnavailableException;

/**
 * The one MIDI transfer with the synth: the ports between beginTransfer and endTransfer, and the
 * pause between messages.
 */
public final class SynthLink
  {
    /**
     * Pause between two items of a transfer, in milliseconds
     */
    private static int delay = 100;

    private SynthLink()
      {
      }

    public static int getDelay()
      {
        return delay;
      }

    /**
     * Wait the given milliseconds
     */
    public static void pause(final int millis)
      {
        try
          {
            Thread.sleep(millis);
          }
        catch (final InterruptedException e)
          {
            Thread.currentThread().interrupt();
          }
      }

    /**
     * Open the Ports
     */
    public static void beginTransfer() throws MidiUnavailableException
      {
        throw new UnsupportedOperationException("issue 5");
      }

    /**
     * Close the Ports
     */
    public static void endTransfer()
      {
        throw new UnsupportedOperationException("issue 5");
      }

    /**
     * The Port the Synth answers on
     */
    public static MidiInPort getPort() throws MidiUnavailableException
      {
        throw new UnsupportedOperationException("issue 5");
      }

    /**
     * Send a sysex message, F0 to F7
     */
    public static void send(final byte[] message) throws MidiUnavailableException
      {
        throw new UnsupportedOperationException("issue 5");
      }
  }
