package com.qualara.utilities.collections;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Toolkit for making syntactic sugar around Iterables
 * 
 * 
 */
public class IterableUtils {
	
	/**
	 * Flattens nested iterables into a single iterable.
	 * 
	 * @param nested
	 *            iterable of iterables
	 * @return flattened iterable
	 */
	public static <T> Iterable<T> flatIterable(final Iterable<? extends Iterable<T>> nested) {
		// Unlike FlatIterable, this has no item window and notifies no observers.
		return new Iterable<T>() {
			
			@Override
			public Iterator<T> iterator() {		
				return new Iterator<T>() {
				
					Iterator<? extends Iterable<T>> nestedIt = nested.iterator(); 
					Iterator<T> current = nestedIt.hasNext() ? nestedIt.next().iterator() : null;
					@Override
					public boolean hasNext() {
						if(current==null){
							return false;
						}
						// Moves past every exhausted inner iterable.
						while (!current.hasNext() && nestedIt.hasNext()) {
							current = nestedIt.next().iterator();
						}
						return current.hasNext();
					}
					
					@Override
					public T next() {
						// With no inner iterables at all, next returns null rather than throwing.
						if(current==null){
							return null;
						}
						while (!current.hasNext()) {
							current = nestedIt.next().iterator();
						}
						return current.next();
					}
					
					@Override
					public void remove() {
						throw new UnsupportedOperationException();	
					}
				};
			}
		};
	}
	
    /**
     * Copies the values into a new list
     * 
     * @param <T>
     *            value type
     * @param value
     *            cast the array to list
     * @return result list
     */
    public static <T> List<T> asList(T... value) {
        // Returns a new ArrayList, so unlike Arrays.asList it can grow and is detached from the
        // array.
        List<T> l = new ArrayList<T>();
        for (T t : value) {
            l.add(t);
        }
        return l;
    }

    /**
     * Copies the values into a new set
     * 
     * @param <T>
     *            value type
     * @param value
     *            cast the array to set
     * @return result set
     */
    public static <T> Set<T> asSet(T... value) {
        Set<T> l = new HashSet<T>();
        // A null array gives an empty set, and duplicate values collapse.
        if(value!=null){
            for (T t : value) {
                l.add(t);
            }
        }
        return l;
    }

    /**
     * Convert a collection to a String by joining it together with commas ",".
     * 
     * @param col
     *            Collection to be converted.
     * @return A String containing the elements in the collection. For example, a List containing Strings "a","b","c"
     *         would return "a,b,c" as a String.
     */
    public static <T> String mkString(Iterable<T> col) {
        StringBuilder sb = new StringBuilder();
        int i = 0;
        for (T t : col) {
            if(i > 0){
                sb.append(",");
            }
            // Values are not escaped, so one holding a comma is indistinguishable from two. An
            // empty iterable gives an empty string.
            sb.append(t.toString());
            i++;
        }
        return sb.toString();
    }

    /**
     * Concatenates two iterables
     * 
     * @param left
     *            iterable
     * @param right
     *            iterable
     * @return concatenated result iterable
     */
    public static <T> Iterable<T> concat(Iterable<T> left, Iterable<T> right) {
        // Both inputs are copied at call time, so later changes to them are not reflected.
        List<T> res = new ArrayList<T>();

        for (T t : left) {
            res.add(t);
        }

        for (T t : right) {
            res.add(t);
        }

        return res;
    }

    /**
     * Make the reverse iterable
     * 
     * @param in
     *            input iterable
     * @param <T>
     *            type of the iterator
     * @return the reverse iterable
     */
    public static <T> Iterable<T> reverse(Iterable<T> in) {
        // The snapshot is taken now, and each iterator starts again from the last element.
        final List<T> list = new ArrayList<T>();

        for (T t : in) {
            list.add(t);
        }

        return new Iterable<T>() {
            public Iterator<T> iterator() {
                return new Iterator<T>() {
                	
                    int pos = list.size()-1;

                    public boolean hasNext() {
                        return pos >= 0;
                    }

                    public T next() {
                        // Past the first element this asks for index -1, which ArrayList rejects
                        // with IndexOutOfBoundsException.
                        return list.get(pos--);
                    }

                    // remove does nothing.
                    public void remove() {

                    }
                };
            }
        };
    }
}
