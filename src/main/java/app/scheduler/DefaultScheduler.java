package app.scheduler;

import base.SchedulerBase;

/**
 * Adds nothing to SchedulerBase; all behaviour comes from the base class.
 */
public final class DefaultScheduler extends SchedulerBase {
}
