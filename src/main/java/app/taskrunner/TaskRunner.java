/*
 * Runs tasks grouped into queues on a shared thread pool, with at most one running task per queue.
 * Queues with pending tasks and no running task wait in readyQueues, and a queue whose task is
 * running sits in busyQueues. nextTask claims a due task, runTask executes it, and completeTask
 * releases the queue and reschedules the task. kickCoordinator is used when a queue's tasks
 * change. One thread at a time acts as coordinator and sleeps on the runner's monitor until the
 * next due time; because nextTask and kickCoordinator call wait or notify, callers must hold that
 * monitor.
 */
package app.taskrunner;

import app.util.ListUtils;

import app.checks.Check;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.logging.Logger;

import app.widget.TaskBackend;

import app.runnables.TaskRunnable;

import app.internal.NamedThreadFactory;
import app.internal.Util;

public final class TaskRunner {
	public static final TaskRunner INSTANCE = new TaskRunner(new TaskBackend(
		new NamedThreadFactory(
			ListUtils.appendPrefixed(new StringBuilder(), Util.threadPrefix, " TaskRunner"),
			true)
	));
	public static final Logger logger;

	/**
	 * True while one thread is blocked in nextTask until the next due time; other threads then
	 * notify it rather than wait themselves.
	 */
	public boolean coordinatorWaiting;
	/**
	 * nanoTime deadline of that wait, compared against newly found delays to decide whether the
	 * sleeper must wake early.
	 */
	public long coordinatorWakeUpAt;

	/**
	 * Counter for queue names, starting at 10000 and incremented under the runner's lock.
	 */
	public int nextQueueId;
	public final ArrayList busyQueues;
	public final ArrayList readyQueues;
	public final TaskRunnable runnable;

	public final TaskBackend backend;

	static {
		logger = Logger.getLogger(TaskRunner.class.getName());
	}

	public TaskRunner(TaskBackend backend) {
		this.backend = backend;
		this.nextQueueId = 10000;
		this.busyQueues = new ArrayList();
		this.readyQueues = new ArrayList();
		this.runnable = new TaskRunnable(16, this);
	}

	/**
	 * Runs one claimed task on the current thread under the task's name and restores the old name
	 * afterwards. The delay from runOnce goes to completeTask under the runner's lock, and on
	 * failure the queue is released before the error is rethrown, so it never stays marked busy.
	 */
	public static final void runTask(TaskRunner runner, Task task) {
		Thread thread = Thread.currentThread();
		String oldName = thread.getName();
		thread.setName(task.name);

		long delayNanos;
		try {
			delayNanos = task.runOnce();
		} catch (Throwable e) {
			// A failed run is completed without rescheduling
			synchronized (runner) {
				runner.completeTask(task, -1L);
			}
			thread.setName(oldName);
			throw e;
		}

		synchronized (runner) {
			runner.completeTask(task, delayNanos);
		}

		thread.setName(oldName);
	}

	/**
	 * Releases the queue that was running this task. Reading and clearing wasCancelled here means
	 * a cancel that arrives mid-run only drops this run's reschedule. The queue is listed as ready
	 * again only while it still holds tasks, and completing a task that is not its queue's active
	 * task is reported through Check.fail.
	 */
	public final void completeTask(Task task, long delayNanos) {
		TaskQueue queue = task.queue;
		queue.getClass();

		if (queue.activeTask == task) {
			boolean cancelled = queue.wasCancelled;
			queue.wasCancelled = false;
			queue.activeTask = null;
			this.busyQueues.remove(queue);
			// The task is rescheduled only when runOnce gave a delay other than -1 and the queue
			// was neither cancelled during the run nor shut down.
			if (delayNanos != -1L && !cancelled && !queue.shutdown) {
				queue.finish(task, delayNanos, true);
			}

			if (!queue.tasks.isEmpty()) {
				this.readyQueues.add(queue);
			}

		} else {
			Check.fail("Check failed.");
		}
	}

