package models;

/**
 * The person entering a quiz. Gson writes it as {"name":..,"mobile":..,"email":..}.
 */
public class Participant {
    private String name;
    private String mobile;
    private String email;

    public void setName(String name) {
        this.name = name;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
