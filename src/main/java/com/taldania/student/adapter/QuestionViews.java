package com.taldania.student.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Holds one question row's child views. It has no logic, so each field stays null until the code
 * building the row assigns it.
 */
public final class QuestionViews
{
    TextView       answerText;
    TextView       reviewText;
    Button         acceptButton;
    Button         rejectButton;

    LinearLayout   answerLayout;
    LinearLayout   reviewLayout;

    RelativeLayout answerPanel;
    RelativeLayout reviewPanel;

    TextView       questionTitle;
    TextView       questionTime;

    Button         playButton;
    Button         stopButton;
    TextView       durationText;

    ImageView      playIcon;
    ImageView      stopIcon;

    RelativeLayout progressPanel;
    ProgressBar    progressBar;
    TextView       progressText;
}
