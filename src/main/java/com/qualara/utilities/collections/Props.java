package com.qualara.utilities.collections;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

/**
 * Provide access to the immutable resource properties <br/>
 * 
 * <code>
 * <pre>
 * Builder builder = new Builder();
 * Props props = builder.setAll(Props.empty())
 *                      .set("color","red","white")
 *                      .set("color","black","yellow","green")
 *                      .build();
 * 
 * props.contains("color");
 * props.containsPair("color","red");
 * props.getValues("color");
 * props.iterator();
 * </pre>
 * </code>
 */
public class Props implements Iterable<String> {

    /**
     * Maps each name to a HashSet of values, so the values for a name have no duplicates and no
     * order.
     */
    private Map<String, Collection<String>> props = new HashMap<String, Collection<String>>();

    private Props() {
    }

    private Props(Map<String, Collection<String>> props) {
        // putAll copies only references, so the value sets stay shared with the source map.
        this.props.putAll(props);
    }

    /**
     * Creates a copy of the other properties
     */
    public Props(Props other) {
        // A null source gives empty props.
        if (other != null) {
            props.putAll(other.props);
        }
    }
    
    /**
     * @return empty props
     */
    public static Props empty() {
        return new Props();
    }

    /**
     * Map values
     * 
     * @param name
     *            property name
     * @return list of all values for the property name
     */
    public Collection<String> getValues(String name) {
        // A name that was never set has no values.
        Collection<String> l = props.get(name);
        return l == null ? Collections.<String> emptySet() : Collections.unmodifiableCollection(l);
    }

    /**
     * Map first value
     * 
     * @param name
     *            property name
     * @return first value for the property name
     */
    public String getFirstValue(String name) {
        Collection<String> l = props.get(name);
        if (l != null && l.size() > 0) {
            // Sets have no order, so the first value is whichever the set yields.
            return l.iterator().next();
        }
        return null;
    }

    /**
     * @param name
     *            property name
     * @return if the property name is defined or not
     */
    public boolean contains(String name) {
        return props.containsKey(name);
    }

    /**
     * @param name
     *            property name
     * @param value
     *            property value
     * @return returns true if the props contains name->value pair
     */
    public boolean containsPair(String name, String value) {
        Collection<String> l = props.get(name);
        if (l != null) {
            for (String v : l) {
                if (v.equals(value)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * @return iterator to iterate through property names
     */
    public Iterator<String> iterator() {
        // Names come in hash order.
        return props.keySet().iterator();
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((props == null) ? 0 : props.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        Props other = (Props) obj;
        if (props == null) {
            if (other.props != null)
                return false;
        } else if (!props.equals(other.props))
            return false;
        return true;
    }

    @Override
    public String toString() {
        return "Props [props=" + props + "]";
    }

    /**
     * Builder of the immutable Props
     */
    public static class Builder {
        private Map<String, Collection<String>> props = new HashMap<String, Collection<String>>();

        /**
         * Copy the props
         * 
         * @param props
         *            props to copy
         * @return builder
         */
        public Builder setAll(Props props) {
            // Replaces any existing values for each copied name instead of merging them. The
            // source's value sets are shared until set copies them.
            this.props.putAll(props.props);
            return this;
        }

        /**
         * Copy the props
         * 
         * @param props
         *            props to copy
         * @return builder
         */
        public Builder setAll(Map<String, Collection<String>> props) {
            this.props.putAll(props);
            return this;
        }

        /**
         * Set multiple values to the property name
         * 
         * @param name
         *            property name
         * @param value
         *            property values
         * @return property builder
         */
        public Builder set(String name, String... value) {
            // Merges into existing values rather than replacing them: set("color","red","white")
            // then set("color","black") gives red, white and black.
            return set(name, Arrays.asList(value));
        }

        /**
         * Adds collection of the value to the existing property values
         * 
         * @param name
         *            property name
         * @param value
         *            set of values
         * @return builder
         */
        public Builder set(String name, Collection<String> value) {
            // The values are copied first, so a set shared with a built Props stays as it is.
            Collection<String> l = props.get(name);
            l = (l == null) ? new HashSet<String>() : new HashSet<String>(l);
            props.put(name, l);
            l.addAll(value);
            return this;
        }

        /**
         * Build the immutable props
         * 
         * @return props configuration
         */
        public Props build() {
            // The built Props shares the value sets held here; set replaces a set rather than
            // adding into it, so later calls do not show in it.
            return new Props(props);
        }
    }
}
