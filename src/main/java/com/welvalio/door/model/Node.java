/*
 * Plain holder for one node in a hierarchy: id, name, depth level and a sub-node marker, with
 * chainable setters.
 */
package com.welvalio.door.model;

public class Node {
    /**
     * Kept as a string rather than a boolean, so callers must compare text to learn whether
     * sub-nodes exist.
     */
    private String haveSubNode;
    private int level;
    private String nodeId;
    private String nodeName;

    public String getHaveSubNode() {
        return haveSubNode;
    }

    public int getLevel() {
        return level;
    }

    public String getNodeId() {
        return nodeId;
    }

    public String getNodeName() {
        return nodeName;
    }

    public Node setHaveSubNode(String haveSubNode) {
        this.haveSubNode = haveSubNode;
        return this;
    }

    public Node setLevel(int level) {
        this.level = level;
        return this;
    }

    public Node setNodeId(String nodeId) {
        this.nodeId = nodeId;
        return this;
    }

    public Node setNodeName(String nodeName) {
        this.nodeName = nodeName;
        return this;
    }
}
