/*
 * Flattens nested iterables into one sequence, skipping the first start elements and then yielding
 * at most maxCount more. When an iterator moves to each inner iterable after the first, it
 * notifies this object's observers with that iterable, including during the skip.
 */
package com.qualara.utilities.collections;

import java.util.Iterator;
import java.util.Observable;

/**
 * Flattens <code>Iterable<Iterable<T>></code>
 *
 * @param <T>
 */
public final class FlatIterable<T> extends Observable implements Iterable<T> {

	private final Iterable<? extends Iterable<T>> nestedIterable;
	/**
	 * A value of -1 means no limit.
	 */
	private final long maxCount;
	private final long startItem;

	public FlatIterable(Iterable<? extends Iterable<T>> nested, long start,
			long maxCount) {
		this.nestedIterable = nested;
		this.maxCount = maxCount;
		this.startItem = start;
	}

	public Iterator<T> iterator() {
		return new Iterator<T>() {

			// Counts skipped elements too, so with start 2 and maxCount 3, hasNext turns false
			// when the count reaches 5.
			private long countT = 0l;

			// Caches current.hasNext(); null means it is not yet known, and next resets it.
			private Boolean hasNext = null;

			Iterator<? extends Iterable<T>> nestedIterator = nestedIterable
					.iterator();

			Iterator<T> current = nestedIterator.hasNext() ? nestedIterator
					.next().iterator() : null;

			// Handle case where start is greater than 0.
			{
				// Runs after the field initializers, so current is already set.
				for (long ignoredT = 0; ignoredT < startItem && this.hasNext(); ignoredT++) {
					this.next();
				}
			}

			public boolean hasNext() {

				if ((maxCount != -1) && countT >= (maxCount + startItem)) {
					return false;
				}

				if (current == null) {
					return false;
				}

				if (hasNext == null) {
					hasNext = current.hasNext();
				}

				if (!hasNext) {
					// Passes over empty inner iterables until one has an element or none remain.
					while (nestedIterator.hasNext()) {
						Iterable<T> iterable = nestedIterator.next();
						setChanged();
						notifyObservers(iterable);
						current = iterable.iterator();
						hasNext = current.hasNext();
						if (hasNext) {
							break;
						}
					}

				}

				return hasNext;
			}

			public T next() {
				if (current == null) {
					return null;
				}

				if (hasNext == null) {
					hasNext = current.hasNext();
				}

				if (!hasNext) {
					Iterable<T> iterable = nestedIterator.next();
					setChanged();
					notifyObservers(iterable);
					current = iterable.iterator();
				}

				countT++;

				hasNext = null;
				return current.next();
			}

			public void remove() {
				throw new UnsupportedOperationException("Cannot remove items");
			}
		};
	}
}
