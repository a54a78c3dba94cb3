/*
 * Runs a multiple-choice quiz for one video. A background task downloads and parses the question
 * list, then one QuestionFragment in the question frame is replaced for each question, and the
 * chosen answers are stored on the QuizQuestion objects. The methods share the questions list,
 * currentIndex, finished and correctCount. Before finishing, a single Next button only moves
 * forward. Pressing it while it reads Finish counts the correct answers, shows an interstitial ad
 * if one has loaded, and then shows the result dialog. Closing the dialog starts review mode,
 * where Previous/Next buttons walk through questions with the correct answers marked.
 */
package com.valvatec.learnenglish.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.valvatec.learnenglish.R;
import com.valvatec.learnenglish.fragments.QuestionFragment;
import com.valvatec.learnenglish.models.QuizQuestion;
import com.valvatec.learnenglish.parsers.QuizJsonParser;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * Gets text-to-speech readiness from the hosted QuestionFragment through
 * OnQuestionListener.onTtsInit.
 */
public class QuizActivity extends AppCompatActivity implements QuestionFragment.OnQuestionListener {

    private Typeface boldTypeface, typeface;
    private ImageButton ttsButton;
    private FragmentManager fragmentManager;
    private Button nextButton;
    private Button nextQButton, prevButton;
    private TextView questionNumberView;
    private LinearLayout nextPrevHolder;
    private AdView adView;
    private ProgressBar progressBar;
    private LinearLayout questionLayout;
    private InterstitialAd interstitialAd;

    private String videoName;
    private List<QuizQuestion> questions;
    /**
     * Index of the question on screen; it stays -1 until the first showNextQuestion call raises it
     * to 0.
     */
    private int currentIndex = -1;
    /**
     * Set when Finish is pressed; from then on fragments are built with results marked, and
     * navigation goes through the Previous/Next pair.
     */
    private boolean finished;
    /**
     * Kept in a field so the interstitial's close listener can pass the score to showResultDialog
     * after the ad.
     */
    private int correctCount = 0;


    /**
     * Each call builds a new fragment whose arguments carry the question number, title, correct
     * answer, the user's saved answer and whether to mark results, so a revisited question shows
     * the earlier choice; returns null when index is past the end of the list.
     */
    private QuestionFragment createQuestionFragment(int index, boolean enableResults) {
        if(index >= questions.size()) {
            Log.e("QuizActivity", "ERROR, Questions size exceeded !");
            return null;
        }
        QuestionFragment fragment = new QuestionFragment();
        QuizQuestion question = questions.get(index);
        Bundle data = new Bundle();
        data.putInt("question_nr_key", index);
        data.putString("question_title_key", question.questionTitle);
        data.putString("question_correct_answers_key", question.getCorrectAnswer());
        data.putBoolean("question_mark_correct_answers_key", enableResults);
        data.putString("question_chosen_answers_key", question.getUserAnswer());
        List<String> answers = question.answers;
        // The answers array is added only for a non-null list; otherwise that key is absent from
        // the arguments.
        if(answers != null) {
            String[] answersArray;
            answersArray = new String[answers.size()];
            answers.toArray(answersArray);
            data.putStringArray("question_answers_key", answersArray);
        }
        fragment.setArguments(data);
        return fragment;
    }


