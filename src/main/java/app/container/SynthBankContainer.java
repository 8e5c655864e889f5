package app.container;

import app.performance.PerformanceBank;
import app.system.SystemData;
import app.voice.VoiceBank;

import common.synth.Operator;

/**
 * Holds the banks of the FS1R memory: voices, performances and system data, in that order.
 */
public class SynthBankContainer extends Operator {

	/**
	 * Constructor method
	 */
	public SynthBankContainer(Operator synth) {
		super(synth, 1);
		this.displayName = "Memory";
		super.add(new VoiceBank(this));
		super.add(new PerformanceBank(this));
		super.add(new SystemData(this));
	}
}
