package scheduler.hooks;

import f3.m_2;

import i3.d_2;

import java.util.concurrent.Callable;

/**
 * Optional global hooks. One replaces how a scheduler is created, the other wraps a created
 * scheduler. A null hook means pass-through.
 */
public final class SchedulerHooks {

	private static volatile d_2<Callable<m_2>, m_2> callableSchedulerHook;
	private static volatile d_2<m_2, m_2> schedulerHook;

	/**
	 * Any Throwable from the hook, checked or not, goes to h3.a_2.a and its result is thrown, so
	 * callers declare nothing.
	 */
	static <T, R> R applyFunction(d_2<T, R> f, T t) {
		try {
			return f.apply(t);
		} catch (Throwable ex) {
			throw h3.a_2.a(ex);
		}
	}

	static m_2 applyCallableHook(d_2<Callable<m_2>, m_2> handler, Callable<m_2> schedulerCall) {

		m_2 defaultScheduler = applyFunction(handler, schedulerCall);

		// A null result is rejected on both paths, the hooked one and the direct one.
		if (defaultScheduler == null) {
			throw new NullPointerException("Scheduler Callable returned null");
		}

		return defaultScheduler;
	}

	static m_2 callDirect(Callable<m_2> schedulerCall) {

		try {
			m_2 scheduler = schedulerCall.call();

			if (scheduler == null) {
				throw new NullPointerException("Scheduler Callable returned null");
			}

			return scheduler;
		} catch (Throwable t) {
			throw h3.a_2.a(t);
		}
	}

	public static m_2 createScheduler(Callable<m_2> schedulerCall) {

		if (schedulerCall == null) {
			throw new NullPointerException("scheduler == null");
		}

		// The volatile is read once into a local, so a concurrent change cannot make the null
		// check and the call see different hooks.
		d_2<Callable<m_2>, m_2> createViaHook = callableSchedulerHook;
		if (createViaHook == null) {
			return callDirect(schedulerCall);
		}
		return applyCallableHook(createViaHook, schedulerCall);
	}

	public static m_2 wrapScheduler(m_2 scheduler) {

		if (scheduler == null) {
			throw new NullPointerException("scheduler == null");
		}

		d_2<m_2, m_2> f = schedulerHook;
		if (f == null) {
			return scheduler;
		}
		return applyFunction(f, scheduler);
	}

}
