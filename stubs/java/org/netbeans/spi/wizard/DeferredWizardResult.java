/*
 * A small stand-in for the wizard library, which no registry here serves.
 * It holds only the members this program calls.
 */
package org.netbeans.spi.wizard;

import java.util.Map;

/**
 * A wizard result whose work runs off the event thread after Finish, reporting to a progress handle
 */
public abstract class DeferredWizardResult
{
	private final boolean canAbort;

	protected DeferredWizardResult(boolean canAbort)
	{
		this.canAbort = canAbort;
	}

	public final boolean canAbort()
	{
		return canAbort;
	}

	/**
	 * Does the work; ends with progress.finished or progress.failed
	 */
	public abstract void start(Map settings, ResultProgressHandle progress);

	/**
	 * Asks a running start() to stop
	 */
	public void abort()
	{
	}
}
