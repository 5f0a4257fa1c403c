package com.quanebex.advertcontrol.bean;

/**
 * The logged-in user as the server's login reply gives it; head is a path under PROJECT_URL.
 * The static user is null while logged out.
 */
public class UserBean {
    /**
     * One shared user for the whole app. Logout clears it with setUser(null).
     */
    private static UserBean user;

    /**
     * Gson fills these from the login reply, so the names must match the reply's keys.
     */
    private String token;
    private String username;
    private String head;
    private String phone;

    public static UserBean getUser() {
        return user;
    }

    public static void setUser(UserBean user) {
        UserBean.user = user;
    }

    public String getToken() {
        return token;
    }

    public String getUsername() {
        return username;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }
}
