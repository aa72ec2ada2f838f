package com.velbenex.mapstool.help;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import com.velbenex.mapstool.common.AppContext;

/**
 * An activated link of the About dialog's credits opens in the browser.
 */
final class HyperlinkOpenListener implements HyperlinkListener {

    @Override
    public final void hyperlinkUpdate(HyperlinkEvent he) {
        // Only activation opens the link. Hover enter and exit events are ignored, so hovering
        // never opens a browser.
        if (he.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
            AppContext.APP.dialogHelper.openUrl(he.getURL());
        }
    }
}
