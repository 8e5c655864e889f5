/*
 * Undoable edit that renumbers voices through copyMap in the part routes of the synth's
 * performances. It remembers each changed route and its old number so that undo can put the number
 * back. The first redo collects the routes, and later redos and undos reuse that list, so redo has
 * to run before undo.
 */
package remap;

import common.undo.TransferEdit;

import app.performance.PartRoute;
import app.performance.PerformanceBank;

import aldeNix.Fs1rSynth;

import java.util.ArrayList;
import java.util.List;

/**
 * Renumbers the voices the performances of a synth use: a part on internal voice n moves to
 * voice copyMap[n]; -1 leaves it. With preload, only the performances marked in it are renumbered.
 */
public class RemapEdit extends TransferEdit {

	private final int[] copyMap;
	private final boolean[] preload;
	private List<PartRoute> routes;
	private int[] oldIds;

	public RemapEdit(Fs1rSynth ss, int[] copyMap, String name) {
		this(ss, copyMap, name, null);
	}

	public RemapEdit(Fs1rSynth ss, int[] copyMap, String name, boolean[] preload) {
		super(ss, ss, name);
		this.copyMap = copyMap;
		this.preload = preload;
	}

	@Override
	public void redo() {
		// Routes are gathered only on the first redo, so each later redo maps the same routes from
		// their first ids.
		if (this.routes == null) {
			this.routes = new ArrayList<>();
			PerformanceBank bank = ((Fs1rSynth) this.target).getPerformances();
			for (int n = 0; bank != null && n < bank.size(); n++) {
				for (int i = 0; (this.preload == null || this.preload[n]) && i < 4; i++) {
					PartRoute route = bank.getPerformance(n).getRoutes().getRoute(i);
					int id = route.getRouteId();
					// Only type-1 routes are changed, and only when their id lies inside copyMap
					// and does not map to -1. For example, copyMap[3]=7 moves a part on 3 to 7.
					if (route.getType() == 1 && id < this.copyMap.length && this.copyMap[id] != -1) {
						this.routes.add(route);
					}
				}
			}
			this.oldIds = new int[this.routes.size()];
			for (int n = 0; n < this.oldIds.length; n++) {
				this.oldIds[n] = this.routes.get(n).getRouteId();
			}
		}
		for (int n = 0; n < this.oldIds.length; n++) {
			this.routes.get(n).setVoice(1, this.copyMap[this.oldIds[n]]);
			mark(this.routes.get(n).getParent().getParent());
		}
	}

	@Override
	public void undo() {
		for (int n = 0; n < this.oldIds.length; n++) {
			this.routes.get(n).setVoice(1, this.oldIds[n]);
			mark(this.routes.get(n).getParent().getParent());
		}
	}
}
