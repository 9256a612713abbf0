/*
 * Wraps an Iterable with eager map, flatMap and filter. Each of these walks the whole source once,
 * collects the results into a new ArrayList and wraps that list, so later changes to the source do
 * not reach the result. Iteration goes straight to the wrapped Iterable.
 */
package com.qualara.utilities.functional;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MonadicIterable<T> implements Iterable<T> 
{
    private Iterable<T> it;
    public MonadicIterable(final Iterable<T> it) { this.it = it; }

    public <B> MonadicIterable<B> map( final Function1<T,B> f ) {
        List<B> l = new ArrayList<B>();
        for( T t : it )
            l.add(f.apply(t));
        return new MonadicIterable<B>( l );
    }

    public <B> Iterable<B> flatMap( final Function1<T,Iterable<B>> f ) {
        List<B> l = new ArrayList<B>();
        for( T t : it ) {
            Iterable<B> applied = f.apply(t);
            for( B b : applied )
                l.add(b);
        }
        return new MonadicIterable<B>( l );
    }

    public Iterable<T> filter( final Function1<T,Boolean> f ) {
        List<T> l = new ArrayList<T>();
        for( T t : it )
            if( f.apply(t) )
                l.add(t);
        return new MonadicIterable<T>( l );
    }

    public Iterator<T> iterator() { return it.iterator(); }
}
