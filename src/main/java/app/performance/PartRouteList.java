package app.performance;

import common.synth.Operator;

/**
 * The four parts of a performance.
 */
public class PartRouteList extends Operator {

	/**
	 * Constructor method
	 */
	public PartRouteList(Performance parent) {
		super(parent, 0);
		this.displayName = "Parts";
		for (int n = 0; n < 4; n++) {
			super.add(new PartRoute(this, n));
		}
	}

	public final PartRoute getRoute(int index) {
		return (PartRoute) get(index);
	}
}
