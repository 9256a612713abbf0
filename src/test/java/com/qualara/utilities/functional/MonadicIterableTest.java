/*
 * Checks that MonadicIterable gives map, flatMap and filter results in source order.
 * IterableUtils.mkString is used to compare them, and the expected strings show that it joins
 * elements with commas.
 */
package com.qualara.utilities.functional;

import static org.junit.Assert.assertEquals;

import com.qualara.utilities.collections.IterableUtils;

import java.util.Arrays;

import org.junit.Test;

public class MonadicIterableTest {

	@Test
	public void mapFlatMapFilter() {
		MonadicIterable<Integer> in = new MonadicIterable<Integer>(Arrays.asList(1, 2, 3));
		Iterable<String> mapped = in.map(new Function1<Integer, String>() {
			public String apply(Integer x) {
				return "n" + x;
			}
		});
		assertEquals("n1,n2,n3", IterableUtils.mkString(mapped));
		// Each element yields two values, and flatMap joins the inner lists in turn, so 1,2,3
		// becomes 1,10,2,20,3,30.
		Iterable<Integer> flat = in.flatMap(new Function1<Integer, Iterable<Integer>>() {
			public Iterable<Integer> apply(Integer x) {
				return Arrays.asList(x, x * 10);
			}
		});
		assertEquals("1,10,2,20,3,30", IterableUtils.mkString(flat));
		Iterable<Integer> odd = in.filter(new Function1<Integer, Boolean>() {
			public Boolean apply(Integer x) {
				return x % 2 == 1;
			}
		});
		assertEquals("1,3", IterableUtils.mkString(odd));
	}
}
