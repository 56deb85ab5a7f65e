/*
 * Business-layer user with id, login data, profile fields, the aboutUser slot and two privacy
 * flags. It converts to and from DUser and travels between screens as a Parcelable. Conversion
 * from a DUser either drops the privacy flags (constructor) or keeps them
 * (convertWithPrivateSettings), and toDUser writes all ten fields back. The parcel layout and the
 * ten-argument constructor share one argument order.
 */
package com.alvidor.guitarsongbook.business.businessObjects;

import android.os.Parcel;
import android.os.Parcelable;

import com.alvidor.guitarsongbook.data.entity.DUser;

/**
 * Business-layer user. Unlike DUser, the constructors take the password before the username.
 */
public class User extends AbstractBusinessObject implements Parcelable {

    /**
     * Stays 0 for a user made with the two-argument login constructor.
     */
    private int id;
    private String email;
    private String password;
    private String username;
    private String firstName;
    private String lastName;
    private String city;
    /**
     * The friends-group edit screen keeps its "yes"/"no" membership flag here.
     */
    private String aboutUser;
    /**
     * Both flags default to false in every constructor except the ten-argument one.
     */
    private boolean privateName;
    private boolean privateEmail;

    /**
     * Login form: the login typed by the user (username or email) is kept as email, which is what
     * UserManager.verifyCredentials sends. Id is 0 and every other field is null.
     */
    public User(String email, String password) {
        this.email = email;
        this.password = password;
    }

    /**
     * Leaves both private flags false.
     */
    public User(int id, String email, String password, String username, String firstName, String lastName,
                String city, String aboutUser) {
        // Each field is assigned once and has no setter, so an instance only changes through the
        // fields themselves.
        this.id = id;
        this.email = email;
        this.password = password;
        this.username = username;
        this.firstName = firstName;
        this.lastName = lastName;
        this.city = city;
        this.aboutUser = aboutUser;
    }

    public User(int id, String email, String password, String username, String firstName, String lastName,
                String city, String aboutUser, boolean privateName, boolean privateEmail) {
        // Chains to the eight-argument constructor so that only the two flags are assigned here.
        this(id, email, password, username, firstName, lastName, city, aboutUser);
        this.privateName = privateName;
        this.privateEmail = privateEmail;
    }

    /**
     * Copies everything but the private flags, which stay false; use convertWithPrivateSettings to
     * keep them. dUser must be non-null.
     */
    public User(DUser dUser) {
        // Swaps nothing: every getter feeds the parameter of the same name in the eight-argument
        // constructor.
        this(dUser.getId(), dUser.getEmail(), dUser.getPassword(), dUser.getUsername(), dUser.getFirstName(),
                dUser.getLastName(), dUser.getCity(), dUser.getAboutUser());
    }

    /**
     * Copies all ten fields, the private flags included. dUser must be non-null.
     */
    public static User convertWithPrivateSettings(DUser dUser) {
        // Round trip: u.toDUser() passed back in here gives a User with the same ten values,
        // whereas new User(dUser) would reset both flags to false.
        return new User(dUser.getId(), dUser.getEmail(), dUser.getPassword(), dUser.getUsername(),
                dUser.getFirstName(), dUser.getLastName(), dUser.getCity(), dUser.getAboutUser(),
                dUser.isPrivateName(), dUser.isPrivateEmail());
    }

    /**
     * Inverse of convertWithPrivateSettings. DUser takes the username before the password.
     */
    public DUser toDUser() {
        // Unlike new User(DUser), this keeps privateName and privateEmail.
        return new DUser(id, email, username, password, firstName, lastName, city, aboutUser, privateName,
                privateEmail);
    }

    public int getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public String getPassword() {
        return password;
    }

    public String getUsername() {
        return username;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getCity() {
        return city;
    }

    public String getAboutUser() {
        return aboutUser;
    }

    public boolean isPrivateName() {
        return privateName;
    }

    public boolean isPrivateEmail() {
        return privateEmail;
    }

    /**
     * Rows show the username; FriendshipAdapter compares the shown text with the logged user's
     * name.
     */
    @Override
    public String getTitleForRecyclerViewRow() {
        // Null when the user was built by the login constructor, which sets no username.
        return getUsername();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order matches the ten-argument constructor, which CREATOR calls with the same slots.
        dest.writeArray(new Object[]{id, email, password, username, firstName, lastName, city, aboutUser,
                privateName, privateEmail});
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no special contents to flag.
        return 0;
    }

    public static final Parcelable.Creator<User> CREATOR = new Parcelable.Creator<User>() {
        @Override
        public User createFromParcel(Parcel source) {
            // Reads back the Object array written by writeToParcel, with primitives boxed as
            // Integer and Boolean.
            Object[] data = source.readArray(getClass().getClassLoader());
            return new User(
                    (int) data[0],
                    (String) data[1],
                    (String) data[2],
                    (String) data[3],
                    (String) data[4],
                    (String) data[5],
                    (String) data[6],
                    (String) data[7],
                    (boolean) data[8],
                    (boolean) data[9]
            );
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };
}
