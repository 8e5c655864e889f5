/*
 * Stand-in for the DX7 (with the DX7II additional data) on MIDI: it keeps a voice edit buffer
 * (VCED and ACED) and 32 voices (VMEM), takes single voice and 32-voice dumps into them and
 * answers their dump requests. It starts with the init voice everywhere.
 */
package standin;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

class Dx7StandIn extends StandInDevice
{
	private final byte[] vced = new byte[155];
	private final byte[] aced = new byte[49];
	private final byte[] vmem = new byte[4096];

	Dx7StandIn()
	{
		super("DX7 stand-in");
		byte[] name = "INIT VOICE".getBytes(StandardCharsets.ISO_8859_1);
		// VCED: per operator R1-4, L1-4, BP, LD, RD, LC, RC, RS, AMS, KVS, OL, M, FC, FF, DET
		for (int op = 0; op < 6; op++) {
			Arrays.fill(vced, op * 21, op * 21 + 7, (byte) 99);
			vced[op * 21 + 8] = 39;
			vced[op * 21 + 16] = (byte) (op == 5 ? 99 : 0);
			vced[op * 21 + 18] = 1;
			vced[op * 21 + 20] = 7;
		}
		// PR1-4, PL1-4, ALG, FB, OKS, LFS, LFD, LPMD, LAMD, LKS, LFW, LPMS, TRNSP, name
		byte[] common = { 99, 99, 99, 99, 50, 50, 50, 50, 0, 0, 1, 35, 0, 0, 0, 1, 0, 3, 24 };
		System.arraycopy(common, 0, vced, 126, common.length);
		System.arraycopy(name, 0, vced, 145, 10);
		// VMEM: the same voice packed, 17 bytes per operator, then 16 common bytes and the name
		byte[] voice = new byte[128];
		for (int op = 0; op < 6; op++) {
			byte[] packed = { 99, 99, 99, 99, 99, 99, 99, 0, 39, 0, 0, 0, 7 << 3, 0, (byte) (op == 5 ? 99 : 0), 1 << 1, 0 };
			System.arraycopy(packed, 0, voice, op * 17, 17);
		}
		byte[] packedCommon = { 99, 99, 99, 99, 50, 50, 50, 50, 0, 1 << 3, 35, 0, 0, 0, 3 << 4 | 1, 24 };
		System.arraycopy(packedCommon, 0, voice, 102, 16);
		System.arraycopy(name, 0, voice, 118, 10);
		for (int n = 0; n < 32; n++) System.arraycopy(voice, 0, vmem, n * 128, 128);
	}

	/**
	 * F0 43 0n ff bh bl data cs F7 for the formats 0 (VCED), 5 (ACED) and 9 (VMEM), and their
	 * requests F0 43 2n ff F7
	 */
	void take(byte[] m)
	{
		if (m.length < 5 || m[1] != 0x43) return;
		int function = m[2] >> 4 & 7;
		int format = m[3];
		byte[] memory = format == 0 ? vced : format == 5 ? aced : format == 9 ? vmem : null;
		if (memory == null) return;
		if (function == 0 && m.length > 8) {
			System.arraycopy(m, 6, memory, 0, Math.min(memory.length, m.length - 8));
		} else if (function == 2) {
			byte[] a = new byte[memory.length + 8];
			byte[] head = { (byte) 0xF0, 0x43, 0x00, (byte) format, (byte) (memory.length >> 7), (byte) (memory.length & 0x7F) };
			System.arraycopy(head, 0, a, 0, 6);
			System.arraycopy(memory, 0, a, 6, memory.length);
			a[a.length - 2] = checksum(a, 6, a.length - 2);
			a[a.length - 1] = (byte) 0xF7;
			answer(a);
		}
	}
}