	/**
	 * Scans the head task of each ready queue: the first due head is claimed, otherwise the
	 * shortest remaining delay is kept. Returns null when nothing is ready or when another thread
	 * is already coordinating; otherwise this thread becomes coordinator, waits and rescans.
	 */
	public final Task nextTask() {
		while (true) {
			ArrayList readyQueues = this.readyQueues;
			if (!readyQueues.isEmpty()) {
				long now = System.nanoTime();
				long minDelayNanos = Long.MAX_VALUE;
				Task readyTask = null;
				Iterator iterator = readyQueues.iterator();

				// set when more than one task is due, so another thread must be started
				boolean concurrentTaskReady = false;

				while (iterator.hasNext()) {
					Object next = iterator.next();
					Task candidate = (Task) ((TaskQueue) next).tasks.get(0);
					// Clamping at zero makes overdue heads count as due: a head due at now+3ms
					// gives 3,000,000 ns, and one due 2ms ago gives 0.
					long delayNanos = Math.max(0L, candidate.nextExecuteAt - now);
					if (delayNanos > 0L) {
						minDelayNanos = Math.min(delayNanos, minDelayNanos);
					} else {
						// A second due head ends the scan early; minDelayNanos may then be
						// incomplete, but it is only used when nothing was claimed.
						if (readyTask != null) {
							concurrentTaskReady = true;
							break;
						}
						readyTask = candidate;
					}
				}

				ArrayList busyQueues = this.busyQueues;
				if (readyTask != null) {
					// Once its task is claimed, the queue moves from ready to busy with the task
					// as active, so no other thread takes from it until completeTask.
					readyTask.nextExecuteAt = -1L;
					TaskQueue queue = readyTask.queue;
					queue.getClass();
					queue.tasks.remove(readyTask);
					readyQueues.remove(queue);
					queue.activeTask = readyTask;
					busyQueues.add(queue);
					// Another pool thread is started when a second task is already due, or when
					// other queues remain and no coordinator is watching them.
					if (concurrentTaskReady || (!this.coordinatorWaiting && !readyQueues.isEmpty())) {
						TaskRunnable runnable = this.runnable;
						runnable.getClass();
						((ThreadPoolExecutor) backend.executor).execute(runnable);
					}

					return readyTask;
				}

				if (this.coordinatorWaiting) {
					// A sleeping coordinator is woken only if this scan found an earlier due time
					// than its wake-up deadline.
					if (minDelayNanos < this.coordinatorWakeUpAt - now) {
						this.notify();
					}

					return null;
				}

				this.coordinatorWaiting = true;
				this.coordinatorWakeUpAt = now + minDelayNanos;
				
				try {
					// wait until the earliest scheduled task is due
					long waitMillis = minDelayNanos / 1000000L;
					long waitNanos = minDelayNanos - 1000000L * waitMillis;
					if (waitMillis > 0L || minDelayNanos > 0L) {
						this.wait(waitMillis, (int) waitNanos);
					}
					continue;
				} catch (InterruptedException e) {
					// Interruption cancels every busy and ready queue, and the loop then rescans
					// whatever remains.
					for (int index = busyQueues.size() - 1; -1 < index; --index) {
						((TaskQueue) busyQueues.get(index)).cancel();
					}

					// Walking from the end lets ready queues that cancel left empty be removed by
					// index without skipping any.
					for (int index = readyQueues.size() - 1; -1 < index; --index) {
						TaskQueue queue = (TaskQueue) readyQueues.get(index);
						queue.cancel();
						if (queue.tasks.isEmpty()) {
							readyQueues.remove(index);
						}
					}

					continue;
				} finally {
					// The coordinator role is given up after every wake-up or interruption, before
					// the next scan.
					this.coordinatorWaiting = false;
				}
			}

			return null;
		}
	}

	/*
	 * Updates whether the queue is among the ready queues, then notifies a
	 * waiting coordinator thread or starts a coordinator thread.
	 */
	public final void kickCoordinator(TaskQueue queue) {
		queue.getClass();
		// A queue with a running task is left out of both adjustments; completeTask returns it to
		// readyQueues when that task finishes.
		if (queue.activeTask == null) {
			if (!queue.tasks.isEmpty()) {
				ArrayList readyQueues = this.readyQueues;
				readyQueues.getClass();
				// The contains check keeps a queue from being listed twice when it is kicked
				// repeatedly.
				if (!readyQueues.contains(queue)) {
					readyQueues.add(queue);
				}
			} else {
				this.readyQueues.remove(queue);
			}
		}

		// A sleeping coordinator is woken to rescan; with none, the runner's TaskRunnable is
		// started on a pool thread.
		if (this.coordinatorWaiting) {
			this.notify();
		} else {
			TaskRunnable runnable = this.runnable;
			runnable.getClass();
			((ThreadPoolExecutor) backend.executor).execute(runnable);
		}

	}

	public final TaskQueue newQueue() {
		int queueId;
		synchronized (this) {
			// Only the counter increment needs the lock; the queue is named from "Q" and the
			// counter through ListUtils.formatNumber, starting from 10000.
			queueId = this.nextQueueId++;
		}
		return new TaskQueue(this, ListUtils.formatNumber("Q", queueId));
	}
}
