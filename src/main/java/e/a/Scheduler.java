package e.a;

import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.internal.disposables.EmptyDisposable;
import io.reactivex.internal.disposables.SequentialDisposable;
import io.reactivex.internal.schedulers.NewThreadWorker;
import io.reactivex.internal.util.ExceptionHelper;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.SchedulerRunnableIntrospection;

import java.util.concurrent.TimeUnit;

/**
 * A Scheduler is an object that represents a strategy for scheduling tasks.
 *
 * <p>You can schedule tasks directly on a {@code Scheduler} or generate a {@link Worker} from
 * a {@code Scheduler} and schedule the tasks on this {@code Worker} (and perform some
 * additional tasks specific to this {@code Worker}).
 */
public abstract class Scheduler {

    // tolerated clock drift before a periodic task rebases its schedule
    static final long CLOCK_DRIFT_TOLERANCE_NANOSECONDS = TimeUnit.MINUTES.toNanos(Long.getLong("rx2.scheduler.drift-tolerance", 15L));

    public abstract Worker createWorker();

    public Disposable scheduleDirect(Runnable run) {
        return scheduleDirect(run, 0L, TimeUnit.NANOSECONDS);
    }

    /**
     * A rejected schedule returns EmptyDisposable.INSTANCE as is. Otherwise disposing the returned task also
     * disposes the dedicated worker.
     */
    public Disposable schedulePeriodicallyDirect(Runnable run, long initialDelay, long period, TimeUnit unit) {
        final Worker w = createWorker();

        final Runnable decoratedRun = RxJavaPlugins.onSchedule(run);

        PeriodicDirectTask task = new PeriodicDirectTask(decoratedRun, w);

        Disposable d = w.schedulePeriodically(task, initialDelay, period, unit);
        if (d == EmptyDisposable.INSTANCE) {
            return d;
        }

        return task;
    }

    /**
     * Each call gets its own worker, which the task disposes after its single run.
     */
    public Disposable scheduleDirect(Runnable run, long delay, TimeUnit unit) {
        final Worker w = createWorker();

        final Runnable decoratedRun = RxJavaPlugins.onSchedule(run);

        DisposeTask task = new DisposeTask(decoratedRun, w);

        w.schedule(task, delay, unit);

        return task;
    }

    public static abstract class Worker implements Disposable {

        public abstract Disposable schedule(Runnable run, long delay, TimeUnit unit);

        public Disposable schedule(Runnable run) {
            return schedule(run, 0L, TimeUnit.NANOSECONDS);
        }

        public Disposable schedulePeriodically(final Runnable run,
                                              final long initialDelay, final long period, final TimeUnit unit) {
            // first receives the initial schedule's disposable, while later runs hand theirs to
            // sfirst, which is what the caller gets.
            final SequentialDisposable first = new SequentialDisposable();
            final SequentialDisposable sfirst = new SequentialDisposable(first);

            final Runnable decoratedRun = RxJavaPlugins.onSchedule(run);

            final long periodInNanoseconds = unit.toNanos(period);
            final long firstNowNanoseconds = now(TimeUnit.NANOSECONDS);
            final long firstStartInNanoseconds = firstNowNanoseconds + unit.toNanos(initialDelay);

            PeriodicTask periodicTask = new PeriodicTask(firstStartInNanoseconds, decoratedRun, firstNowNanoseconds,
                    sfirst, periodInNanoseconds);

            Disposable d = schedule(periodicTask, initialDelay, unit);
            if (d == EmptyDisposable.INSTANCE) {
                // the worker rejected the task
                return d;
            }
            first.replace(d);

            return sfirst;
        }

        final class PeriodicTask implements Runnable, SchedulerRunnableIntrospection {
            final Runnable decoratedRun;

            final SequentialDisposable sd;

            final long periodInNanoseconds;

            long lastNowNanoseconds;
            long startInNanoseconds;
            long count;

