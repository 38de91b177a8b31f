/*
 * Plain holder for a user's name, email, gender and Facebook ID.
 */
package app.motel;

public class User {

    public String name,email,gender,facebookID;

}
