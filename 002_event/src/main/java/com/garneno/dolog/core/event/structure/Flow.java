/*
 * Places an event as a scene plus a node within that scene, both plain strings that may be null.
 * The nested Builder collects the two values fluently, and build() passes them to the two-argument
 * constructor, giving a new Flow on each call.
 */
package com.garneno.dolog.core.event.structure;

public class Flow {


    /**
     * 场景值 ，用来标识预设场景,如订单场景，账号场景等
     */
    private String scene;


    /**
     * 节点值 ,瞬时对象下的节点，如订单的创建，完成等
     */
    private String node;

    public String getScene() {
        return scene;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public String getNode() {
        return node;
    }

    public void setNode(String node) {
        this.node = node;
    }
    public Flow() {
    }

    public Flow(String scene, String node) {
        this.scene = scene;
        this.node = node;
    }

    /**
     * A null scene prints as scene='null', which reads the same as the literal text null.
     */
    @Override
    public String toString() {
        return "Flow{" +
                "scene='" + scene + '\'' +
                ", node='" + node + '\'' +
                '}';
    }

    public static class Builder {

        private String scene;

        private String node;

        public Builder() {
        }

        public Builder scene(String scene) {
            this.scene = scene;
            return this;
        }

        public Builder node(String node) {
            this.node = node;
            return this;
        }

        public Flow build() {
            return new Flow(scene, node);
        }

    }
}
