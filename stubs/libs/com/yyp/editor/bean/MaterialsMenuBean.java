/*
 * Stand-in for the rich editor's MaterialsMenuBean: one item of the materials menu.
 */
package com.yyp.editor.bean;

public class MaterialsMenuBean {
    public enum MenuId {
        LOCAL_IMAGE, LOCAL_VIDEO, EMOJI
    }

    private final MenuId id;
    private final String name;

    public MaterialsMenuBean(MenuId id, String name) {
        this.id = id;
        this.name = name;
    }

    public MenuId getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
