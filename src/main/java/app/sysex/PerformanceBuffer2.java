package app.sysex;

import app.performance.Performance;

/**
 * Bulk dump of an internal performance, address 11 00 nn.
 */
public final class PerformanceBuffer2 extends SysexDumpItem {

	/**
	 * Empty Constructor Method(for reading from the synth)
	 */
	public PerformanceBuffer2() {
	}

	/**
	 * Constructor Method(for writing a performance to its slot)
	 */
	public PerformanceBuffer2(Performance perf) {
		build(0x110000 | perf.getIndex(), perf.getData());
	}
}
