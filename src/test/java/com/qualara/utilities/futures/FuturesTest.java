/*
 * Tests Futures, Promise and FutureOps against a two-thread pool made per test instance and shut
 * down after each test. The helpers build a future that sleeps and then yields a value, a future
 * already failed through a promise, and a way to capture the exception that await throws. The
 * tests cover chaining map, flatMap, recover, zip, filter and fallbackTo, order kept by sequence,
 * how a failure passes through each combinator, and that a promise keeps only its first
 * completion.
 */
package com.qualara.utilities.futures;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.qualara.utilities.functional.Function0;
import com.qualara.utilities.functional.Function1;
import com.qualara.utilities.functional.Tuple2;

import java.util.Arrays;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;

public class FuturesTest {

	private final ExecutorService executor = Executors.newFixedThreadPool(2);
	private final Futures futures = Futures.make(executor);
	private final FutureOps ops = new FutureOps(futures);
	private final RuntimeException boom = new IllegalStateException("boom");

	@After
	public void shutdown() {
		executor.shutdownNow();
	}

	private <T> Future<T> later(final T value, final long millis) {
		return futures.future(new Function0<T>() {
			public T apply() {
				// apply declares no checked exceptions, so the InterruptedException from sleep is
				// rethrown wrapped in an IllegalStateException.
				try {
					Thread.sleep(millis);
				} catch (InterruptedException e) {
					throw new IllegalStateException(e);
				}
				return value;
			}
		});
	}

	private <T> Future<T> failed(Throwable t) {
		Promise<T> p = futures.promise();
		p.fail(t);
		return p.future();
	}

	/**
	 * Returns the RuntimeException that await throws within two seconds; a future that completes
	 * normally reaches the AssertionError and fails the test.
	 */
	private Throwable failureOf(Future<?> f) {
		try {
			ops.await(f, 2, TimeUnit.SECONDS);
		} catch (RuntimeException e) {
			return e;
		}
		throw new AssertionError("did not fail");
	}

	private static <T> Function1<T, T> identity() {
		return new Function1<T, T>() {
			public T apply(T arg) {
				return arg;
			}
		};
	}

	@Test
	public void futureOnExecutorChains() {
		// Trace: 20 maps to 21, flatMap gives 42 after a further delay, recover is not used
		// because nothing failed, zip pairs 42 with a, and filter keeps the pair because its first
		// value is 42.
		Future<Tuple2<Integer, String>> f = later(20, 50).map(new Function1<Integer, Integer>() {
			public Integer apply(Integer x) {
				return x + 1;
			}
		}).flatMap(new Function1<Integer, Future<Integer>>() {
			public Future<Integer> apply(Integer x) {
				return later(x * 2, 10);
			}
		}).recover(new Function1<Throwable, Integer>() {
			public Integer apply(Throwable t) {
				return -1;
			}
		}).zip(futures.keptPromise("a").future()).filter(new Function1<Tuple2<Integer, String>, Boolean>() {
			public Boolean apply(Tuple2<Integer, String> t) {
				return t._1() == 42;
			}
		});
		Tuple2<Integer, String> t = ops.await(f, 2, TimeUnit.SECONDS);
		assertEquals(Integer.valueOf(42), t._1());
		assertEquals("a", t._2());
		assertTrue(f.isCompleted());
		assertEquals(Integer.valueOf(7), ops.await(this.<Integer>failed(boom).recover(new Function1<Throwable, Integer>() {
			public Integer apply(Throwable t) {
				return 7;
			}
		}), 1, TimeUnit.SECONDS));
		assertEquals(Integer.valueOf(3), ops.await(this.<Integer>failed(boom).fallbackTo(later(3, 10)), 1, TimeUnit.SECONDS));
	}

