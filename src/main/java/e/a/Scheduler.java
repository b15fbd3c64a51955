package e.a;

import e.a.j.a.c_2;
import e.a.j.a.e_2;
import e.a.j.g.f_2;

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

    public e.a.g.b_2 scheduleDirect(Runnable run) {
        return scheduleDirect(run, 0L, TimeUnit.NANOSECONDS);
    }

    /**
     * A rejected schedule returns c_2.INSTANCE as is. Otherwise disposing the returned task also
     * disposes the dedicated worker.
     */
    public e.a.g.b_2 schedulePeriodicallyDirect(Runnable run, long initialDelay, long period, TimeUnit unit) {
        final e.a.Scheduler.Worker w = createWorker();

        final Runnable decoratedRun = e.a.l.a_2.a(run);

        b_2 task = new b_2(decoratedRun, w);

        e.a.g.b_2 d = w.schedulePeriodically(task, initialDelay, period, unit);
        if (d == c_2.INSTANCE) {
            return d;
        }

        return task;
    }

    /**
     * Each call gets its own worker, which the task disposes after its single run.
     */
    public e.a.g.b_2 scheduleDirect(Runnable run, long delay, TimeUnit unit) {
        final Worker w = createWorker();

        final Runnable decoratedRun = e.a.l.a_2.a(run);

        a_2 task = new a_2(decoratedRun, w);

        w.schedule(task, delay, unit);

        return task;
    }

    public static abstract class Worker implements e.a.g.b_2 {

        public abstract e.a.g.b_2 schedule(Runnable run, long delay, TimeUnit unit);

        public e.a.g.b_2 schedule(Runnable run) {
            return schedule(run, 0L, TimeUnit.NANOSECONDS);
        }

        public e.a.g.b_2 schedulePeriodically(final Runnable run,
                                              final long initialDelay, final long period, final TimeUnit unit) {
            // first receives the initial schedule's disposable, while later runs hand theirs to
            // sfirst, which is what the caller gets.
            final e_2 first = new e_2();
            final e_2 sfirst = new e_2(first);

            final Runnable decoratedRun = e.a.l.a_2.a(run);

            final long periodInNanoseconds = unit.toNanos(period);
            final long firstNowNanoseconds = now(TimeUnit.NANOSECONDS);
            final long firstStartInNanoseconds = firstNowNanoseconds + unit.toNanos(initialDelay);

            PeriodicTask periodicTask = new PeriodicTask(firstStartInNanoseconds, decoratedRun, firstNowNanoseconds,
                    sfirst, periodInNanoseconds);

            e.a.g.b_2 d = schedule(periodicTask, initialDelay, unit);
            if (d == c_2.INSTANCE) {
                // the worker rejected the task
                return d;
            }
            first.a(d);

            return sfirst;
        }

        final class PeriodicTask implements Runnable, e.a.m.a_2 {
            final Runnable b;

            final e_2 c;

            final long d;

            long lastNowNanoseconds;
            long startInNanoseconds;
            long count;

            PeriodicTask(long firstStartInNanoseconds, Runnable decoratedRun, long firstNowNanoseconds,
                         e_2 sfirst, long periodInNanoseconds) {
                b = decoratedRun;
                c = sfirst;
                d = periodInNanoseconds;
                lastNowNanoseconds = firstNowNanoseconds;
                startInNanoseconds = firstStartInNanoseconds;
            }

            @Override
            public void run() {
                b.run();

                // When c.b() returns true, the task runs this once more but is not rescheduled.
                if (c.b()) {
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
                c.a(schedule(this, delay, TimeUnit.NANOSECONDS));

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

    static final class a_2 implements e.a.g.b_2, Runnable, e.a.m.a_2 {

        final Runnable b;
        final Worker c;

        @SuppressWarnings("unused") Thread runner;

        a_2(Runnable task, Worker worker) {
            this.b = task;
            this.c = worker;
        }

        @Override
        public void a() {
            if (runner == Thread.currentThread() && c instanceof f_2) {
                // don't cancel itself
                ((f_2)c).b();
            } else {
                c.a();
            }
        }

        @SuppressWarnings("unused")
        @Override
        public void run() {
            // Records the runner so a call to a() from inside the task takes the f_2 branch.
            // finally disposes even when the task throws.
            runner = Thread.currentThread();
            try {
                b.run();
            } finally {
                a();
                runner = null;
            }
        }
    }

    /**
     * Periodic task scheduled directly on a worker; disposing it or a failure
     * of the task disposes the worker.
     */
    static final class b_2 implements e.a.g.b_2, Runnable, e.a.m.a_2 {
        final Runnable b;
        final Worker c;

        volatile boolean disposed;

        b_2(Runnable task, Worker worker) {
            this.b = task;
            this.c = worker;
        }

        @Override
        public void a() {
            disposed = true;
            c.a();
        }

        @Override
        public void run() {
            // Skipped after disposal. A failure is reported, disposes the worker and is rethrown.
            if (!disposed) {
                try {
                    b.run();
                } catch (Throwable ex) {
                    e.a.h.b_2.b(ex);
                    c.a();
                    throw e.a.j.h.a_2.a(ex);
                }
            }
        }
    }
}
