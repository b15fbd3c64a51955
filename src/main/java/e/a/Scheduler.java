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
    static final long a = TimeUnit.MINUTES.toNanos(Long.getLong("rx2.scheduler.drift-tolerance", 15L));

    public abstract e.a.Scheduler.Worker createWorker();

    public Disposable scheduleDirect(Runnable run) {
        return scheduleDirect(run, 0L, TimeUnit.NANOSECONDS);
    }

    /**
     * A rejected schedule returns EmptyDisposable.INSTANCE as is. Otherwise disposing the returned task also
     * disposes the dedicated worker.
     */
    public Disposable schedulePeriodicallyDirect(Runnable run, long initialDelay, long period, TimeUnit unit) {
        final e.a.Scheduler.Worker w = createWorker();

        final Runnable decoratedRun = RxJavaPlugins.onSchedule(run);

        b_2 task = new b_2(decoratedRun, w);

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

        a_2 task = new a_2(decoratedRun, w);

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
            final Runnable b;

            final SequentialDisposable c;

            final long d;

            long lastNowNanoseconds;
            long startInNanoseconds;
            long count;

            PeriodicTask(long firstStartInNanoseconds, Runnable decoratedRun, long firstNowNanoseconds,
                         SequentialDisposable sfirst, long periodInNanoseconds) {
                b = decoratedRun;
                c = sfirst;
                d = periodInNanoseconds;
                lastNowNanoseconds = firstNowNanoseconds;
                startInNanoseconds = firstStartInNanoseconds;
            }

            @Override
            public void run() {
                b.run();

                // When c.isDisposed() returns true, the task runs this once more but is not rescheduled.
                if (c.isDisposed()) {
                    return;
                }

                final long nextTick;

                long nowNanoseconds = now(TimeUnit.NANOSECONDS);
                // If the clock moved in a direction quite a bit, rebase the repetition period
                if (nowNanoseconds + Scheduler.a < lastNowNanoseconds
                        || nowNanoseconds >= lastNowNanoseconds + d + Scheduler.a) {
                    nextTick = nowNanoseconds + d;
                    /*
                     * Shift the start point back by the drift as if the original period was respected.
                     */
                    startInNanoseconds = nextTick - (d * (++count));
                } else {
                    // Ticks stay anchored to the start so run time doesn't accumulate. A late run
                    // gets a zero or negative delay.
                    nextTick = startInNanoseconds + (++count * d);
                }

                lastNowNanoseconds = nowNanoseconds;

                long delay = nextTick - nowNanoseconds;
                c.replace(schedule(this, delay, TimeUnit.NANOSECONDS));

            }

            @Override
            public Runnable getWrappedRunnable() {
                return b;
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

    static final class a_2 implements Disposable, Runnable, SchedulerRunnableIntrospection {

        final Runnable b;
        final Disposable c;

        @SuppressWarnings("unused") Thread runner;

        a_2(Runnable task, Worker worker) {
            this.b = task;
            this.c = worker;
        }

        @Override
        public void dispose() {
            if (runner == Thread.currentThread() && c instanceof NewThreadWorker) {
                // don't cancel itself
                ((NewThreadWorker)c).shutdown();
            } else {
                c.dispose();
            }
        }

        @SuppressWarnings("unused")
        @Override
        public void run() {
            // Records the runner so a call to dispose() from inside the task takes the NewThreadWorker branch.
            // finally disposes even when the task throws.
            runner = Thread.currentThread();
            try {
                b.run();
            } finally {
                dispose();
                runner = null;
            }
        }

        @Override
        public boolean isDisposed() {
            return c.isDisposed();
        }

        @Override
        public Runnable getWrappedRunnable() {
            return b;
        }
    }

    /**
     * Periodic task scheduled directly on a worker; disposing it or a failure
     * of the task disposes the worker.
     */
    static final class b_2 implements Disposable, Runnable, SchedulerRunnableIntrospection {
        final Runnable b;
        final Worker c;

        volatile boolean disposed;

        b_2(Runnable task, Worker worker) {
            this.b = task;
            this.c = worker;
        }

        @Override
        public void dispose() {
            disposed = true;
            c.dispose();
        }

        @Override
        public void run() {
            // Skipped after disposal. A failure is reported, disposes the worker and is rethrown.
            if (!disposed) {
                try {
                    b.run();
                } catch (Throwable ex) {
                    Exceptions.throwIfFatal(ex);
                    c.dispose();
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
            return b;
        }
    }
}
