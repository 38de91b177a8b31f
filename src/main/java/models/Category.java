/*
 * Holder for a category: its id, three titles, an image and updated_at, all strings. There are
 * only setters, so the values can be read back only by reflection.
 */
package models;

public class Category {
    private String id;
    private String ar_title;
    private String en_title;
    private String ku_title;
    private String image;
    private String updated_at;

    public void setId(String id) {
        this.id = id;
    }

    public void setAr_title(String ar_title) {
        this.ar_title = ar_title;
    }

    public void setEn_title(String en_title) {
        this.en_title = en_title;
    }

    public void setKu_title(String ku_title) {
        this.ku_title = ku_title;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }
}
