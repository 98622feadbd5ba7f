/*
 * Lets optional global hooks replace RxJava schedulers when they are created and when they are
 * wrapped. createScheduler either calls the supplied Callable itself or passes it to
 * callableSchedulerHook, and wrapScheduler passes a scheduler through schedulerHook or returns it
 * unchanged. Checked exceptions from a hook or callable are rethrown unchecked through
 * Exceptions.propagate.
 */
package scheduler.hooks;

import io.reactivex.rxjava3.core.Scheduler;

import io.reactivex.rxjava3.functions.Function;

import java.util.concurrent.Callable;
import io.reactivex.rxjava3.exceptions.Exceptions;

public final class SchedulerHooks {

	private static volatile Function<Callable<Scheduler>, Scheduler> callableSchedulerHook;
	private static volatile Function<Scheduler, Scheduler> schedulerHook;

	/**
	 * Any Throwable from the hook, checked or not, goes to Exceptions.propagate and its result is
	 * thrown, so callers declare nothing.
	 */
	static <T, R> R applyFunction(Function<T, R> f, T t) {
		try {
			return f.apply(t);
		} catch (Throwable ex) {
			throw Exceptions.propagate(ex);
		}
	}

	/**
	 * Rejects a null scheduler from the hook with a NullPointerException, as callDirect does for
	 * the Callable, so createScheduler never returns null.
	 */
	static Scheduler applyCallableHook(Function<Callable<Scheduler>, Scheduler> handler, Callable<Scheduler> schedulerCall) {

		Scheduler defaultScheduler = applyFunction(handler, schedulerCall);

		if (defaultScheduler == null) {
			throw new NullPointerException("Scheduler Callable returned null");
		}

		return defaultScheduler;
	}

	/**
	 * The NullPointerException thrown for a null result is caught below as well;
	 * Exceptions.propagate rethrows unchecked exceptions unchanged, so the caller still sees it.
	 */
	static Scheduler callDirect(Callable<Scheduler> schedulerCall) {

		try {
			Scheduler scheduler = schedulerCall.call();

			if (scheduler == null) {
				throw new NullPointerException("Scheduler Callable returned null");
			}

			return scheduler;
		} catch (Throwable t) {
			throw Exceptions.propagate(t);
		}
	}

	public static Scheduler createScheduler(Callable<Scheduler> schedulerCall) {

		if (schedulerCall == null) {
			throw new NullPointerException("scheduler == null");
		}

		// The volatile field is read once into a local, so the null check and the call use the
		// same hook even if another thread changes it meanwhile.
		Function<Callable<Scheduler>, Scheduler> createViaHook = callableSchedulerHook;
		if (createViaHook == null) {
			return callDirect(schedulerCall);
		}
		return applyCallableHook(createViaHook, schedulerCall);
	}

	public static Scheduler wrapScheduler(Scheduler scheduler) {

		if (scheduler == null) {
			throw new NullPointerException("scheduler == null");
		}

		Function<Scheduler, Scheduler> f = schedulerHook;
		if (f == null) {
			return scheduler;
		}
		return applyFunction(f, scheduler);
	}

}
