package app.performance;

import app.voice.Patch;

import common.synth.Operator;

import model.performance.OperatorItem;
import model.performance.PerformancePart;
import model.voice.Block;

import java.awt.datatransfer.DataFlavor;

/**
 * An FS1R performance: 80 common bytes (the name first, 12 characters) and four parts of 80 bytes,
 * 400 bytes in all.
 */
public class Performance extends Patch {

	public static final DataFlavor FLAVOR = new DataFlavor(Performance.class, "FS1R PERFORMANCE");

	/**
	 * Constructor method
	 */
	public Performance(Operator parent, int index) {
		super(parent, index, 80, 12);
		this.flavors[0] = FLAVOR;
		super.add(new PartRouteList(this));
		resetDefaults();
	}

	@Override
	public final void resetDefaults() {
		super.resetDefaults();
		setName("Init Perf");
	}

	public final PartRouteList getRoutes() {
		return (PartRouteList) get(0);
	}

	/**
	 * Fill from a DX7II performance: its name, and parts 1 and 2 play the internal voices of its
	 * parts A and B
	 */
	public final void setData(OperatorItem item) {
		setName(item.getName());
		for (int n = 0; n < 2; n++) {
			getRoutes().getRoute(n).setVoice(1, ((PerformancePart) item.get(n)).getVoiceNumber());
		}
	}

	/**
	 * Fill from a DX7 voice: its name, and part 1 plays the internal voice of the same number
	 */
	public final void setData(Block block) {
		setName(block.getName());
		getRoutes().getRoute(0).setVoice(1, block.getIndex());
	}

	@Override
	public String getTypeName() {
		return "Performance";
	}
}
