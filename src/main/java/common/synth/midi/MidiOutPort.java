/*
 * Sends sysex bytes to a MIDI output device that SynthLink finds by name; open must run before
 * send, which splits a run of messages at each F7 byte and sends each as its own SysexMessage.
 */
package common.synth.midi;

import java.util.Arrays;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MidiDevice;
import javax.sound.midi.MidiUnavailableException;
import javax.sound.midi.Receiver;
import javax.sound.midi.SysexMessage;

/**
 * A MIDI output port, opened by name.
 */
public class MidiOutPort
  {
    private final String name;
    private MidiDevice device;
    private Receiver receiver;

    public MidiOutPort(final String name)
      {
        this.name = name;
      }

    /**
     * Open the Port
     */
    public void open() throws MidiUnavailableException
      {
        this.device = SynthLink.device(this.name, true);
        this.device.open();
        this.receiver = this.device.getReceiver();
      }

    /**
     * Close the Port
     */
    public void close()
      {
        if (this.receiver!=null) this.receiver.close();
        if (this.device!=null) this.device.close();
      }

    /**
     * Send sysex messages, F0 to F7 each
     */
    public void send(final byte[] messages)
      {
        try
          {
            // Each pass starts just after the previous F7; for F0 01 F7 F0 02 F7 the passes cover
            // bytes 0 to 2, then 3 to 5.
            for (int start=0, end=0; start<messages.length; start = ++end)
              {
                while (messages[end]!=(byte)0xF7) end++;
                // A timestamp of -1 tells the receiver to send at once.
                this.receiver.send(new SysexMessage(Arrays.copyOfRange(messages, start, end+1), end+1-start), -1);
              }
          }
        catch (final InvalidMidiDataException e)
          {
            throw new IllegalArgumentException(e);
          }
      }
  }
