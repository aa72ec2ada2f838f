package com.velbenex.mapstool.help;

import com.velbenex.mapstool.common.AppContext;
import com.velbenex.mapstool.tutorial.Tutorial;
import com.velbenex.mapstool.tutorial.TutorialLoader;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.List;
import java.util.logging.Logger;

import javafx.application.Platform;
import javafx.embed.swing.JFXPanel;
import javafx.scene.control.Label;
import javafx.scene.web.WebEngine;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.WindowConstants;

/**
 * Lists the served video tutorials and plays the chosen one in a web view.
 */
public final class TutorialFrame extends JFrame {

    static final Logger log = Logger.getLogger(TutorialFrame.class.getName());
    final JFXPanel webPanel;
    private final List<Tutorial> tutorials;
    /** Set on the JavaFX thread by TutorialWebViewSetup. */
    volatile WebEngine engine;
    volatile Label statusLabel;

    /**
     * Shows itself and starts the first tutorial at once, so the list must not be empty.
     */
    public TutorialFrame(List<Tutorial> tutorials) {
        this.tutorials = tutorials;
        // The JavaFX runtime is kept when the frame closes, so the frame can be opened again.
        Platform.setImplicitExit(false);
        setTitle(AppContext.APP.messages.getText("WebBrowserFrame.title"));
        setIconImages(AppContext.APP.uiResources.getWindowIcons());
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        final JComboBox<String> choice = new JComboBox<>();
        for (Tutorial tutorial : tutorials) {
            choice.addItem(tutorial.name);
        }
        // The selected index matches the tutorials list, because the items were added in list
        // order.
        choice.addActionListener(ae -> play(choice.getSelectedIndex()));
        webPanel = new JFXPanel();
        webPanel.setPreferredSize(new Dimension(800, 520));
        getContentPane().add(choice, BorderLayout.NORTH);
        getContentPane().add(webPanel, BorderLayout.CENTER);
        pack();
        setLocationRelativeTo(null);
        // The web view is built on the JavaFX thread. Until that task runs, engine and statusLabel
        // stay null.
        TutorialLoader.runOnFxThread(new TutorialWebViewSetup(this));
        setVisible(true);
        // An empty list would throw here through tutorials.get(0).
        play(0);
    }

    /**
     * Loads the tutorial's page; a helper thread waits for the load to end and then removes the
     * waiter from the engine.
     */
    private void play(final int index) {
        final LoadCompletionWaiter latch = new LoadCompletionWaiter();
        TutorialLoader.runOnFxThread(new PageLoader(this, latch, tutorials.get(index).url));
        // awaitLoad blocks, so it runs on its own thread rather than on the event thread or the
        // JavaFX thread.
        final Thread waiter = new Thread(() -> {
            latch.awaitLoad();
            TutorialLoader.runOnFxThread(new ListenerRemover(this, latch));
        });
        // A daemon thread, so a page that never finishes loading does not keep the JVM alive.
        waiter.setDaemon(true);
        waiter.start();
    }

    void closeTutorial() {
        setVisible(false);
        dispose();
    }
}
