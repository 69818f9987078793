package com.quadator.einsview.models;

/**
 * A user in the class. Status: 1 online, 2 asking for write access, 0 blocked, -1 offline, -2 not
 * known (as UsersAdapter shows them).
 */
public class User {

    private String id;
    private String userName;
    private int userStatus = 1;

    public User(String userName) {
        this.userName = userName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserName() {
        return userName;
    }

    public int getUserStatus() {
        return userStatus;
    }

    public void setUserStatus(int userStatus) {
        this.userStatus = userStatus;
    }

    /** Takes the status as the class host sends it: its number, or online/requested/blocked/offline. */
    public void setUserStatus(String status) {
        switch (status) {
            case "online": userStatus = 1; break;
            case "requested": userStatus = 2; break;
            case "blocked": userStatus = 0; break;
            case "offline": userStatus = -1; break;
            default:
                try {
                    userStatus = Integer.parseInt(status.trim());
                } catch (NumberFormatException e) {
                    userStatus = -2;
                }
        }
    }
}
