/*
 * Plain data holder with a getter and setter for each field and no checks; a field that is never
 * set stays null.
 */
package models;

/**
 * A menu item or an offer. Gson writes only the fields that are set, so an Item with just id and
 * timestamp becomes {"id":..,"timestamp":..}.
 */
public class Item {
    private String id;
    private String ar_title;
    private String en_title;
    private String ku_title;
    /**
     * The image URL. ItemActivity takes the text after its last "/" as the saved file name, so
     * ".../a/b.jpg" is looked up as "b.jpg".
     */
    private String image;
    /**
     * Kept as text and shown as is; no number or currency format is applied here.
     */
    private String price;
    private String ar_description;
    private String en_description;
    private String ku_description;
    /**
     * Kept as the text given; this class neither parses nor compares it.
     */
    private String timestamp;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAr_title() {
        return ar_title;
    }

    public void setAr_title(String ar_title) {
        this.ar_title = ar_title;
    }

    public String getEn_title() {
        return en_title;
    }

    public void setEn_title(String en_title) {
        this.en_title = en_title;
    }

    public String getKu_title() {
        return ku_title;
    }

    public void setKu_title(String ku_title) {
        this.ku_title = ku_title;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getAr_description() {
        return ar_description;
    }

    public void setAr_description(String ar_description) {
        this.ar_description = ar_description;
    }

    public String getEn_description() {
        return en_description;
    }

    public void setEn_description(String en_description) {
        this.en_description = en_description;
    }

    public String getKu_description() {
        return ku_description;
    }

    public void setKu_description(String ku_description) {
        this.ku_description = ku_description;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
