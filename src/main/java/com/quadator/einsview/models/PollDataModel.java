package com.quadator.einsview.models;

import java.util.ArrayList;

/**
 * A poll as the host sends it: id, question, answers and its duration in seconds.
 */
public class PollDataModel {
    public String mPollId;
    public String mQuestion;
    public ArrayList<String> mAnswerList;
    public String mDuration;
}
