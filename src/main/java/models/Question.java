/*
 * Data holder for one quiz question: its id, its quiz id, its ar, en and ku texts, its Answer list
 * and the chosen answer id. quize_id has a setter only. The answer list stays null until
 * setAnswers is called. The list is stored as given, so changes made through another reference
 * show here.
 */
package models;

import java.util.ArrayList;

public class Question {
    private String id;
    private String quize_id;
    private String ar_text;
    private String en_text;
    private String ku_text;
    private ArrayList<Answer> answers;
    /**
     * Id of the chosen answer; "0" while none is chosen.
     */
    private String chose = "0";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setQuize_id(String quize_id) {
        this.quize_id = quize_id;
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

    public ArrayList<Answer> getAnswers() {
        return answers;
    }

    public void setAnswers(ArrayList<Answer> answers) {
        this.answers = answers;
    }

    public String getChose() {
        return chose;
    }

    /**
     * Expects an Answer id. Passing "0" marks the question as unanswered again.
     */
    public void setChose(String chose) {
        this.chose = chose;
    }
}
