/*
 * Stand-in for the FS1R on MIDI: it keeps system data, the performance edit buffer, 128
 * performances, 4 voice edit buffers and 128 voices, takes bulk dumps and parameter changes into
 * them and answers dump requests from them. A DX7 single voice it receives becomes part 1's voice
 * edit buffer with the DX7 voice's name, the other data cleared (no sound conversion). Its
 * window's buttons stand in for the front panel's bulk dump keys. It starts with init data.
 */
package standin;

import java.awt.FlowLayout;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

class Fs1rStandIn extends StandInDevice
{
	private final byte[] system = new byte[80];
	private final byte[] performance = new byte[400];
	private final byte[][] performances = new byte[128][400];
	private final byte[][] editVoices = new byte[4][608];
	private final byte[][] voices = new byte[128][608];
	private JFrame window;

	Fs1rStandIn()
	{
		super("FS1R stand-in");
		name(performance, "Init Perf   ");
		for (byte[] p : performances) name(p, "Init Perf   ");
		for (byte[] v : editVoices) name(v, "Init Voice");
		for (byte[] v : voices) name(v, "Init Voice");
	}

	private static void name(byte[] data, String name)
	{
		System.arraycopy(name.getBytes(StandardCharsets.ISO_8859_1), 0, data, 0, name.length());
	}

	/**
	 * The memory at a bulk dump address ah 00 al, or null
	 */
	private byte[] memory(int ah, int al)
	{
		switch (ah)
		{
			case 0x00: return system;
			case 0x10: return performance;
			case 0x11: return performances[al];
			case 0x51: return voices[al];
			default: return ah >= 0x40 && ah <= 0x43 ? editVoices[ah - 0x40] : null;
		}
	}

	/**
	 * F0 43 0n 5E bh bl ah am al data cs F7, F0 43 1n 5E ah am al dd.. F7, F0 43 2n 5E ah am al F7,
	 * and the DX7 single voice F0 43 0n 00 01 1B data cs F7 (name at 145-154 of the data)
	 */
	void take(byte[] m)
	{
		if (m.length == 163 && m[1] == 0x43 && (m[2] & 0xF0) == 0 && m[3] == 0) {
			Arrays.fill(editVoices[0], (byte) 0);
			System.arraycopy(m, 151, editVoices[0], 0, 10);
			return;
		}
		if (m.length < 8 || m[1] != 0x43 || m[3] != 0x5E) return;
		int function = m[2] >> 4 & 7;
		if (function == 0 && m.length > 11) {
			byte[] memory = memory(m[6], m[8]);
			if (memory != null) System.arraycopy(m, 9, memory, 0, Math.min(memory.length, m.length - 11));
		} else if (function == 1) {
			parameter(m[4], m[5], m[6], Arrays.copyOfRange(m, 7, m.length - 1));
		} else if (function == 2) {
			byte[] memory = memory(m[4], m[6]);
			if (memory != null) answer(dump(m[4], m[6], memory));
		}
	}

	/**
	 * A parameter change: system 00 00 pp, performance 10 00 pp, part p 3p 00 pp, voice of part p
	 * 4p 00 pp, its operator o 6p 0o pp
	 */
	private void parameter(int ah, int am, int al, byte[] value)
	{
		byte[] memory;
		int at = al;
		if (ah == 0x00) memory = system;
		else if (ah == 0x10) memory = performance;
		else if (ah >= 0x30 && ah <= 0x33) { memory = performance; at = 80 + (ah - 0x30) * 80 + al; }
		else if (ah >= 0x40 && ah <= 0x43) memory = editVoices[ah - 0x40];
		else if (ah >= 0x60 && ah <= 0x63) { memory = editVoices[ah - 0x60]; at = 112 + am * 62 + al; }
		else return;
		if (at < memory.length) System.arraycopy(value, 0, memory, at, Math.min(value.length, memory.length - at));
	}

	/**
	 * The bulk dump of the data at address ah 00 al
	 */
	private static byte[] dump(int ah, int al, byte[] data)
	{
		byte[] m = new byte[data.length + 11];
		byte[] head = { (byte) 0xF0, 0x43, 0x00, 0x5E, (byte) (data.length >> 7), (byte) (data.length & 0x7F), (byte) ah, 0, (byte) al };
		System.arraycopy(head, 0, m, 0, 9);
		System.arraycopy(data, 0, m, 9, data.length);
		m[m.length - 2] = checksum(m, 4, m.length - 2);
		m[m.length - 1] = (byte) 0xF7;
		return m;
	}

	/**
	 * The window with the bulk dump keys shows while the device is open
	 */
	void opened(boolean open)
	{
		SwingUtilities.invokeLater(() -> {
			if (!open) {
				if (window != null) window.dispose();
				return;
			}
			if (window == null) {
				window = new JFrame(getDeviceInfo().getName());
				window.setModalExclusionType(java.awt.Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
				window.setLayout(new FlowLayout());
				JButton voiceBulk = new JButton("Voice Bulk");
				voiceBulk.addActionListener(e -> { for (int n = 0; n < 128; n++) answer(dump(0x51, n, voices[n])); });
				JButton performanceBulk = new JButton("Performance Bulk");
				performanceBulk.addActionListener(e -> { for (int n = 0; n < 128; n++) answer(dump(0x11, n, performances[n])); });
				window.add(voiceBulk);
				window.add(performanceBulk);
				window.pack();
				window.setLocation(700, 0);
			}
			window.setVisible(true);
		});
	}
}
