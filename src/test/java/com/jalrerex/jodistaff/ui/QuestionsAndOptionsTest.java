/*
 * Tests the question and option screens against StubServer through ServerSession. Before each
 * test, the server is seeded with one question and one option for it, the questions are synced in
 * with QuestionSync, and QuestionsHome is opened. After each test, the session stops. The tests
 * add, edit and archive through AddQuestions and AddOptions, reloading lists by pausing and
 * resuming the screen. They also check that a server refusal leaves the form open and the local
 * data unchanged.
 */
package com.jalrerex.jodistaff.ui;

import static com.jalrerex.jodistaff.ui.ServerSession.next;
import static com.jalrerex.jodistaff.ui.ServerSession.row;
import static com.jalrerex.jodistaff.ui.ServerSession.text;
import static com.jalrerex.jodistaff.ui.ServerSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.jalrerex.jodistaff.R;
import com.jalrerex.jodistaff.backgroundSync.QuestionSync;
import com.jalrerex.jodistaff.helpers.Database;
import com.jalrerex.jodistaff.model.Questions;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/** Questions and their options, from the list Home opens, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class QuestionsAndOptionsTest {

    private ServerSession session;
    private ActivityController<QuestionsHome> home;
    private RecyclerView questions;

    /** The server holds "Diet?" with the option "Veg"; the sync brings the question in. */
    @Before
    public void openQuestions() throws Exception {
        session = new ServerSession();
        session.seed("questions", "{question:'Diet?'}");
        // The seeded question takes id 1, so questionId 1 attaches "Veg" to "Diet?".
        session.seed("options", "{questionId:1, optionText:'Veg'}");
        // Only questions are synced here. OptionsHome loads options itself, which is why the
        // option test waits for its adapter.
        ServerSession.sync(new QuestionSync(session.context)::getQuestions);
        home = Robolectric.buildActivity(QuestionsHome.class).setup();
        questions = home.get().findViewById(R.id.question_list);
    }

    @After
    public void stop() {
        session.stop();
    }

    private static void confirmDelete() {
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
    }

    private static void submit(AddQuestions form, String question) {
        ((EditText) form.findViewById(R.id.questions)).setText(question);
        // Submitting sends the form to the server, so callers wait for the outcome.
        form.findViewById(R.id.submit).performClick();
    }

    @Test
    public void questionsAreListedAddedEditedAndArchived() {
        assertEquals("Diet?", text(row(questions, 0), R.id.question));

        home.get().findViewById(R.id.fab).performClick();
        submit(next(home.get(), AddQuestions.class).get(), "Hobby?");
        // The server's reply is stored asynchronously, so the test waits on the local row count.
        waitFor(() -> Database.getQuestions().size() == 2);
        // The server's reply is stored: its updatedBy is the signed-in admin, not the archived flag.
        Questions added = Database.getQuestionData(2);
        assertEquals(1, added.getUpdatedBy());
        // Pausing and resuming QuestionsHome reloads it from the Database, so the new question
        // shows as row 1.
        home.pause().resume();
        assertEquals("Hobby?", text(row(questions, 1), R.id.question));

        row(questions, 1).findViewById(R.id.edit_button).performClick();
        AddQuestions edit = next(home.get(), AddQuestions.class).get();
        assertEquals("Hobby?", ((EditText) edit.findViewById(R.id.questions)).getText().toString());
        submit(edit, "Hobbies?");
        waitFor(() -> "Question Updated".equals(ShadowToast.getTextOfLatestToast()));
        // Id 2 is the added question, since "Diet?" took 1.
        assertEquals("Hobbies?", Database.getQuestionData(2).getQuestion());

        home.pause().resume();
        row(questions, 1).findViewById(R.id.edit_button).performClick();
        AddQuestions archive = next(home.get(), AddQuestions.class).get();
        shadowOf(archive).clickMenuItem(2);
        confirmDelete();
        waitFor(archive::isFinishing);
        home.pause().resume();
        // After archiving, only "Diet?" is still listed.
        assertEquals(1, questions.getAdapter().getItemCount());
    }

    @Test
    public void optionsOfAQuestionAreListedAddedEditedAndArchived() {
        row(questions, 0).findViewById(R.id.option_button).performClick();
        ActivityController<OptionsHome> options = next(home.get(), OptionsHome.class);
        RecyclerView list = options.get().findViewById(R.id.question_list);
        waitFor(() -> list.getAdapter() != null);
        // OptionsHome shows the question's text in its search field.
        assertEquals("Diet?", text(options.get(), R.id.search));
        assertEquals("Veg", text(row(list, 0), R.id.question));

        options.get().findViewById(R.id.fab).performClick();
        AddOptions add = next(options.get(), AddOptions.class).get();
        ((EditText) add.findViewById(R.id.questions)).setText("Non-veg");
        add.findViewById(R.id.submit).performClick();
        waitFor(add::isFinishing);
        options.pause().resume();
        // The list reloads asynchronously after resume, so the test waits for the second row.
        waitFor(() -> list.getAdapter().getItemCount() == 2);

        row(list, 1).findViewById(R.id.edit_button).performClick();
        AddOptions edit = next(options.get(), AddOptions.class).get();
        EditText field = edit.findViewById(R.id.questions);
        assertEquals("Non-veg", field.getText().toString());
        field.setText("Vegan");
        edit.findViewById(R.id.submit).performClick();
        waitFor(edit::isFinishing);
        assertEquals("Option Updated", ShadowToast.getTextOfLatestToast());
        options.pause().resume();
        // The list reloads again, so the test waits for the new text to show in row 1.
        waitFor(() -> text(row(list, 1), R.id.question).equals("Vegan"));

        row(list, 0).findViewById(R.id.edit_button).performClick();
        AddOptions archive = next(options.get(), AddOptions.class).get();
        shadowOf(archive).clickMenuItem(1);
        confirmDelete();
        waitFor(archive::isFinishing);
        options.pause().resume();
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        // Once "Veg" at row 0 is archived, "Vegan" moves up to row 0.
        assertEquals("Vegan", text(row(list, 0), R.id.question));
    }

    @Test
    public void refusalsOfTheServerAreShownAndChangeNothing() {
        // An option left empty: the server's reason is shown and the form stays open.
        AddOptions form = Robolectric.buildActivity(AddOptions.class, new Intent().putExtra("questionId", 1)).setup().get();
        form.findViewById(R.id.submit).performClick();
        waitFor(() -> "Please enter the option".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(form.isFinishing());

        // A question the server does not hold cannot be archived; the local copy stays listed.
        Questions stale = new Questions();
        stale.setId(9);
        stale.setQuestion("Stale?");
        // Id 9 exists only locally, so the server refuses to archive it.
        Database.addQuestions(Collections.singletonList(stale));
        AddQuestions archive = Robolectric.buildActivity(AddQuestions.class, new Intent().putExtra("id", 9)).setup().get();
        shadowOf(archive).clickMenuItem(9);
        confirmDelete();
        waitFor(() -> "No such record".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(archive.isFinishing());
        // Both the synced "Diet?" and the local "Stale?" remain.
        assertEquals(2, Database.getQuestions().size());
    }
}
