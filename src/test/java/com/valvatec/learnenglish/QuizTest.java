/*
 * Drives a quiz from the list through the video's detail screen into QuizActivity. takeQuiz builds
 * the detail screen and captures the quiz intent. startQuiz waits until the first question is
 * shown or the activity has finished. answer finds a radio button by its text ignoring case, and
 * waitForQuestion waits for a given question title. The tests cover scoring and review, videos
 * with no quiz or no name, and reading a question aloud at the slow rate.
 */
package com.valvatec.learnenglish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.valvatec.learnenglish.activities.MainActivity;
import com.valvatec.learnenglish.activities.QuizActivity;
import com.valvatec.learnenglish.activities.YoutubePlayerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Locale;

public class QuizTest extends AppTest {

    /** From the app's start through the video's detail screen to its "Take quiz". */
    private static Intent takeQuiz(int levelButtonId, String title) {
        // Starts a new MainActivity on every call, so each quiz begins from a fresh app.
        MainActivity activity = startApp();
        Intent detailIntent = tapVideo(activity, pick(activity, levelButtonId), title);
        YoutubePlayerActivity detail = Robolectric.buildActivity(YoutubePlayerActivity.class, detailIntent).setup().get();
        detail.findViewById(R.id.takeQuizButton).performClick();
        // Null when the detail screen started nothing, as for a video without its name.
        return shadowOf(detail).getNextStartedActivity();
    }

    private static QuizActivity startQuiz(Intent intent) {
        QuizActivity quiz = Robolectric.buildActivity(QuizActivity.class, intent).setup().get();
        // Either outcome ends the wait: a loaded quiz shows question_layout, and a failed load
        // finishes the activity.
        waitFor(() -> quiz.isFinishing() || quiz.findViewById(R.id.question_layout).getVisibility() == View.VISIBLE);
        return quiz;
    }

    private static RadioButton answer(QuizActivity quiz, String text) {
        RadioGroup answers = quiz.findViewById(R.id.answersGroup);
        for (int i = 0; i < answers.getChildCount(); i++) {
            RadioButton button = (RadioButton) answers.getChildAt(i);
            // Compared ignoring case, so the caller's text need not match the button's
            // capitalisation.
            if (button.getText().toString().equalsIgnoreCase(text)) {
                return button;
            }
        }
        // Fails the test, naming the missing text, when no button matches.
        throw new AssertionError("no answer " + text);
    }

    private static void waitForQuestion(QuizActivity quiz, String title) {
        // Null-checked because the title view may not exist yet while the quiz is loading.
        waitFor(() -> quiz.findViewById(R.id.titleQuestionTextView) != null
                && ((TextView) quiz.findViewById(R.id.titleQuestionTextView)).getText().toString().equals(title));
    }

