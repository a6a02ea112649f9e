/*
 * Plain user record with id, name, age, level and tag fields, not wrapped in a packet type.
 */
package app.dto;

import annotation.SerialName;

public class UserInfo {
    @SerialName("")
    public String uid;
    @SerialName("")
    public String userName;
    @SerialName("")
    public int userAge;
    @SerialName("")
    public int userLevel;
    @SerialName("")
    public String tag;
}
