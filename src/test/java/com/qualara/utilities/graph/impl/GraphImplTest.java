/*
 * Tests GraphImpl and PropertyGraphImpl as graphs that are not changed in place: connect and
 * updateVertex return new graphs, and older graphs are read again to show they are unchanged. It
 * checks neighbour and edge queries, counts, roots and leaves, replacing a vertex found by
 * equality, and that updating a PropertyGraphImpl keeps its type and its property lookup.
 */
package com.qualara.utilities.graph.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.qualara.utilities.collections.IterableUtils;
import com.qualara.utilities.collections.Props;
import com.qualara.utilities.graph.Graph;
import com.qualara.utilities.graph.PropertyGraph;

import java.util.Arrays;

import org.junit.Test;

public class GraphImplTest {

	@Test
	public void connectAndUpdateLeaveTheOldGraph() {
		GraphImpl<String, String> empty = new GraphImpl<String, String>();
		GraphImpl<String, String> ab = empty.connect("a", "b", "ab");
		GraphImpl<String, String> abc = ab.connect("b", "c", "bc");
		assertEquals(0, empty.getVertexCount());
		// In ab, b is only an edge target, and its outgoing count is -1 rather than 0.
		assertEquals(-1, ab.getNumberOfOutgoingVertices("b"));
		assertEquals("c", IterableUtils.mkString(abc.getOutgoingVertices("b")));
		assertEquals("a", IterableUtils.mkString(abc.getIncomingVertices("b")));
		assertEquals("bc", IterableUtils.mkString(abc.getOutgoingEdges("b")));
		assertEquals("ab", IterableUtils.mkString(abc.getIncommingEdges("b")));
		assertEquals(1, abc.getNumberOfIncomingVertices("c"));
		assertEquals(Arrays.asList("a"), abc.getAllRoots());
		assertEquals(Arrays.asList("c"), abc.getAllLeaves());

		// An equal vertex that is not the stored instance.
		Graph<String, String> axc = abc.updateVertex(new String("b"), "x");
		assertEquals("x", IterableUtils.mkString(axc.getOutgoingVertices("a")));
		assertEquals("c", IterableUtils.mkString(axc.getOutgoingVertices("x")));
		assertEquals("ab", IterableUtils.mkString(axc.getIncommingEdges("x")));
		assertNull(axc.getIncomingVertices("b"));
		// abc is unchanged: a still points to b, and c still comes from b.
		assertEquals("b", IterableUtils.mkString(abc.getOutgoingVertices("a")));
		assertEquals("b", IterableUtils.mkString(abc.getIncomingVertices("c")));
	}

	@Test
	public void vertexCountIncludesLeaves() {
		GraphImpl<String, String> ab = new GraphImpl<String, String>().connect("a", "b", "ab");
		// Both ends of an edge count, so one edge gives 2 vertices and a second edge to a new
		// vertex gives 3.
		assertEquals(2, ab.getVertexCount());
		assertEquals(3, ab.connect("b", "c", "bc").getVertexCount());
	}

	@Test
	public void propertyGraphKeepsItsType() {
		Props web = new Props.Builder().set("kind", "web").build();
		Props db = new Props.Builder().set("kind", "db").build();
		// cache sets kind to both db and cache, so it still matches a lookup of kind db after it
		// replaces db.
		Props cache = new Props.Builder().set("kind", "db", "cache").build();
		Props uses = new Props.Builder().set("rel", "uses").build();
		PropertyGraph g = new PropertyGraphImpl().connect(web, db, uses);
		assertEquals(Arrays.asList(db), g.allVerticesWith("kind", "db"));
		PropertyGraph moved = g.updateVertex(db, cache);
		assertTrue(moved instanceof PropertyGraphImpl);
		assertEquals(Arrays.asList(cache), moved.allVerticesWith("kind", "db"));
		assertEquals(Arrays.asList(web), moved.allVerticesWith("kind", "web"));
		assertEquals(Arrays.asList(db), g.allVerticesWith("kind", "db"));
	}
}
