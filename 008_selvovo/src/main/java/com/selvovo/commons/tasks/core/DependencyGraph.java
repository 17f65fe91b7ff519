/*
 * Directed dependency graph that stores the full transitive closure for each element, so queries
 * read precomputed sets instead of walking edges. Each element gets a Node whose index is its
 * position in keys; children, descendants and ancestors are BitSets over those indices, and
 * getKeys turns a set back into elements. addDependency links two elements and then updates every
 * affected ancestor and descendant, while subgraphs copy nodes filtered to a kept set without
 * renumbering. getElements sorts with ElementComparator, which readObject recreates.
 */
package com.selvovo.commons.tasks.core;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Thread safe implementation as long as you don't update the dependencies once the graph has been shared with other
 * threads. The getters are all thread safe.
 */
public class DependencyGraph<T> implements IDependencyGraph<T>, Serializable {

    private static final long serialVersionUID = -7494524028675402996L;

    /**
     * Orders nulls first, then by ancestor count and index, so ancestors come before their
     * descendants. Both non-null elements must be in nodes.
     */
    private final class ElementComparator implements Comparator<T> {
        @Override
        public int compare(T a, T b) {
            if (a == null && b != null) {
                return -1;
            }

            if (b == null && a != null) {
                return 1;
            }
            if (a == null || a.equals(b)) {
                return 0;
            }

            Node aNode = nodes.get(a);
            Node bNode = nodes.get(b);
            // A descendant's ancestors contain each of its ancestor's ancestors plus that ancestor
            // itself, so without cycles the descendant has the larger count; ties such as siblings
            // fall back to insertion index.
            int byDepth = Integer.compare(aNode.ancestors.cardinality(), bNode.ancestors.cardinality());
            return byDepth != 0 ? byDepth : Integer.compare(aNode.index, bNode.index);
        }
    }

    private static class Node implements Serializable {
        private static final long serialVersionUID = -3133424251143695349L;
        private final int index;
        private final BitSet children = new BitSet();
        private final BitSet descendants = new BitSet();
        private final BitSet ancestors = new BitSet();

        public Node(int index) {
            this.index = index;
        }

        public boolean isDescendantOf(int index) {
            return ancestors.get(index);
        }

        public boolean isAncestorOf(int index) {
            return descendants.get(index);
        }

        public void addAncestor(Node node) {
            ancestors.set(node.index);
            ancestors.or(node.ancestors);
        }

        public void addDescendant(Node node) {
            children.set(node.index);
            descendants.set(node.index);
            descendants.or(node.descendants);
        }

        @Override
        public String toString() {
            return index + "";
        }

        /**
         * Each set is copied and ANDed with toKeep, so links to dropped elements vanish while
         * indirect links survive: with A to B to C and only A and C kept, A has no children but C
         * stays its descendant.
         */
        public Node subGraphNode(BitSet toKeep) {
            Node newNode = new Node(index);
            newNode.children.or(children);
            newNode.children.and(toKeep);

            newNode.descendants.or(descendants);
            newNode.descendants.and(toKeep);

            newNode.ancestors.or(ancestors);
            newNode.ancestors.and(toKeep);

            return newNode;
        }

    }

    private transient Comparator<T> comparator = new ElementComparator();

    /**
     * Package-visible so createSubGraph can fill another graph directly; in a subgraph, keys holds
     * null at dropped positions.
     */
    final Map<T, Node> nodes = new HashMap<T, Node>();
    final List<T> keys = new ArrayList<T>();

    /**
     * Without recreating it, comparator would stay null and getElements would sort by natural
     * ordering instead.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();

        // ElementComparator is not externalized
        comparator = new ElementComparator();
    }

    /**
     * from depends on dependsOn, so dependsOn is the parent. After linking, every ancestor of the
     * parent takes in its descendants and every descendant of the child takes in its ancestors.
     * E.g. addDependency(B, A) gives A index 0 and B index 1; addDependency(C, B) then gives C
     * index 2 and ancestors {0, 1}, and the first loop adds 2 to A's descendants. Repeating a pair
     * changes nothing.
     */
    public void addDependency(T from, T dependsOn) {
        Node parentNode = getOrCreateNode(dependsOn);
        Node childNode = getOrCreateNode(from);

        // add to nodes
        parentNode.addDescendant(childNode);
        childNode.addAncestor(parentNode);

        // for all ancestor nodes of parent children.or descendants
        for (int i = 0; i < parentNode.ancestors.size(); i++) {
            // size() is the BitSet's capacity, not its highest set bit, so the scan runs past the
            // last element where get returns false.
            if (parentNode.isDescendantOf(i)) {
                Node ancestorNode = getNode(i);
                ancestorNode.descendants.or(parentNode.descendants);
            }
        }

        // for all descendant node of child update ancestors
        for (int i = 0; i < childNode.descendants.size(); i++) {
            if (childNode.isAncestorOf(i)) {
                Node descendantNode = getNode(i);
                descendantNode.ancestors.or(childNode.ancestors);
            }
        }
    }

