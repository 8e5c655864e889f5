/*
 * Stand-in for the MIDI interface the synthesizers hang on: makes the FS1R and DX7 stand-ins
 * MIDI devices of MidiSystem (registered in META-INF/services).
 */
package standin;

import javax.sound.midi.MidiDevice;
import javax.sound.midi.spi.MidiDeviceProvider;

public class StandInProvider extends MidiDeviceProvider
{
	/**
	 * One device each, whatever provider instance MidiSystem asks, so they keep their memory
	 */
	private static final MidiDevice[] DEVICES = { new Fs1rStandIn(), new Dx7StandIn() };

	public MidiDevice.Info[] getDeviceInfo()
	{
		return new MidiDevice.Info[] { DEVICES[0].getDeviceInfo(), DEVICES[1].getDeviceInfo() };
	}

	public MidiDevice getDevice(MidiDevice.Info info)
	{
		for (MidiDevice d : DEVICES)
			if (d.getDeviceInfo() == info) return d;
		throw new IllegalArgumentException(info.getName());
	}
}
