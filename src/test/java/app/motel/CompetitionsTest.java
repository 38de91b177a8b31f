/*
 * Runs CompetitionsActivity in Robolectric against a MotelServer that is started before each test
 * and stopped after it. The open helper saves the language first, because the screen reads it when
 * it is built, and then waits until the loading bar is gone. The view helper finds a widget inside
 * one question row, and ok clicks OK and returns the message of the dialog that answers it. The
 * tests cover answers sent with contact details, the right-to-left row for Arabic and Kurdish, the
 * no-data message, the row builder, and how a refused or lost entry is handled.
 */
package app.motel;

import android.app.ProgressDialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonNull;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import server.MotelServer;
import tools.Pref;
import tools.QuizeBulder;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The quiz on the competitions screen. */
@RunWith(RobolectricTestRunner.class)
public class CompetitionsTest {

    /**
     * A fresh server for each test; some tests change its data or stop it so that requests get no
     * answer.
     */
    private MotelServer server;

    @Before
    public void setUp() throws Exception {
        server = TestHost.startServer(null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The loading bar turns GONE both after a quiz is shown and after a failed load, so the same
     * wait works for every case below.
     */
    private CompetitionsActivity open(String language) throws Exception {
        Pref.savePrefKeyValue(RuntimeEnvironment.getApplication(), "app.motel.selected.language", language);
        CompetitionsActivity activity = Robolectric.buildActivity(CompetitionsActivity.class).setup().get();
        TestHost.idleUntil(() -> activity.pb_load.getVisibility() == View.GONE);
        return activity;
    }

    /**
     * Rows are the children of sc's first child, so row 0 is the first question; id picks a widget
     * inside that row.
     */
    private static View view(CompetitionsActivity activity, int row, int id) {
        return ((ViewGroup) activity.sc.getChildAt(0)).getChildAt(row).findViewById(id);
    }

    /** Clicks OK and returns the text of the dialog that the answer brings. */
    private static String ok(CompetitionsActivity activity) throws Exception {
        // Keeping the previous dialog lets the wait tell a newly shown dialog from one left over
        // by an earlier click.
        Object before = ShadowAlertDialog.getLatestAlertDialog();
        activity.okBtn.performClick();
        // A ProgressDialog is also an AlertDialog, so it is excluded and the wait ends only when
        // the answer dialog appears.
        TestHost.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void answersAreSentWithContactDetailsAndKept() throws Exception {
        CompetitionsActivity activity = open("en");
        assertTrue(TestHost.visibleTexts(activity).containsAll(java.util.Arrays.asList(
                "How many rooms does the motel have?", "Not served")));
        assertEquals(Gravity.LEFT, ((TextView) view(activity, 0, R.id.question)).getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        // Clicking chose3 after chose2 in the same row must uncheck chose2, so a row holds a
        // single choice.
        view(activity, 0, R.id.chose2).performClick();
        view(activity, 0, R.id.chose3).performClick();
        assertFalse(((RadioButton) view(activity, 0, R.id.chose2)).isChecked());
        view(activity, 1, R.id.chose2).performClick();
        activity.userName.setText("Sam");
        activity.phone.setText("0770123");
        activity.email.setText("sam@example.com");

        // en_m2 is the text shown for an entry the server kept; the last test expects en_m1 when
        // an entry is refused or lost.
        assertEquals(activity.getString(R.string.en_m2), ok(activity));
        // The server records chose3 of row 0 as answer 3 to question 1 and chose2 of row 1 as
        // answer 6 to question 2.
        assertEquals("[{\"participant\":{\"name\":\"Sam\",\"mobile\":\"0770123\",\"email\":\"sam@example.com\"},"
                + "\"results\":[{\"question_id\":1,\"answer_id\":3},{\"question_id\":2,\"answer_id\":6}]}]",
                server.quizEntries().toString());
        // Joining the three fields and comparing the result with "" checks that all of them were
        // cleared after success.
        assertEquals("", activity.userName.getText().toString() + activity.phone.getText() + activity.email.getText());
    }

    @Test
    public void arabicAndKurdishUseTheRightToLeftRow() throws Exception {
        // Each entry holds the language code, then the text of row 1's question, then the text of
        // row 1's text4 view.
        String[][] expected = {{"ar", "متى يقدم الفطور؟", "لا يقدم"}, {"ku", "نانی بەیانی کەی پێشکەش دەکرێت؟", "پێشکەش ناکرێت"}};
        for (String[] language : expected) {
            CompetitionsActivity activity = open(language[0]);
            TextView question = (TextView) view(activity, 1, R.id.question);
            assertEquals(language[1], question.getText().toString());
            // The mask drops the vertical bits of the gravity, so only the horizontal alignment is
            // compared.
            assertEquals(Gravity.RIGHT, question.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
            assertEquals(language[2], ((TextView) view(activity, 1, R.id.text4)).getText().toString());
        }
    }

    @Test
    public void noQuizOrNoAnswerShowsTheNoDataMessage() throws Exception {
        // A JSON null under "quiz" stands for a server that has no quiz to offer.
        server.data().add("quiz", JsonNull.INSTANCE);
        CompetitionsActivity activity = open("en");
        assertEquals(View.GONE, activity.userInfo.getVisibility());
        assertTrue(TestHost.visibleTexts(activity).contains(activity.getString(R.string.en_screen_competition_nodata_message)));

        // an answer that is no question list (here the about-us object) leaves no form to send
        Pref.savePrefKeyValue(RuntimeEnvironment.getApplication(), "app.motel.server.url", server.getBaseUrl() + "about-us?for=");
        activity = open("en");
        assertEquals(View.GONE, activity.userInfo.getVisibility());
        assertTrue(TestHost.visibleTexts(activity).contains(activity.getString(R.string.en_screen_competition_nodata_message)));

        // With the server stopped the load fails outright, and the no-data text then comes from
        // the Arabic strings.
        server.stop();
        activity = open("ar");
        assertEquals(View.GONE, activity.userInfo.getVisibility());
        assertTrue(TestHost.visibleTexts(activity).contains(activity.getString(R.string.ar_screen_competition_nodata_message)));
    }

    @Test
    public void quizBuilderAddsAQuestionRowPerQuestion() {
        // GiftsActivity only serves as a host whose layout has the continar container.
        GiftsActivity screen = Robolectric.buildActivity(GiftsActivity.class).setup().get();
        ViewGroup layout = (ViewGroup) screen.findViewById(R.id.continar);
        int before = layout.getChildCount();
        // buld appends one question row per count after the children already present, so two rows
        // are added here.
        new QuizeBulder(screen).buld(R.id.continar, 2);
        assertEquals(before + 2, layout.getChildCount());
        assertNotNull(layout.getChildAt(before + 1).findViewById(R.id.question));
    }

    @Test
    public void okNeedsAPhoneAndRefusedOrLostEntriesShowTheFailureText() throws Exception {
        CompetitionsActivity activity = open("en");
        // With the phone field empty the click only sets an error on it, and the loading bar is
        // never left showing.
        activity.okBtn.performClick();
        assertNotNull(activity.phone.getError());
        assertEquals(View.GONE, activity.pb_load.getVisibility());

        activity.phone.setText("0770123"); // nothing chosen: the server knows no answer 0
        // With nothing chosen every answer id is 0, so the server refuses the entry; the phone
        // stays filled in and no entry is stored.
        assertEquals(activity.getString(R.string.en_m1), ok(activity));
        assertEquals("0770123", activity.phone.getText().toString());
        assertEquals(0, server.quizEntries().size());

        view(activity, 0, R.id.chose1).performClick();
        view(activity, 1, R.id.chose1).performClick();
        // A stopped server gives the same failure text as a refused entry.
        server.stop();
        assertEquals(activity.getString(R.string.en_m1), ok(activity));

        ((ViewGroup) activity.screenTitle.getParent()).getChildAt(0).performClick();
        // The first child of the title's parent acts as the back control and starts MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
