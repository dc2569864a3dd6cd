package com.dradatro.gameplus.core.queue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Base of the queued tasks. enqueue() puts a task in one process-wide queue whose tasks run one
 * at a time on a background thread, higher priority first and, within a priority, in the order
 * they were enqueued. Running a task means doTask(), then blockTask() (which waits only when a
 * duration is set), then finishTask().
 */
public abstract class BaseTask implements ITask {

    private static final PriorityBlockingQueue<ITask> TASK_QUEUE = new PriorityBlockingQueue<>();
    private static final AtomicInteger SEQUENCE = new AtomicInteger();
    /**
     * One thread of its own, so tasks never overlap; not QueuedWork's single thread, where a task
     * blocking for its duration would hold up work that TLogTask posts there.
     */
    private static final ExecutorService RUNNER = Executors.newSingleThreadExecutor();

    private TaskPriority priority = TaskPriority.DEFAULT;
    private int sequence;
    /**
     * Milliseconds a task may keep the queue after doTask while it waits for unLockBlock; 0 lets
     * the next task start as soon as doTask returns.
     */
    private int duration;
    private volatile boolean status;
    private final CountDownLatch blockLatch = new CountDownLatch(1);

    @Override
    public TaskPriority getPriority() {
        return priority;
    }

    @Override
    public int getSequence() {
        return sequence;
    }

    @Override
    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    /**
     * A null priority counts as DEFAULT.
     */
    @Override
    public ITask setPriority(TaskPriority priority) {
        this.priority = priority == null ? TaskPriority.DEFAULT : priority;
        return this;
    }

    @Override
    public int getDuration() {
        return duration;
    }

    /**
     * Negative values count as 0.
     */
    @Override
    public ITask setDuration(int duration) {
        this.duration = Math.max(0, duration);
        return this;
    }

    /**
     * True once doTask has started for this task.
     */
    @Override
    public boolean getStatus() {
        return status;
    }

    /**
     * Adds this task to the queue and hands a runner to the task thread; the runner takes
     * whichever queued task ranks first at that moment.
     */
    @Override
    public void enqueue() {
        setSequence(SEQUENCE.incrementAndGet());
        TASK_QUEUE.add(this);
        RUNNER.execute(new Runnable() {
            @Override
            public void run() {
                ITask task = TASK_QUEUE.poll();
                if (task != null) {
                    runTask(task);
                }
            }
        });
    }

    private static void runTask(ITask task) {
        try {
            task.doTask();
            task.blockTask();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            task.finishTask();
        }
    }

    /**
     * With a duration set, waits until unLockBlock is called or the duration has passed;
     * without one, returns at once.
     */
    @Override
    public void blockTask() throws Exception {
        if (duration > 0) {
            blockLatch.await(duration, TimeUnit.MILLISECONDS);
        }
    }

    @Override
    public void unLockBlock() {
        blockLatch.countDown();
    }

    /**
     * Subclasses do their work after calling super.doTask().
     */
    @Override
    public void doTask() {
        status = true;
    }

    /**
     * Releases a wait still pending in blockTask.
     */
    @Override
    public void finishTask() {
        unLockBlock();
    }

    /**
     * Higher priority ranks first; equal priorities rank by sequence, lower (enqueued earlier)
     * first.
     */
    @Override
    public int compareTo(ITask other) {
        if (other == null) {
            return -1;
        }
        int byPriority = other.getPriority().ordinal() - getPriority().ordinal();
        if (byPriority != 0) {
            return byPriority;
        }
        return Integer.compare(getSequence(), other.getSequence());
    }
}
