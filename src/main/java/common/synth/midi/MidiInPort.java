package common.synth.midi;

import javax.sound.midi.MidiUnavailableException;

/**
 * A MIDI input port, opened by name, that keeps the sysex messages it receives.
 */
public class MidiInPort
  {
    /**
     * Open the Port
     */
    public void open() throws MidiUnavailableException
      {
        throw new UnsupportedOperationException("issue 5");
      }

    /**
     * Close the Port
     */
    public void close()
      {
        throw new UnsupportedOperationException("issue 5");
      }

    /**
     * Wait for the next sysex message, F0 to F7
     */
    public byte[] receive() throws MidiTimeoutException
      {
        throw new UnsupportedOperationException("issue 5");
      }
  }
