/*
 * Holds the views of one question chat row: student and tutor versions of the status text, image
 * button, content layout, panel, text, name button and voice icon. It also holds the shared time
 * text and a progress panel with its bar and text.
 */
package com.taldania.student.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

public final class QuestionViews
{
    TextView       studentStatusText;
    TextView       tutorStatusText;
    Button         studentImageButton;
    Button         tutorImageButton;

    LinearLayout   studentContentLayout;
    LinearLayout   tutorContentLayout;

    RelativeLayout studentPanel;
    RelativeLayout tutorPanel;

    TextView       studentText;
    TextView       tutorText;

    Button         studentNameButton;
    Button         tutorNameButton;
    TextView       timeText;

    ImageView      studentVoiceIcon;
    ImageView      tutorVoiceIcon;

    RelativeLayout progressPanel;
    ProgressBar    progressBar;
    TextView       progressText;
}
