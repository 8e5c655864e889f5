/*
 * Stand-in for a synthesizer connected by MIDI: the common part of the FS1R and DX7 stand-ins.
 * One device gives both the port the program sends on and the port it receives on.
 */
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MidiDevice;
import javax.sound.midi.MidiMessage;
import javax.sound.midi.Receiver;
import javax.sound.midi.SysexMessage;
import javax.sound.midi.Transmitter;

abstract class StandInDevice implements MidiDevice
{
	private final Info info;
	private final List<Transmitter> transmitters = new CopyOnWriteArrayList<>();
	private boolean open = false;

	StandInDevice(String name)
	{
		this.info = new Info(name, "stand-in", "Stand-in for the " + name.split(" ")[0], "1.0") { };
	}

	/**
	 * A sysex message the program sent to the synth, F0 to F7
	 */
	abstract void take(byte[] message);

	/**
	 * Called when the device is opened or closed
	 */
	void opened(boolean open)
	{
	}

	/**
	 * Send a sysex message from the synth
	 */
	final void answer(byte[] message)
	{
		try
		{
			for (Transmitter t : transmitters)
				if (t.getReceiver() != null) t.getReceiver().send(new SysexMessage(message, message.length), -1);
		}
		catch (InvalidMidiDataException e)
		{
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Checksum of the bytes from..to-1: (-sum) & 0x7F
	 */
	static byte checksum(byte[] b, int from, int to)
	{
		int sum = 0;
		for (int i = from; i < to; i++) sum += b[i];
		return (byte) (-sum & 0x7F);
	}

	public Info getDeviceInfo()
	{
		return info;
	}

	public void open()
	{
		open = true;
		opened(true);
	}

	public void close()
	{
		open = false;
		opened(false);
	}

	public boolean isOpen()
	{
		return open;
	}

	public long getMicrosecondPosition()
	{
		return -1;
	}

	public int getMaxReceivers()
	{
		return -1;
	}

	public int getMaxTransmitters()
	{
		return -1;
	}

	public Receiver getReceiver()
	{
		return new Receiver()
		{
			public void send(MidiMessage message, long timeStamp)
			{
				if (message instanceof SysexMessage) take(message.getMessage());
			}

			public void close()
			{
			}
		};
	}

	public List<Receiver> getReceivers()
	{
		return new ArrayList<>();
	}

	public Transmitter getTransmitter()
	{
		Transmitter t = new Transmitter()
		{
			private Receiver receiver;

			public void setReceiver(Receiver receiver)
			{
				this.receiver = receiver;
			}

			public Receiver getReceiver()
			{
				return receiver;
			}

			public void close()
			{
				transmitters.remove(this);
			}
		};
		transmitters.add(t);
		return t;
	}

	public List<Transmitter> getTransmitters()
	{
		return new ArrayList<>(transmitters);
	}
}
