/*
 * Holds a read-only login reply: a token, a user id, a user name and a map of menu entries keyed
 * by string. The map's values are plain Objects, so callers must cast them.
 */
package com.ralrevia.salesmanagement.entity;

import java.util.Map;

public class LoginInfo {
    private String token;
    private int userId;
    private String userName;
    private Map<String,Object> menuInfoDtoMap;

    public String getToken() { return token; }
    public int getUserId() { return userId; }
    public String getUserName() { return userName; }
    public Map<String,Object> getMenuInfoDtoMap() { return menuInfoDtoMap; }
}
