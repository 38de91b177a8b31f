/*
 * Data holder for one quiz answer: its id, its question's id, its ar, en and ku texts, and an
 * is_true flag kept as a string. question_id and is_true have setters only, so nothing in this
 * class reads them back.
 */
package models;

public class Answer {
    private String id;
    private String question_id;
    private String ar_text;
    private String en_text;
    private String ku_text;
    private String is_true;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setQuestion_id(String question_id) {
        this.question_id = question_id;
    }

    public String getAr_text() {
        return ar_text;
    }

    public void setAr_text(String ar_text) {
        this.ar_text = ar_text;
    }

    public String getEn_text() {
        return en_text;
    }

    public void setEn_text(String en_text) {
        this.en_text = en_text;
    }

    public String getKu_text() {
        return ku_text;
    }

    public void setKu_text(String ku_text) {
        this.ku_text = ku_text;
    }

    public void setIs_true(String is_true) {
        this.is_true = is_true;
    }
}
