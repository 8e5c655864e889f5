package common.synth.midi;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.sound.midi.MidiDevice;
import javax.sound.midi.MidiMessage;
import javax.sound.midi.MidiUnavailableException;
import javax.sound.midi.Receiver;
import javax.sound.midi.SysexMessage;
import javax.sound.midi.Transmitter;

/**
 * A MIDI input port, opened by name, that keeps the sysex messages it receives.
 */
public class MidiInPort implements Receiver
  {
    /**
     * Longest wait for a message, in milliseconds
     */
    private static final int TIMEOUT = 2000;

    private final String name;
    private final LinkedBlockingQueue<byte[]> messages = new LinkedBlockingQueue<>();
    private final ByteArrayOutputStream part = new ByteArrayOutputStream();
    private MidiDevice device;
    private Transmitter transmitter;

    public MidiInPort(final String name)
      {
        this.name = name;
      }

    /**
     * Open the Port
     */
    public void open() throws MidiUnavailableException
      {
        this.device = SynthLink.device(this.name, false);
        this.device.open();
        this.transmitter = this.device.getTransmitter();
        this.transmitter.setReceiver(this);
      }

    /**
     * Close the Port
     */
    @Override
    public void close()
      {
        if (this.transmitter!=null) this.transmitter.close();
        if (this.device!=null) this.device.close();
      }

    /**
     * Keep a sysex message; a long one may come in parts, the last ending with F7
     */
    @Override
    public synchronized void send(final MidiMessage message, final long timeStamp)
      {
        if (!(message instanceof SysexMessage)) return;
        final int skip = message.getStatus()==0xF0 ? 0 : 1;
        if (skip==0) this.part.reset();
        final byte[] b = message.getMessage();
        this.part.write(b, skip, b.length-skip);
        if (b[b.length-1]==(byte)0xF7) this.messages.add(this.part.toByteArray());
      }

    /**
     * Wait for the next sysex message, F0 to F7
     */
    public byte[] receive() throws MidiTimeoutException
      {
        try
          {
            final byte[] message = this.messages.poll(TIMEOUT, TimeUnit.MILLISECONDS);
            if (message!=null) return message;
          }
        catch (final InterruptedException e)
          {
            Thread.currentThread().interrupt();
          }
        throw new MidiTimeoutException("No answer from the synth on the MIDI input port \""+this.name+"\".");
      }
  }
