/*
 * Mutable tree node that is serialised to JSON for a page tree widget. Callers build the tree
 * top-down: they create nodes and attach each one to its parent with addChildren. There is no
 * setter for the children list.
 */
package com.mirevio.pdp.common.bean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * EasyUI 树节点，序列化为 JSON：id、text、iconCls、checked、attributes、children
 */
public class TreeNode {

    private String id;

    private String text;

    private String iconCls;

    /**
     * Primitive, so it is always serialised and defaults to false.
     */
    private boolean checked;

    private Map<String, String> attributes;

    /** 没有子节点时为null */
    private List<TreeNode> children;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getIconCls() {
        return iconCls;
    }

    public void setIconCls(String iconCls) {
        this.iconCls = iconCls;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public Map<String, String> getAttributes() {
        return attributes;
    }

    public void setAttributes(Map<String, String> attributes) {
        this.attributes = attributes;
    }

    public List<TreeNode> getChildren() {
        return children;
    }

    /**
     * 添加子节点，首次添加时创建子节点集合
     */
    public void addChildren(TreeNode child) {
        // Creating the list lazily keeps children null on leaves, as the field comment describes.
        // Adding the same node twice lists it twice.
        if (children == null) {
            children = new ArrayList<TreeNode>();
        }
        children.add(child);
    }
}
