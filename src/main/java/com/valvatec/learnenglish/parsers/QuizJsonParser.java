/*
 * Reads a quiz from a UTF-8 JSON stream into QuizQuestion objects. The root object carries a
 * "quiz_questions" array and a "correct_answers" array. readQuizzes reads both in whatever order
 * they appear, then copies each correct answer onto the question at the same index. Unknown keys
 * at every level are skipped, so extra fields do not break parsing.
 */
package com.valvatec.learnenglish.parsers;

import android.util.JsonReader;
import android.util.Log;

import com.valvatec.learnenglish.models.QuizQuestion;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class QuizJsonParser {

    /**
     * Reads one array of strings and keeps only its last item, so ["a", "b"] yields "b" and []
     * yields null.
     */
    private String readString(JsonReader reader) throws IOException {
        String ans = null;
        reader.beginArray();
        while (reader.hasNext()) {
            ans = reader.nextString();
        }
        reader.endArray();

        return ans;
    }

    /**
     * Expects an array of arrays, as in [["red"], ["blue"]], and builds one answer from each inner
     * array through readString.
     */
    private List<String> readStringList(JsonReader reader) throws IOException {
        List<String> ans = new ArrayList<>();
        reader.beginArray();
        while (reader.hasNext()) {
            ans.add(readString(reader));
        }
        reader.endArray();
        return ans;
    }

    /**
     * Each item is an object whose "correct-answer" key holds the answer; an object without that
     * key adds null to the list.
     */
    private String readCorrectAnswer(JsonReader reader) throws IOException {
        String correctAnswer = null;

        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();

            if (name.equals("correct-answer")) {
                correctAnswer = reader.nextString();
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
        return correctAnswer;
    }

    private List<String> readCorrectAnswers(JsonReader reader) throws IOException {
        List<String> correctAnswerList = new ArrayList<>();
        reader.beginArray();
        while (reader.hasNext()) {
            correctAnswerList.add(readCorrectAnswer(reader));
        }
        reader.endArray();

        return correctAnswerList;
    }


    private QuizQuestion readQuestion(JsonReader reader) throws IOException {
        String questionTitle = null;
        List<String> answersList = null;

        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();

            // Keys are matched exactly, including the space in "question title"; a missing key
            // leaves the title or the answer list null in the built QuizQuestion.
            if (name.equals("question title")) {
                questionTitle = reader.nextString();
            } else if (name.equals("answers")) {
                answersList = readStringList(reader);
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();

        return new QuizQuestion(questionTitle, answersList);
    }

    private List<QuizQuestion> readQuestions(JsonReader reader) throws IOException {
        List<QuizQuestion> quizQuestions = new ArrayList<>();
        reader.beginArray();
        while (reader.hasNext()) {
            quizQuestions.add(readQuestion(reader));
        }
        reader.endArray();

        return quizQuestions;
    }

    // Correct answers are matched to the questions by their position
    private List<QuizQuestion> readQuizzes(JsonReader reader) throws IOException {

        List<String> correctAnswers = null;
        List<QuizQuestion> quizQuestions = null;

        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();

            if (name.equals("quiz_questions")) {
                quizQuestions = readQuestions(reader);
            } else if (name.equals("correct_answers")) {
                correctAnswers = readCorrectAnswers(reader);
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();

        // The copy happens only when both arrays were present and equal in length. For example,
        // three questions with two answers leave every correct answer null, so isCorrect returns
        // false for all of them. The question list is returned either way, and is null if
        // "quiz_questions" was absent.
        if (quizQuestions != null && correctAnswers != null && quizQuestions.size() == correctAnswers.size()) {
            for (int i = 0; i < quizQuestions.size(); i++) {
                quizQuestions.get(i).setCorrectAnswer(correctAnswers.get(i));
            }
        } else {
            Log.e("QuizzesJsonParserClass", "Questions NR is different than Answers NR !!!!");
        }

        return quizQuestions;
    }

    public List<QuizQuestion> parse(InputStream in) throws IOException {
        JsonReader reader = new JsonReader(new InputStreamReader(in, "UTF-8"));
        try {
            return readQuizzes(reader);
        } finally {
            reader.close();
        }
    }
}
