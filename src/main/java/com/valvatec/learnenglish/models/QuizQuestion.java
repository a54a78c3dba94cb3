/*
 * Holds one multiple-choice question: the title and answer choices come from the constructor,
 * while the correct answer and the user's answer are set afterwards, and isCorrect compares the
 * two.
 */
package com.valvatec.learnenglish.models;

import java.util.List;

/**
 * This class holds data about a single question. It is used a single question/answer and,
 * implicitly, in a list of questions/answers, which forms a Quiz.
 */
public class QuizQuestion {

    public String questionTitle;  // This can be the question itself
    public List<String> answers;  // Multiple choice answers, so they are held in a list
    /**
     * Stays null until setUserAnswer is called, so an unanswered question counts as incorrect.
     */
    private String userAnswer;   // Answer provided by the User
    private String correctAnswer; // The correct answer

    public QuizQuestion(String questionTitle, List<String> answers) {
        this.questionTitle = questionTitle;
        this.answers = answers;
    }

    // Returns the correct answer
    public String getCorrectAnswer() {
        return correctAnswer;
    }

    // Returns the answer given by the user
    public String getUserAnswer() {
        return userAnswer;
    }

    public void setCorrectAnswer(String correctAnswer) {
        this.correctAnswer = correctAnswer;
    }

    public void setUserAnswer(String answer) {
        userAnswer = answer;
    }

    /**
     * Returns false whenever either answer is still null, so a question whose correct answer was
     * never set can never be marked correct.
     */
    public boolean isCorrect() {
        if (userAnswer != null && correctAnswer != null) {
            // The comparison ignores surrounding whitespace and letter case, so a user answer "
            // Paris " matches a correct answer "paris".
            if (userAnswer.trim().equalsIgnoreCase(correctAnswer.trim())) {
                return true;
            }
            return false;
        } else
            return false;
    }

    /**
     * This method returns a string that represents the object's data. It is useful
     * as a debugging tool.
     */
    @Override
    public String toString() {
        String ansToString = "";
        if (answers != null) {
            StringBuilder builder = new StringBuilder();
            int i = 0;
            for (String s : answers) {
                // Numbers the answers from zero, so ["cat", "dog"] becomes "  0 = cat  1 = dog".
                builder.append("  ").append(i++).append(" = ").append(s);
            }
            ansToString = builder.toString();
        }

        String ans = "mQuestionTitle = " + ((questionTitle == null) ? "null" : questionTitle) +
                " / mAnswersList = " + ((answers == null) ? "null" : ansToString) +
                " / mCorrectAnswer = " + ((correctAnswer == null) ? "null" : correctAnswer);
        return ans;
    }
}
