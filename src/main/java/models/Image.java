/*
 * Data holder for one gallery image: its id, the image string and three captions named ar, en and
 * ku. It has plain getters and setters with no checks, and any field stays null until set.
 */
package models;

public class Image {
    private String id;
    private String image;
    private String ar;
    private String en;
    private String ku;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getAr() {
        return ar;
    }

    public void setAr(String ar) {
        this.ar = ar;
    }

    public String getEn() {
        return en;
    }

    public void setEn(String en) {
        this.en = en;
    }

    public String getKu() {
        return ku;
    }

    public void setKu(String ku) {
        this.ku = ku;
    }
}
