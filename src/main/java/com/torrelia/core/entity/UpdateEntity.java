/*
 * Holds the progress bar, number text view and confirm button of one update screen, all set
 * together through the constructor.
 */
package com.torrelia.core.entity;

import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

public class UpdateEntity {
    public ProgressBar progressbar_updown;
    public TextView progressbar_num;
    public Button okButton;

    public UpdateEntity(ProgressBar progressbar_updown, TextView progressbar_num, Button okButton) {
        this.progressbar_updown = progressbar_updown;
        this.progressbar_num = progressbar_num;
        this.okButton = okButton;
    }
}
