/*
 * Sets the tutorial window's title to the localized browser title, " - ", and the page title cut
 * to at most 100 characters by abbreviate.
 */
package com.velbenex.mapstool.help;

import com.velbenex.mapstool.common.AppContext;

import org.apache.commons.lang.StringUtils;

final class WebTitleUpdater implements Runnable {

	private String title;
	private TitleChangeListener owner;

	WebTitleUpdater(TitleChangeListener aOwner, String aTitle) {
		owner = aOwner;
		title = aTitle;
	}

	public final void run() {
    owner.setupTask.tutorial.setTitle(AppContext.APP.messages.getText("WebBrowserFrame.title") + " - " + StringUtils.abbreviate(title, 100));
  }
}
