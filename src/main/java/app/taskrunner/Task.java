/*
 * Named unit of work that a TaskQueue runs repeatedly: runOnce returns the nanosecond delay before
 * the next run, or -1 for no further run.
 */
package app.taskrunner;

public abstract class Task {
	public final boolean cancelable;
	public final String name;
	public TaskQueue queue;

	/**
	 * -1 while not scheduled; TaskRunner resets it to -1 when it claims the task.
	 */
	public long nextExecuteAt;

	public Task(String name, boolean cancelable) {
		// Throws NullPointerException for a null name.
		name.getClass();
		this.name = name;
		this.cancelable = cancelable;
		this.nextExecuteAt = -1L;
	}

	public abstract long runOnce();

	@Override
	public final String toString() {
		return this.name;
	}
}