            PeriodicTask(long firstStartInNanoseconds, Runnable decoratedRun, long firstNowNanoseconds,
                         SequentialDisposable sfirst, long periodInNanoseconds) {
                this.decoratedRun = decoratedRun;
                sd = sfirst;
                this.periodInNanoseconds = periodInNanoseconds;
                lastNowNanoseconds = firstNowNanoseconds;
                startInNanoseconds = firstStartInNanoseconds;
            }

            @Override
            public void run() {
                decoratedRun.run();

                // When sd.isDisposed() returns true, the task runs this once more but is not rescheduled.
                if (sd.isDisposed()) {
                    return;
                }

                final long nextTick;

                long nowNanoseconds = now(TimeUnit.NANOSECONDS);
                // If the clock moved in a direction quite a bit, rebase the repetition period
                if (nowNanoseconds + Scheduler.CLOCK_DRIFT_TOLERANCE_NANOSECONDS < lastNowNanoseconds
                        || nowNanoseconds >= lastNowNanoseconds + periodInNanoseconds + Scheduler.CLOCK_DRIFT_TOLERANCE_NANOSECONDS) {
                    nextTick = nowNanoseconds + periodInNanoseconds;
                    /*
                     * Shift the start point back by the drift as if the original period was respected.
                     */
                    startInNanoseconds = nextTick - (periodInNanoseconds * (++count));
                } else {
                    // Ticks stay anchored to the start so run time doesn't accumulate. A late run
                    // gets a zero or negative delay.
                    nextTick = startInNanoseconds + (++count * periodInNanoseconds);
                }

                lastNowNanoseconds = nowNanoseconds;

                long delay = nextTick - nowNanoseconds;
                sd.replace(schedule(this, delay, TimeUnit.NANOSECONDS));

            }

            @Override
            public Runnable getWrappedRunnable() {
                return decoratedRun;
            }
        }

        /**
         * Wall clock at millisecond resolution, so 1500 ms becomes 1,500,000,000 ns. It can jump,
         * which the drift check above handles.
         */
        public long now(TimeUnit unit) {
            return unit.convert(System.currentTimeMillis(), TimeUnit.MILLISECONDS);
        }
    }

    static final class DisposeTask implements Disposable, Runnable, SchedulerRunnableIntrospection {

        final Runnable decoratedRun;
        final Disposable w;

        @SuppressWarnings("unused") Thread runner;

        DisposeTask(Runnable task, Worker worker) {
            this.decoratedRun = task;
            this.w = worker;
        }

        @Override
        public void dispose() {
            if (runner == Thread.currentThread() && w instanceof NewThreadWorker) {
                // don't cancel itself
                ((NewThreadWorker)w).shutdown();
            } else {
                w.dispose();
            }
        }

        @SuppressWarnings("unused")
        @Override
        public void run() {
            // Records the runner so a call to dispose() from inside the task takes the NewThreadWorker branch.
            // finally disposes even when the task throws.
            runner = Thread.currentThread();
            try {
                decoratedRun.run();
            } finally {
                dispose();
                runner = null;
            }
        }

        @Override
        public boolean isDisposed() {
            return w.isDisposed();
        }

        @Override
        public Runnable getWrappedRunnable() {
            return decoratedRun;
        }
    }

    /**
     * Periodic task scheduled directly on a worker; disposing it or a failure
     * of the task disposes the worker.
     */
    static final class PeriodicDirectTask implements Disposable, Runnable, SchedulerRunnableIntrospection {
        final Runnable run;
        final Worker worker;

        volatile boolean disposed;

        PeriodicDirectTask(Runnable task, Worker worker) {
            this.run = task;
            this.worker = worker;
        }

        @Override
        public void dispose() {
            disposed = true;
            worker.dispose();
        }

        @Override
        public void run() {
            // Skipped after disposal. A failure is reported, disposes the worker and is rethrown.
            if (!disposed) {
                try {
                    run.run();
                } catch (Throwable ex) {
                    Exceptions.throwIfFatal(ex);
                    worker.dispose();
                    throw ExceptionHelper.wrapOrThrow(ex);
                }
            }
        }

        @Override
        public boolean isDisposed() {
            return disposed;
        }

        @Override
        public Runnable getWrappedRunnable() {
            return run;
        }
    }
}
