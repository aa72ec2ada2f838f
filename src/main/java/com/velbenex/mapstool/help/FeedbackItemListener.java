package com.velbenex.mapstool.help;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Help > Support > Feedback: opens a mail to the support address.
 */
final class FeedbackItemListener implements ActionListener {
    private MainFrame owner;

    FeedbackItemListener(MainFrame owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent ae) {
        // A static call, so the result does not depend on which frame the item belongs to.
        MainFrame.feedbackSelected();
    }
}