    protected Node getNode(int i) {
        return nodes.get(keys.get(i));
    }

    /**
     * method should be made synchronized if implementation changes to be mutable after creation
     */
    protected Node getOrCreateNode(T key) {
        // A new key is appended to keys and given that position as index; a known key returns its
        // existing node.
        Node node = nodes.get(key);
        if (null == node) {
            node = new Node(keys.size());
            keys.add(key);
            nodes.put(key, node);
        }
        return node;
    }

    @Override
    public List<T> getDirectDependants(T n) {
        Node node = nodes.get(n);
        if (node == null) {
            // missing from metric graph (probably those that have no dependants or ancestors)
            return Collections.emptyList();
        }
        return getKeys(node.children);
    }

    @Override
    public List<T> getAllDependants(T n) {
        Node node = nodes.get(n);
        if (node == null) {
            // missing from metric graph (probably those that have no dependants or ancestors)
            return Collections.emptyList();
        }
        return getKeys(node.descendants);
    }

    @Override
    public List<T> getAllAncestors(T n) {
        Node node = nodes.get(n);
        if (node == null) {
            // missing from metric graph (probably those that have no dependants or ancestors)
            return Collections.emptyList();
        }
        return getKeys(node.ancestors);
    }

    /** returns those in Graph without any ancestors (roots) */
    @Override
    public List<T> getRoots() {
        // Only elements added through a dependency or kept in a subgraph are present; the order
        // follows the HashMap.
        List<T> roots = new ArrayList<T>();
        for (Map.Entry<T, Node> e : nodes.entrySet()) {
            T key = e.getKey();
            Node node = e.getValue();
            if (node.ancestors.isEmpty()) {
                roots.add(key);
            }
        }
        return roots;
    }

    @Override
    public List<T> getAllParents() {
        // A node counts when it has any descendant; in a subgraph that can hold even though every
        // direct child was dropped.
        List<T> nonLeaves = new ArrayList<T>();
        for (Map.Entry<T, Node> entry : nodes.entrySet()) {
            T key = entry.getKey();
            Node node = entry.getValue();
            if (!node.descendants.isEmpty()) {
                nonLeaves.add(key);
            }
        }
        return nonLeaves;
    }

    @Override
    public boolean dependsOn(T a, T b) {
        // True when b is a direct or indirect prerequisite of a; an element unknown to the graph
        // depends on nothing.
        Node aNode = nodes.get(a);
        Node bNode = nodes.get(b);
        if (aNode == null || bNode == null) {
            return false;
        }
        return aNode.isDescendantOf(bNode.index);
    }

    protected List<T> getKeys(BitSet indices) {
        List<T> result = new ArrayList<T>();
        for (int i = 0; i < indices.size(); i++) {
            if (indices.get(i)) {
                result.add(keys.get(i));
            }
        }

        return result;
    }

    protected <S extends DependencyGraph<T>> S createSubGraph(S emptyGraph, List<T> elements) {
        Set<T> elementSet = new HashSet<T>(elements);
        return createSubGraph(emptyGraph, elementSet);
    }

    /**
     * emptyGraph must start with no keys, because one key or null is appended per position so that
     * copied indices still match. E.g. keys A, B, C with only A and C kept give A, null, C.
     * Elements of elementSet not in this graph are ignored.
     */
    protected <S extends DependencyGraph<T>> S createSubGraph(S emptyGraph, Set<T> elementSet) {

        BitSet toKeep = new BitSet(keys.size());
        for (int i = 0; i < keys.size(); i++) {
            T key = keys.get(i);
            if (elementSet.contains(key)) {
                toKeep.set(i);
            }
        }

        for (int i = 0; i < keys.size(); i++) {
            T key = keys.get(i);
            if (toKeep.get(i)) {
                emptyGraph.keys.add(key);
                emptyGraph.nodes.put(key, nodes.get(key).subGraphNode(toKeep));
            } else {
                emptyGraph.keys.add(null);
            }
        }

        return emptyGraph;
    }

    @Override
    public DependencyGraph<T> subGraph(List<T> elements) {
        DependencyGraph<T> emptyGraph = new DependencyGraph<T>();
        return createSubGraph(emptyGraph, elements);
    }

    @Override
    public DependencyGraph<T> subGraph(Set<T> elementSet) {
        DependencyGraph<T> emptyGraph = new DependencyGraph<T>();
        return createSubGraph(emptyGraph, elementSet);
    }

    @Override
    public List<T> getElements() {
        // Nulls left by a subgraph are skipped before sorting, so ElementComparator meets only
        // keys present in nodes.
        List<T> elements = new ArrayList<T>();
        for (T key : keys) {
            if (key != null) {
                elements.add(key);
            }
        }
        Collections.sort(elements, comparator);
        return elements;
    }

}
