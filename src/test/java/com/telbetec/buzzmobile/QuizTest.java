/*
 * Robolectric tests of the quiz tab in the polls-and-quizzes screen, run against the stub
 * BuzzServer. They cover listing and searching quizzes, opening a live quiz's intro and a past
 * quiz's result, answering and submitting, and reading the score and the server record back. The
 * package-visible static helpers build on PollTest's list, row and alert helpers and can be reused
 * by other tests. quizList expects exactly two quizzes: an open one at row 0 and an expired one at
 * row 1.
 */
package com.telbetec.buzzmobile;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.telbetec.buzzmobile.activities.BMLikeActivity;
import com.telbetec.buzzmobile.activities.BMNotificationActivity;
import com.telbetec.buzzmobile.activities.BMQuizDetailsActivity;
import com.telbetec.buzzmobile.activities.BMQuizQuestionsActivity;
import com.telbetec.buzzmobile.activities.BMQuizResultsActivity;
import com.telbetec.buzzmobile.activities.BMShareContentActivity;
import com.telbetec.buzzmobile.api.models.BMQuizModel;
import com.telbetec.buzzmobile.fragments.BMPastQuizDetailsFragment;
import com.telbetec.buzzmobile.fragments.BMQuizDetailsFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stub.server.BuzzServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class QuizTest extends BuzzTestBase {

    /** Logs in and opens the quiz tab of "Polls and quizzes"; returns the home screen once quizzes are listed. */
    static Activity quizList(String user) {
        // Opens the shared polls list first, then switches it to quizzes with the quiz tab.
        Activity home = PollTest.pollList(user);
        home.findViewById(R.id.quizTextView).performClick();
        // The condition holds only once exactly two quizzes are listed and row 0 has a view
        // holder, so later row lookups find a bound view.
        await(() -> PollTest.list(home).getAdapter() != null && PollTest.list(home).getAdapter().getItemCount() == 2
                && PollTest.list(home).findViewHolderForAdapterPosition(0) != null);
        return home;
    }

    /** The quiz questions screen as the home widget opens it: by id. */
    static BMQuizQuestionsActivity questionsById(int id) {
        // The quiz id travels as an int extra named "id".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BMQuizQuestionsActivity.class).putExtra("id", id);
        BMQuizQuestionsActivity questions = start(BMQuizQuestionsActivity.class, intent);
        await(() -> ((RecyclerView) questions.findViewById(R.id.quizRecycler)).getAdapter() != null);
        return questions;
    }

    /** Taps option `option` of question `question`. */
    static void answer(Activity questions, int question, int option) {
        RecyclerView list = questions.findViewById(R.id.quizRecycler);
        // Off-screen rows have no view holder, so the list is scrolled to the question and the
        // test waits until it is bound.
        list.scrollToPosition(question);
        await(() -> list.findViewHolderForAdapterPosition(question) != null);
        // Option indexes 0 to 2 map to the three radio buttons; any other index throws.
        int[] ids = {R.id.radioOption0, R.id.radioOption1, R.id.radioOption2};
        list.findViewHolderForAdapterPosition(question).itemView.findViewById(ids[option]).performClick();
    }

    static JsonObject quiz(BuzzServer server, int id) {
        // Linear scan of the server's Quizzes content by Id. Null comes back when no quiz matches,
        // so chained calls on the result would throw.
        for (JsonElement q : server.list("content", "Quizzes")) {
            if (q.getAsJsonObject().get("Id").getAsInt() == id) return q.getAsJsonObject();
        }
        return null;
    }

    @Test
    public void browseSearchAndTakePartInQuiz() {
        Activity home = quizList("alice");
        assertEquals("How well do you know our workplace?", text(PollTest.row(home, 0), R.id.questionText));
        // Row 1 is the expired quiz.
        assertEquals(home.getString(R.string.expired), text(PollTest.row(home, 1), R.id.statusText));

        BMQuizDetailsActivity details = PollTest.openRow(home, 0, BMQuizDetailsActivity.class);
        Fragment intro = PollTest.page(details);
        assertTrue(intro instanceof BMQuizDetailsFragment);
        // The intro's count label is the string resource followed by a space and 3.
        assertEquals(details.getString(R.string.total_number_of_questions) + " 3", text(intro.getView(), R.id.totalNumberText));
        intro.getView().findViewById(R.id.participateButton).performClick();
        Intent next = awaitStarted(details, BMQuizQuestionsActivity.class);
        // The serialized quiz model handed to the questions screen gives question 0 correct option
        // 0.
        assertEquals(0, ((BMQuizModel) next.getSerializableExtra("content_bean")).getQuestions().get(0).getCorrectOptionId());
        BMQuizQuestionsActivity questions = start(BMQuizQuestionsActivity.class, next);
        await(() -> true);
        // The first question's text ends with an asterisk.
        assertEquals("1. Which floor is the cafeteria on? *", text(((RecyclerView) questions.findViewById(R.id.quizRecycler))
                .findViewHolderForAdapterPosition(0).itemView, R.id.questionText));
        // Questions 0 and 2 are answered and question 1 is skipped, and the submit still reaches
        // the results screen.
        answer(questions, 0, 0);
        answer(questions, 2, 2);
        questions.findViewById(R.id.submitButton).performClick();
        awaitStarted(questions, BMQuizResultsActivity.class);

        // Back on the list, which the answer has updated, a search finds the quiz taken.
        EditText search = home.findViewById(R.id.searchText);
        // The upper-case query still finds the lower-case title, and only that one quiz.
        search.setText("WORKPLACE");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await(() -> PollTest.list(home).getAdapter().getItemCount() == 1);
        // After submitting, the list row shows the quiz as taken.
        assertEquals(home.getString(R.string.taken), text(PollTest.row(home, 0), R.id.statusText));
    }

    @Test
    public void answeredQuizIsScoredAndResultShown() {
        loginToHome("alice");
        BMQuizQuestionsActivity questions = questionsById(401);
        assertEquals("How well do you know our workplace?", text(questions.getWindow().getDecorView(), R.id.quizTitleText));
        // Question 0's correct option is 0, so option 1 here makes it the one incorrect answer.
        answer(questions, 0, 1);
        answer(questions, 1, 0);
        answer(questions, 2, 0);
        questions.findViewById(R.id.submitButton).performClick();
        Intent next = awaitStarted(questions, BMQuizResultsActivity.class);
        // The submission is checked in the stub server's Responses record for the quiz.
        assertEquals(12, quiz(server, 401).getAsJsonObject("Responses").getAsJsonObject("3").get("1").getAsInt());

        BMQuizResultsActivity results = start(BMQuizResultsActivity.class, next);
        assertEquals("You earned 10 points for taking the quiz.", PollTest.userMessage());
        View root = results.getWindow().getDecorView();
        // 20/30 matches two correct answers out of three questions at ten points each.
        assertEquals("20/30", text(root, R.id.resultText));
        assertEquals("2", text(root, R.id.correctText));
        assertEquals("1", text(root, R.id.incorrectText));
        assertEquals("You answered 2 of 3 questions correctly.", text(root, R.id.feedbackText));
        assertEquals(View.VISIBLE, root.findViewById(R.id.doneButton).getVisibility());
    }

    @Test
    public void pastQuizResultCanBeLikedAndShared() {
        Activity home = quizList("alice");
        BMQuizDetailsActivity details = PollTest.openRow(home, 1, BMQuizDetailsActivity.class);
        Fragment past = PollTest.page(details);
        assertTrue(past instanceof BMPastQuizDetailsFragment);
        View view = past.getView();
        // The past quiz's fragment shows the earlier result and the taken marker.
        assertEquals("5/10", text(view, R.id.resultText));
        assertEquals(View.VISIBLE, view.findViewById(R.id.takenText).getVisibility());

        view.findViewById(R.id.likeImageButton).performClick();
        // One like raises the count to 2, both on screen and in the server's LikedBy list.
        await(() -> "2".equals(text(view, R.id.likeCount)));
        assertEquals(2, quiz(server, 402).getAsJsonArray("LikedBy").size());

        view.findViewById(R.id.likeLayout).performClick();
        Intent likes = awaitStarted(details, BMLikeActivity.class);
        // The likes screen gets the content type and id as strings.
        assertEquals("Quizzes", likes.getStringExtra("content_type"));
        assertEquals("402", likes.getStringExtra("content_id"));
        BMLikeActivity likers = start(BMLikeActivity.class, likes);
        await(() -> ((RecyclerView) likers.findViewById(R.id.recycler_like_list)).getAdapter() != null
                && ((RecyclerView) likers.findViewById(R.id.recycler_like_list)).getAdapter().getItemCount() == 2);

        view.findViewById(R.id.shareImage).performClick();
        Intent share = awaitStarted(details, BMShareContentActivity.class);
        // The share screen gets the content id as an int, so it is read with getIntExtra.
        assertEquals(402, share.getIntExtra("content_id", 0));
    }

    @Test
    public void aPastQuizOpenedByIdIsLikedWhileTheListIsOpen() {
        Activity home = quizList("alice");
        // Opens the past quiz the way a notification would, but with both source flags false.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BMNotificationActivity.class).putExtra("content_type", "Quizzes").putExtra("content_id", "402")
                .putExtra("notification_type", "Quiz").putExtra("is_from_notification", false).putExtra("is_from_banner", false);
        BMNotificationActivity past = start(BMNotificationActivity.class, intent);
        await(() -> past.findViewById(R.id.likeImageButton) != null);
        past.findViewById(R.id.likeImageButton).performClick();
        await(() -> "2".equals(text(past.getWindow().getDecorView(), R.id.likeCount)));
        // The like also updates the like count on row 1 of the still-open list.
        await(() -> "2".equals(text(PollTest.row(home, 1), R.id.txt_poll_like_count)));
    }

    @Test
    public void submitNeedsTheMandatoryAnswers() {
        loginToHome("alice");
        BMQuizQuestionsActivity questions = questionsById(401);
        // With nothing answered, the first alert asks for at least one answer.
        questions.findViewById(R.id.submitButton).performClick();
        assertEquals(questions.getString(R.string.please_answer_at_least_one_question), PollTest.alert());
        // Answering only question 1 is still refused for missing mandatory answers.
        answer(questions, 1, 0);
        questions.findViewById(R.id.submitButton).performClick();
        assertEquals(questions.getString(R.string.please_answer_mandatory_questions), PollTest.alert());
        // No Responses entry for the quiz exists, so neither refused submit reached the server.
        assertFalse(quiz(server, 401).getAsJsonObject("Responses").has("3"));
    }
}
