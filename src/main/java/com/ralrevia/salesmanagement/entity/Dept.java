/*
 * Builds a department tree: each Dept holds its id and name, an optional parent id and name, its
 * child departments and the users in it, all read-only.
 */
package com.ralrevia.salesmanagement.entity;

import java.util.List;

public class Dept {
    private int id;
    private String name;
    /**
     * parentId is an Integer, so a top-level department can carry null rather than 0.
     */
    private Integer parentId;
    private String parentName;
    private List<Dept> children;
    private List<UserInfo> userInfos;

    public int getId() { return id; }
    public String getName() { return name; }
    public Integer getParentId() { return parentId; }
    public String getParentName() { return parentName; }
    public List<Dept> getChildren() { return children; }
    public List<UserInfo> getUserInfos() { return userInfos; }

    /**
     * UserInfo is a static nested class, so it can be created without an enclosing Dept instance.
     */
    public static class UserInfo {
        private int userId;
        private String userName;

        public int getUserId() { return userId; }
        public String getUserName() { return userName; }
    }
}