	@Test
	public void sequenceKeepsOrderAndAwaitEnds() {
		// The first future finishes last (100 ms against 10 ms), yet sequence yields 1,2,3, so
		// results follow list order rather than completion order.
		List<Future<Integer>> in = Arrays.asList(later(1, 100), futures.keptPromise(2).future(), later(3, 10));
		assertEquals(Arrays.asList(1, 2, 3), ops.await(ops.sequence(in), 2, TimeUnit.SECONDS));
		assertSame(boom, failureOf(failed(boom)));
		// A promise that is never completed makes await time out, and the test expects a
		// RuntimeException whose cause is an IllegalStateException.
		Throwable timeout = failureOf(futures.promise().future());
		assertTrue(timeout.getCause() instanceof IllegalStateException);
	}

	@Test
	public void failureOfACompletingFuturePassesOn() {
		Promise<Integer> p = futures.promise();
		Future<Integer> flat = p.future().flatMap(new Function1<Integer, Future<Integer>>() {
			public Future<Integer> apply(Integer x) {
				return failed(boom);
			}
		});
		// Both derived futures are built before p completes, so the failure must still pass on
		// when the source later succeeds.
		Future<Tuple2<Integer, Object>> zipped = p.future().zip(failed(boom));
		p.success(1);
		assertSame(boom, failureOf(flat));
		assertSame(boom, failureOf(zipped));

		Promise<Integer> first = futures.promise();
		// When both futures fail, the fallback's failure boom is reported, not the first future's
		// IllegalArgumentException.
		Future<Integer> fallback = first.future().fallbackTo(this.<Integer>failed(boom));
		first.fail(new IllegalArgumentException());
		assertSame(boom, failureOf(fallback));

		List<Promise<Integer>> ps = Arrays.asList(futures.<Integer>promise(), futures.<Integer>promise(), futures.<Integer>promise());
		Future<Iterable<Integer>> seq = ops.sequence(Arrays.asList(ps.get(0).future(), ps.get(1).future(), ps.get(2).future()));
		ps.get(0).success(1);
		// One failed element fails the whole sequence, even though the other two succeed.
		ps.get(1).fail(boom);
		ps.get(2).success(3);
		assertSame(boom, failureOf(seq));
	}

	@Test
	public void filterFailsWithTheFailure() {
		Function1<Integer, Boolean> positive = new Function1<Integer, Boolean>() {
			public Boolean apply(Integer x) {
				return x > 0;
			}
		};
		Promise<Integer> pending = futures.promise();
		Future<Integer> filtered = pending.future().filter(positive);
		pending.fail(boom);
		assertSame(boom, failureOf(filtered));
		assertSame(boom, failureOf(this.<Integer>failed(boom).filter(positive)));
		// An exception thrown by the predicate becomes the failure of the filtered future.
		assertSame(boom, failureOf(later(1, 10).filter(new Function1<Integer, Boolean>() {
			public Boolean apply(Integer x) {
				throw boom;
			}
		})));
		// A value that the predicate rejects fails the future with NoSuchElementException.
		assertTrue(failureOf(later(-1, 10).filter(positive)) instanceof NoSuchElementException);
	}

	@Test
	public void firstCompletionStays() {
		Promise<Integer> p = futures.promise();
		// success and fail return true only for the call that completes the promise; later calls
		// return false and leave the first result in place.
		assertTrue(p.success(1));
		assertFalse(p.success(2));
		assertFalse(p.fail(boom));
		assertTrue(p.isComitted());
		assertEquals(Integer.valueOf(1), ops.await(p.future().map(FuturesTest.<Integer>identity()), 1, TimeUnit.SECONDS));

		Promise<Integer> q = futures.promise();
		assertTrue(q.fail(boom));
		assertFalse(q.fail(new IllegalArgumentException()));
		assertSame(boom, failureOf(q.future().map(FuturesTest.<Integer>identity())));
	}

	@Test
	public void keptPromiseCannotBeCompletedAgain() {
		// keptPromise is already completed with 5, so both completion attempts are refused.
		Promise<Integer> kept = futures.keptPromise(5);
		assertFalse(kept.success(6));
		assertFalse(kept.fail(boom));
		assertEquals(Integer.valueOf(5), ops.await(kept.future(), 1, TimeUnit.SECONDS));
		assertTrue(failureOf(kept.future().filter(new Function1<Integer, Boolean>() {
			public Boolean apply(Integer x) {
				return false;
			}
		})) instanceof NoSuchElementException);
	}
}
