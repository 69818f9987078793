/*
 * Builds the polling dialogs for both the host and the participants: a form for composing a
 * question, answer options and a duration in seconds; a participant dialog that counts down and
 * sends one chosen answer; a host dialog that counts down and then shows results. createPollScreen
 * resets the shared counters, and validateOptions seeds one zero count per option text before the
 * poll is broadcast through GlobalSharedData. Each incoming answer passes through
 * onPollingUserResponse, which raises that option's count and the voter total. When the host
 * countdown ends, showPollResult divides each count by that total. Answers that arrive before a
 * poll is created, or that name an option that was never seeded, are not counted.
 */
package com.quadator.einsview.polling;

import android.app.AlertDialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.support.design.widget.TextInputEditText;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;

import com.android.graphics.GlobalSharedData;
import com.android.graphics.helpers.TypefaceButton;
import com.android.graphics.helpers.TypefaceTextView;
import com.quadator.einsview.EinsClassApp;
import com.quadator.einsview.R;
import com.quadator.einsview.models.PollDataModel;
import com.quadator.einsview.utils.JSONUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class PollingUtils {
    private Context mContext;
    /**
     * Number of counted answers since the last createPollScreen; showPollResult uses it as the
     * divisor for every percentage.
     */
    private int mVotersCount = 0;
    /**
     * Keyed by option text, so two options with identical text share one counter. Entries are
     * added on every validated start and cleared when a new poll screen opens.
     */
    private HashMap<String, Integer> pollResultValues = new HashMap<String, Integer>();
    private ScrollView mAnswerScrollView;
    /**
     * Holds the most recent participant dialog so that onPollCancel can close it from outside;
     * each showActiveEvaluation call replaces it.
     */
    public AlertDialog clientPollDialog;

    public PollingUtils(Context mContext) {
        this.mContext = mContext;
    }

    public void createPollScreen() {
        // Resets the participant count and the per-option counts for the new poll.
        mVotersCount = 0;
        pollResultValues.clear();
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        final View view = inflater.inflate(R.layout.polling_layout, null, false);
        mAnswerScrollView = (ScrollView) view.findViewById(R.id.answer_choice_list);
        builder.setView(view);
        final AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();
        // A one-element array lets the spinner listener store the chosen duration and the start
        // listener read it later; it stays null until the spinner reports a selection.
        final String[] selectedDuration = new String[1];

        final LinearLayout layout = (LinearLayout) view.findViewById(R.id.answer_list);
        final TextInputEditText question = (TextInputEditText) view.findViewById(R.id.question_input);
        view.findViewById(R.id.add_more_answer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View answerView = LayoutInflater.from(mContext).inflate(R.layout.polling_answer_choice_item_view, null, false);
                // Inserting at the current child count puts the new answer row last, and scrolling
                // to the bottom keeps it in view.
                int pos = layout.getChildCount();
                layout.addView(answerView, pos);
                mAnswerScrollView.fullScroll(ScrollView.FOCUS_DOWN);
            }
        });

        view.findViewById(R.id.start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // validateOptions runs before the question is checked and writes option keys into
                // pollResultValues, so a rejected attempt can still leave zero-count keys behind.
                ArrayList<String> options = validateOptions(layout);
                // The poll needs a non-empty question and at least two non-empty options. For
                // example, options "Yes" and "" make validateOptions return null, so tvError is
                // shown and the dialog stays open.
                if (isUserInputValid(question) && options != null && options.size() >= 2) {
                    view.findViewById(R.id.tvError).setVisibility(View.GONE);
                    GlobalSharedData.getInstance().broadcastPollCreate(question.getText().toString(), selectedDuration[0], options);
                    dialog.dismiss();
                } else {
                    view.findViewById(R.id.tvError).setVisibility(View.VISIBLE);
                }
            }
        });

        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        final Spinner spinner = (Spinner) view.findViewById(R.id.duration_spinner);
        // Durations in seconds. They are sent as strings and later turned into countdown
        // milliseconds with Integer.parseInt(...) * 1000.
        final String[] duration = {"10", "20", "30", "40", "50", "60", "70", "80", "90", "100", "110", "120", "130", "140", "150"};
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(mContext, R.layout.spinner_item_long, duration);
        arrayAdapter.setDropDownViewResource(R.layout.spinner_item_long);
        spinner.setAdapter(arrayAdapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long id) {
                // The position i indexes the duration array directly because the adapter was built
                // from that array.
                selectedDuration[0] = duration[i];
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    /**
     * Casts every row to TextInputEditText, so each added row must inflate to that view. It stops
     * at the first empty row and returns null, which leaves later rows unchecked and unmarked.
     * Identical texts share one counter key but still appear twice in the returned list.
     */
    private ArrayList<String> validateOptions(LinearLayout container) {
        ArrayList<String> answer = new ArrayList<>();
        int count = container.getChildCount();
        for (int i = 0; i < count; i++) {
            TextInputEditText child = (TextInputEditText) container.getChildAt(i);
            if (isUserInputValid(child)) {
                answer.add(child.getText().toString());
                pollResultValues.put(child.getText().toString(), 0);
            } else {
                return null;
            }
        }
        return answer;
    }

    /**
     * check the validity of input
     *
     * @param v - get value of view
     * @return Boolean - valid or not
     */
    private boolean isUserInputValid(TextInputEditText v) {
        String current = v.getText().toString();
        // An empty field has its hint replaced with a warning and tinted red, so the message shows
        // inside the field in place of its usual hint.
        if (current == null || current.isEmpty()) {
            v.setHint("This field should not empty");
            v.setHintTextColor(mContext.getResources().getColor(R.color.colorRed));
            return false;
        }
        return true;
    }

    public void showActiveEvaluation(String data) {
        // Parses the payload into the question, the ordered answer list and the duration string
        // that the countdown depends on.
        final PollDataModel model = JSONUtils.getPollCreationData(data, EinsClassApp.getAppContext());
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        View view = layoutInflater.inflate(R.layout.active_polling_view, null, false);
        builder.setView(view);
        // The dialog is stored before it is shown, so onPollCancel can close it while the poll is
        // still running.
        clientPollDialog = builder.create();
        final AlertDialog dialog = clientPollDialog;
        dialog.setCancelable(false);
        final TypefaceTextView timer = (TypefaceTextView) view.findViewById(R.id.timer);
        TypefaceTextView question = (TypefaceTextView) view.findViewById(R.id.question);
        TypefaceButton vote = (TypefaceButton) view.findViewById(R.id.vote);
        final RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.answer_selection_group);
        question.setText(model.mQuestion);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Buttons are added in answer-list order, so a button's child index matches its answer's
        // index when the vote is read back.
        for (int i = 0; i < model.mAnswerList.size(); i++) {
            RadioButton itemView = (RadioButton) inflater.inflate(R.layout.active_poll_item_view, null, false);
            itemView.setText(model.mAnswerList.get(i));
            radioGroup.addView(itemView);
        }
        dialog.show();
        // The duration in seconds becomes milliseconds, with one tick per second. For "30" that is
        // 30000 ms, and integer division on each tick shows whole seconds, e.g. 29500 ms shows "29
        // Sec...".
        CountDownTimer countDownTimer = new CountDownTimer(Integer.parseInt(model.mDuration) * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                long timeleft = millisUntilFinished / 1000;
                timer.setText((timeleft)
                        + " Sec...");
            }
            @Override
            public void onFinish() {
                // When time runs out the dialog just closes, and no answer is sent.
                dialog.dismiss();
            }
        };
        countDownTimer.start();
        vote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Button ids are generated, not positional, so the checked id is turned back into
                // a child index to look up the answer text.
                int checkedId = radioGroup.getCheckedRadioButtonId();
                View radioButton = radioGroup.findViewById(checkedId);
                int idx = radioGroup.indexOfChild(radioButton);
                // Nothing selected yet
                if (idx < 0) {
                    return;
                }
                String option = model.mAnswerList.get(idx);
                GlobalSharedData.getInstance().sendClientAnswerToServer(option);
                dialog.dismiss();
            }
        });
    }

    public void onPollingUserResponse(String response) {
        // Counts one participant answer against the options seeded by the last createPollScreen.
        // An unknown option returns early, so it changes neither its count nor mVotersCount.
        String option = JSONUtils.getOptionFromUserMessage(response);
        Integer current = pollResultValues.get(option);
        if (current == null) {
            return;
        }
        int count = current;
        count++;
        pollResultValues.put(option, count);
        mVotersCount += 1;
    }

    /**
     * Each option gets a bar weighted by its share of the voters and a percentage label. For
     * example, 3 of 4 voters gives weight 0.75 and "75.0 %".
     */
    public void showPollResult(String question, ArrayList<String> options) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        View view = layoutInflater.inflate(R.layout.poll_result, null, false);
        TypefaceTextView questionTV = (TypefaceTextView) view.findViewById(R.id.question);
        questionTV.setText(question);
        TypefaceTextView totalVotersTV = (TypefaceTextView) view.findViewById(R.id.total);
        totalVotersTV.setText("Total Participants: " + mVotersCount);
        LinearLayout container = (LinearLayout) view.findViewById(R.id.result_stats);
        builder.setView(view);
        final AlertDialog dialog = builder.create();
        dialog.setCancelable(false);

        for (int i = 0; i < options.size(); i++) {
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.polling_result_item_view, null, false);
            View value = itemView.findViewById(R.id.value);
            TypefaceTextView valueOptionTV = (TypefaceTextView) itemView.findViewById(R.id.option);
            TypefaceTextView resultTV = (TypefaceTextView) itemView.findViewById(R.id.result);
            String option = options.get(i);
            float result = 0;
            // With no voters the division is skipped, so every bar has weight 0 and its label
            // reads "0.0 %".
            if (mVotersCount != 0) {
                result = ((float)pollResultValues.get(option)) / mVotersCount;
            }
            // A width of 0 with the ratio as weight lets the layout weight alone decide how long
            // the bar is.
            value.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, result));
            valueOptionTV.setText(option);
            // The pattern keeps one decimal place, e.g. a ratio of 1/3 scaled to 33.333 formats as
            // "33.3".
            DecimalFormat format = new DecimalFormat("##0.0");
            result = result * 100;
            String resultInPersentage = format.format(result).toString().equals("NaN") ? "0 %" : format.format(result).toString() + " %";
            resultTV.setText(resultInPersentage);
            container.addView(itemView);
        }
        dialog.show();
        view.findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Host view of a running poll: lists the answers numbered from 1, counts down, and then opens
     * the result dialog built from the same payload's question and options.
     */
    public void showServerActiveEvaluation(String data) {
        final PollDataModel model = JSONUtils.getPollCreationData(data, EinsClassApp.getAppContext());
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        View view = layoutInflater.inflate(R.layout.active_evaluation_server, null, false);
        builder.setView(view);
        final AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();
        final TypefaceTextView timer = (TypefaceTextView) view.findViewById(R.id.remaining_time);
        TypefaceTextView question = (TypefaceTextView) view.findViewById(R.id.question);
        LinearLayout container = (LinearLayout) view.findViewById(R.id.answer_list);
        TypefaceButton cancel = (TypefaceButton) view.findViewById(R.id.cancel);
        TypefaceButton minimise = (TypefaceButton) view.findViewById(R.id.minimise);
        question.setText(model.mQuestion);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        for (int i = 0; i < model.mAnswerList.size(); i++) {
            TypefaceTextView answerTV = (TypefaceTextView) inflater.inflate(R.layout.active_poll_server_answer_item_view, null, false);
            answerTV.setText((i + 1) + ". " + model.mAnswerList.get(i));
            container.addView(answerTV);
        }
        dialog.show();

        // Declared final so the cancel listener can stop it. Without that, onFinish would still
        // open results after a cancelled poll.
        final CountDownTimer countDownTimer = new CountDownTimer(Integer.parseInt(model.mDuration) * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                long timeleft = millisUntilFinished / 1000;
                timer.setText((timeleft)
                        + " Sec...");
            }
            @Override
            public void onFinish() {
                // The results read the counts collected by onPollingUserResponse during the
                // countdown, and they open before this dialog is dismissed.
                showPollResult(model.mQuestion, model.mAnswerList);
                dialog.dismiss();
            }
        };
        countDownTimer.start();
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stopping the timer first means onFinish never runs, so no result dialog follows
                // a cancel. Participants are then notified through onPollCancel(false).
                countDownTimer.cancel();
                GlobalSharedData.getInstance().onPollCancel(false);
                dialog.dismiss();
            }
        });
    }

    public void onPollCancel() {
        // Only the latest participant dialog is tracked, and the null check covers the case where
        // this device never showed one.
        if (clientPollDialog != null) {
            clientPollDialog.dismiss();
        }
    }
}