    private void showResultDialog(int correctCountAnswers) {
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_quiz_result, null);
        TextView titleView = dialogView.findViewById(R.id.titleResult);
        titleView.setTypeface(boldTypeface);
        // The score must be strictly above half, using integer division: with 10 questions, 5
        // correct gives "you can do better" and 6 gives "congratulations"; with 7 questions the
        // limit is 3, so 4 correct congratulates.
        titleView.setText(correctCountAnswers > questions.size() / 2 ? R.string.congratulations : R.string.you_can_do_better);
        String resultText = correctCountAnswers + " out of " + questions.size();
        SpannableString spannableString =  new SpannableString(resultText);
        ForegroundColorSpan fcsColor1 = new ForegroundColorSpan(getResources().getColor(R.color.list_item_left_vertical_stripe1));
        // The score digits get one color and the " out of N" tail another; for "6 out of 10" the
        // split is at index 1.
        spannableString.setSpan(fcsColor1, 0, resultText.indexOf(" out of "), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan fcsColor2 = new ForegroundColorSpan(getResources().getColor(R.color.list_item_description));
        spannableString.setSpan(fcsColor2, resultText.indexOf(" out of "), resultText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        TextView resultMessage = dialogView.findViewById(R.id.resultMessage);
        resultMessage.setTypeface(boldTypeface);
        resultMessage.setText(spannableString);
        Button okButton = dialogView.findViewById(R.id.okButton);
        okButton.setTypeface(typeface);

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setView(dialogView);
        // Not cancelable, so the OK button is the only way out, and it is also the only path into
        // review mode.
        alertDialog.setCancelable(false);

        final AlertDialog dialog = alertDialog.create();
        // A transparent window background lets the inflated layout's own shape show.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimationQuizResult;
        // Reloads the current question with results marked, hides the single Next button, shows
        // the Previous/Next pair, and sets which of the two can be clicked.
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.question_frame, createQuestionFragment(currentIndex, true), "TAG_FRAGMENT_Q");
                transaction.commit();
                nextButton.setVisibility(View.GONE);
                nextPrevHolder.setVisibility(View.VISIBLE);
                updateNavButtons();
                if (dialog != null)
                    dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * Finds the question fragment by the shared tag and asks it to speak only while it is
     * attached.
     */
    private View.OnClickListener ttsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            QuestionFragment qFrag = (QuestionFragment) fragmentManager.findFragmentByTag("TAG_FRAGMENT_Q");
            if(qFrag != null && qFrag.isAdded()) {
                qFrag.speakQuestion();
            }
        }
    };

    /**
     * Disabled means half alpha and no clicks; each question change disables the button, and
     * onTtsInit turns it back on.
     */
    private void setTtsEnabled(boolean enabled) {
        if(enabled) {
            ttsButton.setAlpha(1f);
            ttsButton.setClickable(true);
        } else {
            ttsButton.setAlpha(.5f);
            ttsButton.setClickable(false);
        }
    }


    /**
     * Overwrites any earlier answer on the current question; the bound check skips indexes at or
     * past the end of the list.
     */
    public void chooseAnswer(String answer) {
        if(currentIndex < questions.size()) {
            QuizQuestion question = questions.get(currentIndex);
            question.setUserAnswer(answer);
        }
    }


    /**
     * Both next buttons use the same method; it chooses its behavior from finished.
     */
    private View.OnClickListener nextClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            showNextQuestion();
        }
    };

    private View.OnClickListener nextQClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            showNextQuestion();
        }
    };

    private View.OnClickListener prevClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            showPreviousQuestion();
        }
    };


    /**
     * Disables TTS first, because each new fragment reports readiness again through onTtsInit.
     */
    private void showNextQuestion() {
        setTtsEnabled(false);
        if(finished) {
            // Review mode moves forward only, never back to the Finish logic, and rebuilds the
            // fragment with results marked.
            if(questions != null && currentIndex < questions.size() - 1) {
                currentIndex ++;
                updateQuestionNumber();
                updateNavButtons();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_to_left);
                transaction.replace(R.id.question_frame, createQuestionFragment(currentIndex, true), "TAG_FRAGMENT_Q");
                transaction.commit();
            }
            return;
        }
        if(questions != null && currentIndex < questions.size() - 1) {
            currentIndex ++;
            updateQuestionNumber();
            // On the last question the label becomes Finish; with 5 questions this happens when
            // currentIndex reaches 4, and the label is later compared to detect finishing.
            if(currentIndex == questions.size() - 1) {
                nextButton.setText(getResources().getString(R.string.button_quiz_finish));
            }
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_to_left);
            transaction.replace(R.id.question_frame, createQuestionFragment(currentIndex, false), "TAG_FRAGMENT_Q");
            transaction.commit();
        } else if(nextButton.getText().equals(getResources().getString(R.string.button_quiz_finish))) {
            finished = true;
            int countCorrectAnswers = 0;
            for(QuizQuestion question : questions) {
                if(question.isCorrect()) {
                    countCorrectAnswers ++;
                }
            }
            correctCount = countCorrectAnswers;
            // showing result dialog when ad is closed
            if(interstitialAd.isLoaded()) {
                interstitialAd.show();
            } else {
                showResultDialog(countCorrectAnswers);
            }
        } else {
            Log.e("QuizActivity", "ERROR, Questions max size reached !");
        }
    }

    /**
     * Works only in review mode and above index 0; it slides the new fragment in from the left,
     * the opposite of showNextQuestion.
     */
    private void showPreviousQuestion() {
        setTtsEnabled(false);
        if(finished && questions != null && currentIndex > 0) {
            currentIndex --;
            updateQuestionNumber();
            updateNavButtons();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_to_right);
            transaction.replace(R.id.question_frame, createQuestionFragment(currentIndex, true), "TAG_FRAGMENT_Q");
            transaction.commit();
        }
    }


    /**
     * Builds a request with a fixed set of test devices and starts loading the interstitial;
     * isLoaded is checked only when the quiz finishes.
     */
    private void loadAd() {
        AdRequest.Builder builder = new AdRequest.Builder();
        builder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
        builder.addTestDevice("942FF1F583960F25CA4235D204294CF2");
        builder.addTestDevice("062953329E16C0145B101D219970ED11");
        builder.addTestDevice("849D85CBBC0D9662B4F25D4322C2FD17");
        builder.addTestDevice("8AABC04FEAB2E421A89B16D7A1ED6C87");
        builder.addTestDevice("89654AAD48E1CA1B69550E1025B6CD44");
        builder.addTestDevice("2C720F8FDE0C4271875FDDF7B6DED20B");
        builder.addTestDevice("EE7F713B081B2DFC421F53569D465AC7");
        AdRequest request = builder.build();
        interstitialAd.loadAd(request);
    }


    private void updateQuestionNumber() {
        // Shown as 1-based: currentIndex 2 of 5 questions displays "3 out of 5", with "3" in white
        // and the rest in the question-number color.
        int actualQuestionNumber = currentIndex + 1;
        String resultText = actualQuestionNumber + " out of " + questions.size();
        Log.d("QuizActivity", "updateCurrentQuestionNumberTextView: textShown = " + resultText);
        SpannableString spannableString =  new SpannableString(resultText);
        ForegroundColorSpan fcsColor1 = new ForegroundColorSpan(Color.WHITE);
        spannableString.setSpan(fcsColor1, 0, resultText.indexOf(" out of "), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan fcsColor2 = new ForegroundColorSpan(getResources().getColor(R.color.quiz_question_nr_text_color));
        spannableString.setSpan(fcsColor2, resultText.indexOf(" out of "), resultText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        questionNumberView.setText(spannableString);
    }


    private void updateNavButtons() {
        // Does nothing before review mode, or if the buttons are missing.
        if(!finished || prevButton == null || nextQButton == null)
            return;
        // Re-enables both buttons first so a state left from an earlier position does not carry
        // over, then dims whichever end was reached.
        if(!nextQButton.isClickable()) {
            nextQButton.setClickable(true);
            nextQButton.setAlpha(1f);
        }
        if(!prevButton.isClickable()) {
            prevButton.setClickable(true);
            prevButton.setAlpha(1f);
        }
        if(currentIndex == 0) {
            prevButton.setClickable(false);
            prevButton.setAlpha(.5f);
        } else if(currentIndex == questions.size() - 1) {
            nextQButton.setClickable(false);
            nextQButton.setAlpha(.5f);
        }
    }


    /**
     * Started once from onCreate; the network call runs off the main thread, and results are
     * handled on the main thread in onPostExecute.
     */
    private AsyncTask fetchTask = new AsyncTask() {
        @Override
        protected Object doInBackground(Object[] objects) {
            QuizJsonParser parser = new QuizJsonParser();
            try {
                // Sends the video name, URL-encoded as UTF-8, as the url query parameter; the
                // response stream goes straight to QuizJsonParser.
                String url = "http://quiz-server.example/includes/quiz_fetcher.php?url="
                        + URLEncoder.encode(String.valueOf(videoName), "UTF-8");
                Log.d("QuizActivity", "URL = " + url);
                InputStream inputStream = new URL(url).openStream();
                questions = parser.parse(inputStream);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            progressBar.setVisibility(View.GONE);
            // A null or empty list shows an error toast and closes the activity, so no later
            // method runs with an empty quiz.
            if(questions == null || questions.isEmpty()) {
                Toast.makeText(getApplicationContext(), R.string.quiz_error_message, Toast.LENGTH_LONG).show();
                finish();
                return;
            }
            for(QuizQuestion question : questions) {
                Log.d("QuizActivity", question.toString());
            }
            questionLayout.setVisibility(View.VISIBLE);
            ttsButton.setVisibility(View.VISIBLE);
            // Moves currentIndex from -1 to 0 and shows the first question.
            showNextQuestion();
        }

        @Override
        protected void onPreExecute() {
            // Hides the question area while loading so no button can act on a missing list.
            progressBar.setVisibility(View.VISIBLE);
            questionLayout.setVisibility(View.GONE);
        }
    };


    @Override
    public void onTtsInit(int status) {
        Log.d("QuizActivity", "onTtsInit: status = " + status);
        // Any status other than SUCCESS leaves the TTS button disabled.
        if(status == TextToSpeech.SUCCESS) {
            setTtsEnabled(true);
        }
    }


    /**
     * Sets up views and listeners, adds an empty placeholder fragment, loads the banner ad,
     * prepares the interstitial, and starts the fetch last so every view it touches already
     * exists.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quiz);
        Toolbar toolbar = findViewById(R.id.quiz_toolbar);
        toolbar.setTitle("");
        TextView toolbarTitle = findViewById(R.id.quiz_toolbar_title);
        setSupportActionBar(toolbar);

        boldTypeface = Typeface.createFromAsset(getAssets(), "bariol-bold.otf");
        typeface = Typeface.createFromAsset(getAssets(), "bariol.ttf");

        ttsButton = findViewById(R.id.ttsButton);
        ttsButton.setOnClickListener(ttsClickListener);

        nextButton = findViewById(R.id.nextQuestionButton);

        nextPrevHolder = findViewById(R.id.next_prev_holder);
        // The Previous/Next pair stays hidden until review mode starts from the result dialog.
        nextPrevHolder.setVisibility(View.GONE);
        nextQButton = findViewById(R.id.nextQ);
        prevButton = findViewById(R.id.prevQ);

        nextQButton.setOnClickListener(nextQClickListener);
        prevButton.setOnClickListener(prevClickListener);

        nextButton.setOnClickListener(nextClickListener);

        nextButton.setTypeface(typeface);
        nextQButton.setTypeface(typeface);
        prevButton.setTypeface(typeface);
        questionNumberView = findViewById(R.id.currentQuestionNumberTextView);
        questionNumberView.setTypeface(boldTypeface);
        toolbarTitle.setTypeface(boldTypeface);

        progressBar = findViewById(R.id.progressIndicator);
        questionLayout = findViewById(R.id.question_layout);

        fragmentManager = getSupportFragmentManager();
        // The placeholder has no arguments; the first showNextQuestion replaces it under the same
        // tag.
        QuestionFragment qFragment = new QuestionFragment();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.question_frame, qFragment, "TAG_FRAGMENT_Q");
        transaction.commit();

        adView = findViewById(R.id.quizAdView);
        AdRequest.Builder builder = new AdRequest.Builder();
        builder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
        builder.addTestDevice("942FF1F583960F25CA4235D204294CF2");
        builder.addTestDevice("062953329E16C0145B101D219970ED11");
        builder.addTestDevice("849D85CBBC0D9662B4F25D4322C2FD17");
        builder.addTestDevice("8AABC04FEAB2E421A89B16D7A1ED6C87");
        builder.addTestDevice("89654AAD48E1CA1B69550E1025B6CD44");
        builder.addTestDevice("2C720F8FDE0C4271875FDDF7B6DED20B");
        builder.addTestDevice("EE7F713B081B2DFC421F53569D465AC7");
        AdRequest request = builder.build();
        adView.loadAd(request);


        interstitialAd = new InterstitialAd(this.getApplicationContext());
        interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_finish_quiz_ad_unit_id));
        // Closing the ad is what opens the result dialog whenever the interstitial was shown.
        interstitialAd.setAdListener(new AdListener(){
            @Override
            public void onAdClosed() {
                showResultDialog(correctCount);
            }
        });
        loadAd();



        finished = false;
        Intent intent = getIntent();
        if(intent != null) {
            videoName = intent.getStringExtra("question_video_name_key");
            // The fetch runs only when an intent is present; the video name may still be null.
            fetchTask.execute();
        }
    }



    @Override
    protected void onDestroy() {
        // Cancelling with interrupt asks the background request to stop, and a cancelled AsyncTask
        // does not call onPostExecute on the destroyed activity.
        if(fetchTask != null)
            fetchTask.cancel(true);
        super.onDestroy();
    }
}
