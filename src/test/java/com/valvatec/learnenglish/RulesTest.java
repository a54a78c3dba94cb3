/*
 * Checks the helpers the screens rely on: date formatting, the stripe colour cycle, answer
 * matching, and how QuizJsonParser pairs correct answers with questions. The class extends AppTest
 * only for its Robolectric runner and setup.
 */
package com.valvatec.learnenglish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valvatec.learnenglish.models.QuizQuestion;
import com.valvatec.learnenglish.parsers.QuizJsonParser;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

/** The rules the lists and the quiz rest on. */
public class RulesTest extends AppTest {

    @Test
    public void datesShowAsDayMonthYearAndAnUnreadableDateStaysAsItCame() {
        assertEquals("07 Mar 2019", Utils.formatDate("2019-03-07T14:05:00"));
        // A date without the time part does not parse and comes back unchanged.
        assertEquals("2019-03-07", Utils.formatDate("2019-03-07"));
    }

    @Test
    public void stripeColoursCycleEverySixRowsAndANegativePositionGetsTheFirst() {
        // The position modulo six picks the colour: 6 gives stripe1, 7 gives stripe2 and 5 gives
        // stripe6.
        assertEquals(R.color.list_item_left_vertical_stripe1, Utils.getStripeColor(6));
        assertEquals(R.color.list_item_left_vertical_stripe2, Utils.getStripeColor(7));
        assertEquals(R.color.list_item_left_vertical_stripe6, Utils.getStripeColor(5));
        assertEquals(R.color.list_item_left_vertical_stripe1, Utils.getStripeColor(-1));
    }

    @Test
    public void anAnswerCountsWhenItMatchesTheCorrectOneTrimmedInAnyCase() {
        QuizQuestion question = new QuizQuestion("She ___ to work.", Arrays.asList("walks", "walk"));
        question.setCorrectAnswer("walks");
        // This differs from "walks" only in spaces and case, so it counts as correct, while "walk"
        // is a different word and does not.
        question.setUserAnswer(" Walks ");
        assertTrue(question.isCorrect());
        question.setUserAnswer("walk");
        assertFalse(question.isCorrect());
    }

    @Test
    public void correctAnswersGoToTheQuestionsOnlyWhenTheirCountsMatch() throws Exception {
        // Two questions but only one correct answer, so the counts differ and no question gets a
        // correct answer. Each answer arrives wrapped in a one-element array and is flattened into
        // the list.
        String quiz = "{\"quiz_questions\":[{\"question title\":\"Q1\",\"answers\":[[\"a\"],[\"b\"]]},"
                + "{\"question title\":\"Q2\",\"answers\":[[\"c\"]]}],\"correct_answers\":[{\"correct-answer\":\"a\"}]}";
        List<QuizQuestion> questions = new QuizJsonParser().parse(
                new ByteArrayInputStream(quiz.getBytes(StandardCharsets.UTF_8)));
        assertEquals(Arrays.asList("a", "b"), questions.get(0).answers);
        assertEquals(null, questions.get(0).getCorrectAnswer());
    }
}
