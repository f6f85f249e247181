/*
 * Holds a titled group of icons. Each nested Icon has a name, an id, a show flag and a redNumSize
 * count, and every field has both a getter and a setter.
 */
package com.ralrevia.salesmanagement.entity;

import java.util.List;

public class IconEntity {
    private String title;
    private List<Icon> iconList;

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public List<Icon> getIconList() { return iconList; }
    public void setIconList(List<Icon> iconList) { this.iconList = iconList; }

    public static class Icon {
        private String name;
        private int id;
        private boolean show;
        /**
         * show and redNumSize are mutable, so a caller can change an icon's visibility or count in
         * place without rebuilding the group, and values are stored exactly as given.
         */
        private int redNumSize;

        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public int getId() { return id; }
        public void setId(int id) { this.id = id; }
        public boolean isShow() { return show; }
        public void setShow(boolean show) { this.show = show; }
        public int getRedNumSize() { return redNumSize; }
        public void setRedNumSize(int redNumSize) { this.redNumSize = redNumSize; }
    }
}
