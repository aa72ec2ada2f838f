/*
 * Data for one video tutorial; autoPlay is package-private and set by TutorialLoader.
 */
package com.velbenex.mapstool.tutorial;

import java.net.URL;

public final class Tutorial {
	
	public String id;
	
	public String name;
	
	public URL url;
	
	boolean autoPlay;
}
