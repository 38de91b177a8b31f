package models;

/**
 * One answered question of a quiz. Gson writes it as {"question_id":..,"answer_id":..}.
 */
public class ResultQuize {
    private int question_id;
    private int answer_id;

    public ResultQuize(int questionId, int answerId) {
        this.question_id = questionId;
        this.answer_id = answerId;
    }
}
