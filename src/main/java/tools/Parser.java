/*
 * Turns JSON arrays from the server into quiz model lists or into rows of the local category,
 * offers, items, gallery and address tables. Every method walks the array by index with its own
 * try block per element, so an element missing a required key (getString throws JSONException) is
 * logged and skipped while the rest are still processed. The quiz methods build and return lists.
 * The table methods return nothing and write through each table's getTable() instance, with
 * separate methods for inserting, updating and deleting rows.
 */
package tools;

import android.util.Log;

import database.AddreesTabel;
import database.CategoryTabel;
import database.GallaryTabel;
import database.ItemsTabel;
import database.OffersTabel;

import java.util.ArrayList;

import models.Answer;
import models.Question;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Parser {

    /**
     * Builds one Question per element and fills its answers through parserAnswersData on the
     * nested "answers" array. If any of the text keys or the "answers" array is missing, the whole
     * question is left out, but a bad answer drops only that answer. A null array throws
     * NullPointerException; an empty one yields an empty list.
     */
    public static ArrayList<Question> parserQuestionData(JSONArray jsonArray) {
        ArrayList<Question> questions = new ArrayList<>();

        Log.i("NETWORKLOG", "start parserImagesData");
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                Question question = new Question();

                question.setAr_text(jsonObject.getString("ar_text"));
                question.setEn_text(jsonObject.getString("en_text"));
                question.setId(jsonObject.getString("id"));
                question.setQuize_id(jsonObject.getString("quize_id"));
                question.setKu_text(jsonObject.getString("ku_text"));
                question.setAnswers(parserAnswersData(jsonObject.getJSONArray("answers")));
                // Added only after every field was read, so a half-filled question never reaches
                // the list.
                questions.add(question);

                Log.i("NETWORKLOG", "parserCasesData succes " + i);
            } catch (JSONException e) {
                Log.i("NETWORKLOG", "parserCasesData error:" + e.getMessage());
            }
        }
        return questions;
    }

    /**
     * Same per-element pattern as for questions; "is_true" is stored as the raw string, not
     * converted.
     */
    public static ArrayList<Answer> parserAnswersData(JSONArray jsonArray) {
        ArrayList<Answer> answers = new ArrayList<>();

        Log.i("NETWORKLOG", "start parserImagesData");
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                Answer answer = new Answer();

                answer.setAr_text(jsonObject.getString("ar_text"));
                answer.setEn_text(jsonObject.getString("en_text"));
                answer.setId(jsonObject.getString("id"));
                answer.setQuestion_id(jsonObject.getString("question_id"));
                answer.setKu_text(jsonObject.getString("ku_text"));
                answer.setIs_true(jsonObject.getString("is_true"));
                answers.add(answer);

                Log.i("NETWORKLOG", "parserCasesData succes " + i);
            } catch (JSONException e) {
                Log.i("NETWORKLOG", "parserCasesData error:" + e.getMessage());
            }
        }
        return answers;
    }

    /**
     * Inserts every valid element into the category table without first checking whether its id
     * exists, unlike the offers, gallery and address parsers.
     */
    public static void parserCategoryData(JSONArray jsonArray) {

        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                CategoryTabel.getTable().insert(
                        jsonObject.getString("id"),
                        jsonObject.getString("ar_title"),
                        jsonObject.getString("en_title"),
                        jsonObject.getString("ku_title"),
                        jsonObject.getString("image"),
                        jsonObject.getString("updated_at"));


                Log.i("LOG", "parserCasesData succes " + i);
            } catch (JSONException e) {
                Log.i("LOG", "parserCasesData error");
            }
        }
    }

    public static void parserOffersData(JSONArray jsonArray) {

        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // An offer is inserted only when the table has no row for its id, so an existing
                // id is left as it is; parserUpdatesOffersData is the method that calls updateItem
                // for existing offers.
                if (OffersTabel.getTable().getItemsByID(jsonObject.getString("id")) == null) {
                    OffersTabel.getTable().insert(
                            jsonObject.getString("id"),
                            jsonObject.getString("ar_title"),
                            jsonObject.getString("en_title"),
                            jsonObject.getString("ku_title"),
                            jsonObject.getString("image"),
                            jsonObject.getString("ar_description"),
                            jsonObject.getString("en_description"),
                            jsonObject.getString("ku_description"),
                            jsonObject.getString("updated_at"),
                            jsonObject.getString("price"));
                }
                Log.i("LOG", "parserCasesData succes " + i);
            } catch (JSONException e) {
                Log.i("LOG", "parserCasesData error");
            }
        }
    }

    /**
     * Passes every field of each element to updateItem, keyed by "id"; the argument order matches
     * the insert in parserOffersData, with price last.
     */
    public static void parserUpdatesOffersData(JSONArray jsonArray) {

        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                OffersTabel.getTable().updateItem(
                        jsonObject.getString("id"),
                        jsonObject.getString("ar_title"),
                        jsonObject.getString("en_title"),
                        jsonObject.getString("ku_title"),
                        jsonObject.getString("image"),
                        jsonObject.getString("ar_description"),
                        jsonObject.getString("en_description"),
                        jsonObject.getString("ku_description"),
                        jsonObject.getString("updated_at"),
                        jsonObject.getString("price"));
                Log.i("LOG", "parserCasesData succes " + i);
            } catch (JSONException e) {
                Log.i("LOG", "parserCasesData error");
            }
        }
    }

    public static void parserItemsData(JSONArray jsonArray) {

        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // Price comes before the descriptions here, unlike the offers table, and the tenth
                // argument is the fixed string "1" rather than a JSON value; this order must match
                // ItemsTabel.insert.
                ItemsTabel.getTable().insert(
                        jsonObject.getString("id"),
                        jsonObject.getString("ar_title"),
                        jsonObject.getString("en_title"),
                        jsonObject.getString("ku_title"),
                        jsonObject.getString("image"),
                        jsonObject.getString("price"),
                        jsonObject.getString("ar_description"),
                        jsonObject.getString("en_description"),
                        jsonObject.getString("ku_description"),
                        "1",
                        jsonObject.getString("updated_at"));


                Log.i("LOG", "parserCasesData succes " + i);
            } catch (JSONException e) {
                Log.i("LOG", "parserCasesData error");
            }
        }
    }

    public static void parserCategoryUpdatesData(JSONArray jsonArray) {

        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                // Updates the category row for this id with the same five fields that the insert
                // uses.
                CategoryTabel.getTable().updateCard(

                        jsonObject.getString("id"),
                        jsonObject.getString("ar_title"),
                        jsonObject.getString("en_title"),
                        jsonObject.getString("ku_title"),
                        jsonObject.getString("image"),
                        jsonObject.getString("updated_at")
                );


                Log.i("LOG", "parserCasesData succes " + i);
            } catch (JSONException e) {
                Log.i("LOG", "parserCasesData error");
            }
        }
    }

    public static void parserItemsUpdatesData(JSONArray jsonArray) {

        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                // Uses the same argument order as parserItemsData, including the fixed "1".
                ItemsTabel.getTable().updateItem(

                        jsonObject.getString("id"),
                        jsonObject.getString("ar_title"),
                        jsonObject.getString("en_title"),
                        jsonObject.getString("ku_title"),
                        jsonObject.getString("image"),
                        jsonObject.getString("price"),
                        jsonObject.getString("ar_description"),
                        jsonObject.getString("en_description"),
                        jsonObject.getString("ku_description"),
                        "1",
                        jsonObject.getString("updated_at")
                );


                Log.i("LOG", "parserCasesData succes " + i);
            } catch (JSONException e) {
                Log.i("LOG", "parserCasesData error");
            }
        }
    }

    /**
     * Each element needs only an "id"; any other keys are ignored.
     */
    public static void parserCategoryDeletedData(JSONArray jsonArray) {

        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                CategoryTabel.getTable().deleteCard(jsonObject.getString("id"));
                Log.i("LOG", "parserCasesData succes " + i);
            } catch (JSONException e) {
                Log.i("LOG", "parserCasesData error");
            }
        }
    }

    /**
     * Deletes offers by id; an element without "id" is logged and skipped.
     */
    public static void parserOffersDeletedData(JSONArray jsonArray) {

        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                OffersTabel.getTable().deleteItem(jsonObject.getString("id"));
                Log.i("LOG", "parserCasesData succes " + i);
            } catch (JSONException e) {
                Log.i("LOG", "parserCasesData error");
            }
        }
    }

    /**
     * Deletes items by id with the same skip-on-error rule.
     */
    public static void parserItemsDeletedData(JSONArray jsonArray) {

        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                ItemsTabel.getTable().deleteItem(jsonObject.getString("id"));
                Log.i("LOG", "parserCasesData succes " + i);
            } catch (JSONException e) {
                Log.i("LOG", "parserCasesData error");
            }
        }
    }


    /**
     * Inserts gallery rows whose ids are not present yet and collects every element's id, new or
     * existing, into a comma-wrapped list that goes to testDeletedImages after the loop. For ids 3
     * and 7 the string becomes ",3,7,", so each id sits between two commas; an empty array passes
     * just ",".
     */
    public static void parserGallaryData(JSONArray jsonArray) {
        String imagesId = ",";
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                if(!GallaryTabel.getTable().isExits(jsonObject.getString("id"))) {
                    // The stored image is the fixed URL prefix joined directly to the "image"
                    // field, with no separator inserted.
                    GallaryTabel.getTable().insert(
                            jsonObject.getString("id"),
                            "http://media.example/hotel"+jsonObject.getString("image"),
                            jsonObject.getString("ar_description"),
                            jsonObject.getString("en_description"),
                            jsonObject.getString("ku_description"));
                }

                // Reached only when the existence check and insert did not throw, so an element
                // with a bad key is left out of the id list.
                imagesId +=jsonObject.getString("id")+",";
                Log.i("LOG", "parserCasesData succes " + jsonObject.getString("image"));
                Log.i("LOG", "parserCasesData succes " + i);

            } catch (JSONException e) {
                Log.i("LOG", "parserCasesData error");
            }
        }

        // Called even when every element failed, with whatever ids were collected so far.
        GallaryTabel.getTable().testDeletedImages(imagesId);
    }

    /**
     * Same pattern as parserGallaryData for the address table: it inserts rows with unknown ids,
     * gathers ids as ",id1,id2," and passes that string to testDeletedAddrees.
     */
    public static void parserAddreesData(JSONArray jsonArray) {
        String addreesIds = ",";
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                if(!AddreesTabel.getTable().isExits(jsonObject.getString("id"))) {
                    AddreesTabel.getTable().insert(
                            jsonObject.getString("id"),
                            jsonObject.getString("key"),
                            jsonObject.getString("ar_value"),
                            jsonObject.getString("en_value"),
                            jsonObject.getString("ku_value"));
                }

                addreesIds +=jsonObject.getString("id")+",";
                Log.i("LOG", "parserCasesData succes " + jsonObject.getString("image"));
                Log.i("LOG", "parserCasesData succes " + i);

            } catch (JSONException e) {
                Log.i("LOG", "parserCasesData error");
            }
        }

        // As with the gallery, a run in which all elements failed passes only the leading comma.
        AddreesTabel.getTable().testDeletedAddrees(addreesIds);
    }
}
