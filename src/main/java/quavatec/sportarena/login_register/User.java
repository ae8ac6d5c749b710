/*
 * Holds the logged-in user's details as plain fields with getters and setters, and each field
 * stays null until it is set. sessionExpiryDate has a setter but no getter, so it cannot be read
 * back through this class.
 */
package quavatec.sportarena.login_register;

import java.util.Date;

/** The logged-in user, as SessionHandler reads it from the session. */
public class User {
    private String id;
    private String login;
    private String email;
    private String displayName;
    private String avatar;
    private String token;
    private Date sessionExpiryDate;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getLogin() { return login; }
    public void setLogin(String login) { this.login = login; }
    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }
    public String getDisplayName() { return displayName; }
    public void setDisplayName(String displayName) { this.displayName = displayName; }
    public String getAvatar() { return avatar; }
    public void setAvatar(String avatar) { this.avatar = avatar; }
    public String getToken() { return token; }
    public void setToken(String token) { this.token = token; }
    public void setSessionExpiryDate(Date sessionExpiryDate) { this.sessionExpiryDate = sessionExpiryDate; }
}
