package com.dradatro.gameplus.core.queue;

/**
 * Tasks compare against each other, so implementations must define compareTo consistently;
 * priority and sequence are the per-task values available to such an ordering.
 */
public interface ITask extends Comparable<ITask> {
    /**
     * 获取任务优先级
     *
     * @return
     */
    TaskPriority getPriority();

    /**
     * 获取顺序
     *
     * @return
     */
    int getSequence();

    /**
     * 设置顺序
     *
     * @param sequence
     */
    void setSequence(int sequence);

    /**
     * 构造时，设置任务优先级
     *
     * @param priority
     * @return
     */
    ITask setPriority(TaskPriority priority);

    /**
     * 获取任务耗时
     *
     * @return
     */
    int getDuration();

    /**
     * 构造时，设置任务耗时
     *
     * @param duration
     * @return
     */
    ITask setDuration(int duration);

    /**
     * 获取任务是否执行
     *
     * @return
     */
    boolean getStatus();

    /**
     * 执行任务
     */
    void enqueue();

    /**
     * 阻塞任务
     */
    void blockTask() throws Exception;

    /**
     * 阻塞任务解锁,任务完成
     */
    void unLockBlock();

    /**
     * 执行任务
     */
    void doTask();

    /**
     * 完成任务
     */
    void finishTask();
}
