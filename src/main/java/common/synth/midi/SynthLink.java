package common.synth.midi;

import common.synth.GlobalFlags;

import java.util.Vector;

import javax.sound.midi.MidiDevice;
import javax.sound.midi.MidiSystem;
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

    /**
     * The open ports, or null
     */
    private static MidiOutPort out = null;
    private static MidiInPort in = null;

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
     * Open the Output Port named in the settings, if not open yet; the input port opens when a
     * job first reads from it
     */
    public static void beginTransfer() throws MidiUnavailableException
      {
        if (out==null)
          {
            final MidiOutPort port = new MidiOutPort(GlobalFlags.midiOutPort);
            port.open();
            out = port;
          }
      }

    /**
     * Close the Ports
     */
    public static void endTransfer()
      {
        if (out!=null) out.close();
        if (in!=null) in.close();
        out = null;
        in = null;
      }

    /**
     * The Port the Synth answers on
     */
    public static MidiInPort getPort() throws MidiUnavailableException
      {
        beginTransfer();
        if (in==null)
          {
            final MidiInPort port = new MidiInPort(GlobalFlags.midiInPort);
            port.open();
            in = port;
          }
        return in;
      }

    /**
     * Send sysex messages, F0 to F7 each
     */
    public static void send(final byte[] message) throws MidiUnavailableException
      {
        beginTransfer();
        out.send(message);
      }

    /**
     * Names of the MIDI output (or input) ports
     */
    public static Vector<String> portNames(final boolean output) throws MidiUnavailableException
      {
        final Vector<String> names = new Vector<>();
        for (final MidiDevice.Info info : MidiSystem.getMidiDeviceInfo())
          if (hasPorts(MidiSystem.getMidiDevice(info), output) && !names.contains(info.getName())) names.add(info.getName());
        return names;
      }

    /**
     * The MIDI device of the given name with output (or input) ports
     */
    static MidiDevice device(final String name, final boolean output) throws MidiUnavailableException
      {
        for (final MidiDevice.Info info : MidiSystem.getMidiDeviceInfo())
          if (info.getName().equals(name) && hasPorts(MidiSystem.getMidiDevice(info), output)) return MidiSystem.getMidiDevice(info);
        throw new MidiUnavailableException("There is no MIDI "+(output ? "output" : "input")+" port \""+name+"\".");
      }

    private static boolean hasPorts(final MidiDevice device, final boolean output)
      {
        return (output ? device.getMaxReceivers() : device.getMaxTransmitters())!=0;
      }
  }
