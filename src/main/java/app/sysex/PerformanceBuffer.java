package app.sysex;

import app.performance.Performance;

/**
 * Bulk dump of the performance edit buffer, address 10 00 00.
 */
public final class PerformanceBuffer extends SysexDumpItem {

	/**
	 * Empty Constructor Method(for reading from the synth)
	 */
	public PerformanceBuffer() {
	}

	/**
	 * Constructor Method(for sending a performance to the edit buffer)
	 */
	public PerformanceBuffer(Performance perf) {
		build(0x100000, perf.getData());
	}
}
