/*
 * Shows one quiz question from its arguments as a numbered title with a radio button for each
 * answer, and can read the title aloud. A tapped answer is highlighted after all others are reset,
 * and its text is passed to QuizActivity.chooseAnswer. In review mode the buttons are not
 * clickable; the chosen wrong answer and the correct one are marked instead. The host context must
 * implement OnQuestionListener, checked in onAttach, because the text-to-speech engine built in
 * onCreateView reports its init status through it. speakQuestion does nothing before onCreateView
 * has made that engine, and onDestroy stops and releases it.
 */
package com.valvatec.learnenglish.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.valvatec.learnenglish.R;
import com.valvatec.learnenglish.activities.QuizActivity;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class QuestionFragment extends Fragment {
    private Typeface boldTypeface, regularTypeface;
    /**
     * Engine made in each onCreateView; null until then.
     */
    private TextToSpeech tts;
    private TextView questionNumber, questionTitle;
    private RadioGroup answersGroup;
    /**
     * The attached context, cast in onAttach; receives the engine's init status.
     */
    private OnQuestionListener listener;

    public QuestionFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A context without OnQuestionListener fails here with a message naming it, not later
            // inside the init callback.
            listener = (OnQuestionListener) context;
        } catch (ClassCastException cce) {
            throw new ClassCastException(context.toString() + " must implement OnQuestionFragmentListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.fragment_question, container, false);

        boldTypeface = Typeface.createFromAsset(getActivity().getAssets(), "bariol-bold.otf");
        regularTypeface = Typeface.createFromAsset(getActivity().getAssets(), "bariol.ttf");

        // get the speech rate
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Declared final so the init callback below can read it; true selects half speed.
        final boolean useSlowRate = preferences.getBoolean("tts_speech_rate", false);

        questionNumber = root.findViewById(R.id.questionNr);
        questionTitle = root.findViewById(R.id.titleQuestionTextView);
        answersGroup = root.findViewById(R.id.answersGroup);

        questionTitle.setTypeface(regularTypeface);
        questionNumber.setTypeface(regularTypeface);

        Bundle data = getArguments();
        // -1 marks a missing question; with no arguments the layout stays empty, but the speech
        // engine is still built.
        int questionNumberData = -1;
        String questionTitleData = "";
        String correctAnswer = "";
        String chosenAnswer = "";
        boolean markCorrectAnswers = false;
        List<String> possibleAnswers = null;

        if (data != null) {
            // getInt gives 0 when the key is absent, so such a bundle shows the question as "1.".
            questionNumberData = data.getInt("question_nr_key");
            String possibleAnswersStr[] = data.getStringArray("question_answers_key");
            if (possibleAnswersStr != null) {
                // Arrays.asList wraps the array, keeping the given answer order for the buttons.
                possibleAnswers = Arrays.asList(possibleAnswersStr);
            }
            questionTitleData = data.getString("question_title_key");

            // clean leftover html entities from the question title
            String[] trash = new String[]{"&Acirc;", "&nbsp;"};
            // Each entity becomes a space, e.g. "a&nbsp;b" becomes "a b".
            for (String trashTerm : trash) {
                if (questionTitleData.contains(trashTerm)) {
                    questionTitleData = questionTitleData.replace(trashTerm, " ");
                }
            }

            correctAnswer = data.getString("question_correct_answers_key");
            // Chosen and correct answers matter only in review mode, where they are compared
            // trimmed and ignoring case.
            chosenAnswer = data.getString("question_chosen_answers_key");
            markCorrectAnswers = data.getBoolean("question_mark_correct_answers_key");

        }

        // if no question, display empty fragment
        if (questionNumberData != -1) {
            // set questionNumber
            questionNumber.setText(String.format("%s.", String.valueOf(questionNumberData + 1)));
            // set question title
            questionTitle.setText(Html.fromHtml(questionTitleData));

            // add the answers
            if (possibleAnswers != null) {
                // One radio button per answer, in argument order, each added to answersGroup with
                // the same margins.
                for (String answer : possibleAnswers) {
                    RadioButton rButton = new RadioButton(getActivity());
                    rButton.setMinLines(2);
                    rButton.setButtonDrawable(R.drawable.selector_quiz_answers_checkmark);
                    rButton.setPadding(getResources().getDimensionPixelSize(R.dimen.quiz_question_answer_padding_start),
                            getResources().getDimensionPixelSize(R.dimen.quiz_question_answer_padding_top), 0,
                            getResources().getDimensionPixelSize(R.dimen.quiz_question_answer_padding_bottom));
                    // The first letter is upper-cased unless the answer is empty or the shown
                    // title contains "_", so "apple" becomes "Apple" while a fill-in answer stays
                    // as given. The empty check also keeps substring(0, 1) from failing.
                    CharSequence result = answer.isEmpty() || questionTitle.getText().toString().contains("_") ?
                            Html.fromHtml(answer) :
                            Html.fromHtml(answer.substring(0, 1).toUpperCase() + answer.substring(1));

                    rButton.setText(result);
                    // the text appearance set below replaces this size
                    rButton.setTextSize(2.1311656E09F);

                    rButton.setTextColor(getResources().getColor(R.color.quiz_button_text_color));
                    rButton.setTextAppearance(getActivity(), android.R.style.TextAppearance_DeviceDefault_Medium);
                    rButton.setTypeface(regularTypeface);
                    // Every button shares one click listener.
                    rButton.setOnClickListener(answerClickListener);

                    if (markCorrectAnswers) {
                        // Has to follow setOnClickListener, which makes the view clickable again.
                        rButton.setClickable(false);
                        if (correctAnswer != null) {
                            // mark chosen wrong answer
                            if (chosenAnswer != null && chosenAnswer.trim().equalsIgnoreCase(answer.trim()) &&
                                    !correctAnswer.trim().equalsIgnoreCase(answer.trim())) {
                                // Marks a chosen answer that differs from the correct one in red,
                                // struck through and bold. E.g. chosen " Cat" with correct "dog"
                                // marks the answer "cat".
                                rButton.setTextColor(Color.RED);
                                rButton.setPaintFlags(rButton.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                rButton.setTypeface(boldTypeface);
                            }
                            // mark correct answers
                            if (correctAnswer.trim().equalsIgnoreCase(answer.trim())) {
                                // The correct answer is recolored, bolded and checked, whether or
                                // not it was chosen.
                                rButton.setTextColor(getResources().getColor(R.color.list_item_left_vertical_stripe1));
                                rButton.setTypeface(boldTypeface);
                                rButton.setChecked(true);
                            }

                        }
                    }
                    RadioGroup.LayoutParams lParams = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT,
                            RadioGroup.LayoutParams.WRAP_CONTENT);
                    lParams.setMargins(getResources().getDimensionPixelSize(R.dimen.quiz_question_answer_margin_start),
                            getResources().getDimensionPixelSize(R.dimen.quiz_question_answer_margin_top), 0, 0);
                    answersGroup.addView(rButton, lParams);
                }
            }

        }

        // text to speech; a kept instance whose view is made again shuts its previous engine down
        if (tts != null) tts.shutdown();
        // The init callback runs later. It first reports the status to the listener, whatever the
        // outcome, then sets US English and the rate only on success.
        tts = new TextToSpeech(getActivity(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                listener.onTtsInit(status);
                if (status == TextToSpeech.SUCCESS) {

                    int result = tts.setLanguage(Locale.US);
                    // The rate is set only when the language is usable.
                    if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                        Log.e("error", "This Language is not supported");
                    } else {
                        // if there is a need to speak faster or slower
                        if (useSlowRate) {
                            // 0.5 is half the normal rate of 1.
                            tts.setSpeechRate(.5f);
                        } else {
                            tts.setSpeechRate(1f);
                        }
                    }
                } else
                    Log.e("error", "Initilization Failed!");
            }
        });

        return root;
    }

    private RadioButton.OnClickListener answerClickListener = new RadioButton.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v instanceof RadioButton) {
                // Clears the highlight from all buttons first, so only the tapped one stays bold.
                resetAnswerColors();

                RadioButton rB = (RadioButton) v;
                rB.setTextColor(getResources().getColor(R.color.quiz_question_answer_selected_text_color));
                rB.setTypeface(boldTypeface);

                // Sends the shown text, so an answer capitalized above is passed with its capital
                // letter and with any HTML already rendered.
                String answer = rB.getText().toString();
                submitAnswer(answer);
            }
        }
    };

    /**
     * Returns every RadioButton child to the default color and the regular typeface; other child
     * views are skipped.
     */
    private void resetAnswerColors() {
        int numRadioButtons = answersGroup.getChildCount();
        for (int i = 0; i < numRadioButtons; i++) {
            View v = answersGroup.getChildAt(i);
            if (v instanceof RadioButton) {
                RadioButton radioButton = (RadioButton) v;
                radioButton.setTextColor(getResources().getColor(R.color.quiz_button_text_color));
                radioButton.setTypeface(regularTypeface);
            }
        }
    }

    private void submitAnswer(String answer) {
        // Answers reach only a QuizActivity host; under any other activity the choice goes
        // nowhere.
        if (getActivity() instanceof QuizActivity) {
            QuizActivity qA = (QuizActivity) getActivity();
            qA.chooseAnswer(answer);
        }

    }

    @Override
    public void onDestroy() {
        if (tts != null) {
            // stop halts any speech before shutdown releases the engine.
            tts.stop();
            tts.shutdown();
        }
        super.onDestroy();
    }

    /**
     * Queues the title with underscores read as spaces. A call made while the engine is speaking
     * is ignored, so repeated taps do not stack.
     */
    public void speakQuestion() {
        if (tts != null) {
            if (tts.isSpeaking() == false) {
                tts.speak(questionTitle.getText().toString().replaceAll("_", " "), TextToSpeech.QUEUE_ADD, null);
            }
        }
    }

    /**
     * To be implemented by the context this fragment attaches to.
     */
    public interface OnQuestionListener {
        /**
         * Called with the TextToSpeech init status, success or not.
         */
        void onTtsInit(int status);
    }
}
