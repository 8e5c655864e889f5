package app.performance;

import app.voice.Patch;

import common.synth.Operator;

import model.performance.OperatorItem;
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
	 * Fill from a DX7II performance
	 */
	public final void setData(OperatorItem item) {
		throw new UnsupportedOperationException("issue 6");
	}

	/**
	 * Fill from a DX7 voice
	 */
	public final void setData(Block block) {
		throw new UnsupportedOperationException("issue 6");
	}

	@Override
	public String getTypeName() {
		return "Performance";
	}
}