    @Test
    public void answersAreCountedOnFinishAndReviewMarksTheCorrectAndTheWrongAnswer() {
        Intent intent = takeQuiz(R.id.intermediateRadioButton, "Phrasal Verbs at Work");
        // The detail screen passes the quiz's name in this extra, in the lower-case, hyphenated
        // form shown.
        assertEquals("phrasal-verbs-at-work", intent.getStringExtra("question_video_name_key"));
        QuizActivity quiz = startQuiz(intent);
        Button next = quiz.findViewById(R.id.nextQuestionButton);

        waitForQuestion(quiz, "Could you ___ the report before the meeting?");
        // Choosing "look over", "come across" and "turn off" gives two right answers out of three;
        // the review below shows that the second choice is the wrong one.
        answer(quiz, "look over").performClick();
        next.performClick();
        waitForQuestion(quiz, "We need to ___ a new plan for next year.");
        answer(quiz, "come across").performClick();
        next.performClick();
        waitForQuestion(quiz, "Please ___ the lights when you leave.");
        // The button reads Finish only on the last question.
        assertEquals("Finish", next.getText().toString());
        answer(quiz, "turn off").performClick();
        next.performClick();

        Dialog result = ShadowDialog.getLatestDialog();
        assertNotNull("the result dialog comes straight after Finish, as no ad is loaded", result);
        assertEquals("2 out of 3", ((TextView) result.findViewById(R.id.resultMessage)).getText().toString());
        assertEquals("Congratulations!", ((TextView) result.findViewById(R.id.titleResult)).getText().toString());
        // Closing the result dialog enters review mode, which opens on the last question.
        result.findViewById(R.id.okButton).performClick();

        Button previous = quiz.findViewById(R.id.prevQ);
        Button nextQuestion = quiz.findViewById(R.id.nextQ);
        waitForQuestion(quiz, "Please ___ the lights when you leave.");
        assertEquals(View.VISIBLE, quiz.findViewById(R.id.next_prev_holder).getVisibility());
        // In review the next button is hidden and the prev/next pair takes its place; next at half
        // alpha marks the end of the quiz.
        assertEquals(View.GONE, next.getVisibility());
        assertEquals(0.5f, nextQuestion.getAlpha(), 0f);
        assertTrue(answer(quiz, "turn off").isChecked());

        previous.performClick();
        waitForQuestion(quiz, "We need to ___ a new plan for next year.");
        // The wrong choice is shown red and struck through, while the correct one is checked.
        assertEquals(Color.RED, answer(quiz, "come across").getCurrentTextColor());
        assertTrue((answer(quiz, "come across").getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertTrue(answer(quiz, "come up with").isChecked());
        assertEquals(1f, nextQuestion.getAlpha(), 0f);

        previous.performClick();
        waitForQuestion(quiz, "Could you ___ the report before the meeting?");
        // On the first question, previous is dimmed in the same way.
        assertEquals(0.5f, previous.getAlpha(), 0f);
    }

    @Test
    public void aVideoWithoutAQuizEndsInTheErrorToast() {
        // This lesson has no quiz on the server, so loading fails, the activity finishes and the
        // error toast shows.
        QuizActivity quiz = startQuiz(takeQuiz(R.id.beginnerRadioButton, "Ordering Food in a Restaurant"));
        assertTrue(quiz.isFinishing());
        assertEquals(quiz.getString(R.string.quiz_error_message), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aVideoWithoutItsNameEndsInTheErrorToast() {
        // This video lacks the name the quiz is found by, so no quiz is started and the error
        // toast is shown instead.
        assertEquals(null, takeQuiz(R.id.intermediateRadioButton, "Listening Practice: At the Airport"));
        assertEquals(org.robolectric.RuntimeEnvironment.getApplication().getString(R.string.quiz_error_message), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theSpeakerReadsTheQuestionSlowlyWhenTheSettingSaysSo() {
        // Registers US English as available, so the speaker's language check succeeds.
        ShadowTextToSpeech.addLanguageAvailability(Locale.US);
        Intent intent = takeQuiz(R.id.beginnerRadioButton, "Present Simple &amp; Daily Routines");
        // Written after takeQuiz and before the quiz activity is built, so the setting is already
        // in place when the quiz starts.
        PreferenceManager.getDefaultSharedPreferences(org.robolectric.RuntimeEnvironment.getApplication())
                .edit().putBoolean("tts_speech_rate", true).commit();
        QuizActivity quiz = startQuiz(intent);
        waitForQuestion(quiz, "She ___ to work every day.");

        View speaker = quiz.findViewById(R.id.ttsButton);
        assertEquals(View.VISIBLE, speaker.getVisibility());
        // The speaker stays at half alpha until the engine reports ready; onInit is called by hand
        // because Robolectric does not call it.
        assertEquals(0.5f, speaker.getAlpha(), 0f);
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals(1f, speaker.getAlpha(), 0f);
        // TextToSpeech stores the speech rate times 100 under "rate" in mParams, so 50 means a
        // rate of 0.5.
        assertEquals(50, ReflectionHelpers.<Bundle>getField(tts, "mParams").getInt("rate"));

        speaker.performClick();
        // The blank "___" is spoken as three spaces, which gives five in a row here, so the
        // underscores are never read aloud.
        assertEquals("She     to work every day.", shadowOf(tts).getLastSpokenText());
    }
}
