package com.qualara.utilities.collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.junit.Test;

public class IterableUtilsTest {

	private static List<Integer> empty() {
		return Collections.<Integer> emptyList();
	}

	private static <T> List<T> drain(Iterable<T> it) {
		List<T> out = new ArrayList<T>();
		for (T t : it)
			out.add(t);
		return out;
	}

	@Test
	public void helpers() {
		List<List<Integer>> nested = Arrays.asList(Arrays.asList(1, 2), Arrays.asList(3));
		assertEquals(Arrays.asList(1, 2, 3), drain(IterableUtils.flatIterable(nested)));
		List<Integer> list = IterableUtils.asList(1, 2);
		list.add(3);
		assertEquals(Arrays.asList(1, 2, 3), list);
		assertEquals(new HashSet<Integer>(Arrays.asList(1, 2)), IterableUtils.asSet(1, 2, 1));
		assertEquals("a,b", IterableUtils.mkString(Arrays.asList("a", "b")));
		assertEquals(Arrays.asList(1, 2, 3), drain(IterableUtils.concat(Arrays.asList(1), Arrays.asList(2, 3))));
		assertEquals(Arrays.asList(3, 2, 1), drain(IterableUtils.reverse(Arrays.asList(1, 2, 3))));
	}

	@Test
	public void flatIterableWindowAndObservers() {
		List<List<Integer>> nested = Arrays.asList(Arrays.asList(1, 2), Arrays.asList(3), empty(), Arrays.asList(4, 5));
		final List<Object> notified = new ArrayList<Object>();
		FlatIterable<Integer> window = new FlatIterable<Integer>(nested, 1, 3);
		window.addObserver(new Observer() {
			public void update(Observable o, Object arg) {
				notified.add(arg);
			}
		});
		assertEquals(Arrays.asList(2, 3, 4), drain(window));
		assertEquals(Arrays.<Object> asList(Arrays.asList(3), empty(), Arrays.asList(4, 5)), notified);
		assertEquals(Arrays.asList(1, 2, 3, 4, 5), drain(new FlatIterable<Integer>(nested, 0, -1)));
	}

	@Test
	public void flatIterableSkipsEmptyInnerIterables() {
		List<List<Integer>> nested = Arrays.asList(Arrays.asList(1), empty(), empty(), Arrays.asList(2), empty());
		assertEquals(Arrays.asList(1, 2), drain(IterableUtils.flatIterable(nested)));
		Iterator<Integer> it = IterableUtils.flatIterable(Arrays.asList(empty(), empty(), Arrays.asList(7))).iterator();
		assertEquals(Integer.valueOf(7), it.next());
		assertFalse(it.hasNext());
	}
}
